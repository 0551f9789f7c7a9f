// Stand-in for the ad SDK's banner, which no registry serves: a plain "Ad" label whose loadAd()
// answers at once by calling its listener's a(), as an arrived ad would.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdBanner extends TextView {
    private a_2 listener;

    public AdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }

    public void loadAd() {
        listener.a();
    }
}
