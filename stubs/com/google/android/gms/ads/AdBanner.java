// Stand-in for the ad SDK's banner, which no registry serves: a plain "Ad" label whose loadAd()
// answers at once by calling its listener's onAdLoaded(), as an arrived ad would.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdBanner extends TextView {
    private AdListener listener;

    public AdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        listener.onAdLoaded();
    }
}
