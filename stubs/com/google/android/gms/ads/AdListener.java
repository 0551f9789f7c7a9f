// Stand-in for the ad SDK's listener base, which no registry serves: its onAdLoaded() does nothing.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }
}
