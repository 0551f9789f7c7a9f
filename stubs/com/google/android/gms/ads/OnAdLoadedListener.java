// Stand-in for the ad SDK's callback interface, which no registry serves.
package com.google.android.gms.ads;

public interface OnAdLoadedListener {
    void onAdLoaded();
}
