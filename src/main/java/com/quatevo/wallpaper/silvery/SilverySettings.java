/*
 * Hosts the wallpaper's preference list and an ad banner. getPreferencesResId gives the base class
 * the preference XML, and onCreate sets a layout that also holds the banner.
 */
package com.quatevo.wallpaper.silvery;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdBanner;
import com.google.android.gms.ads.OnAdLoadedListener;
import com.quatevo.leengl.preferences.DependencyPreferenceActivity;
import com.quatevo.wallpaper.silvery.lite.R;

/**
 * The wallpaper's settings, with an ad banner under the list that shows once its ad arrives.
 */
public class SilverySettings extends DependencyPreferenceActivity {
    @Override
    protected int getPreferencesResId() {
        return R.xml.settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        // The lookup only finds the banner after setContentView. The listener is set before
        // loadAd, so an ad that arrives at once still reveals the banner.
        final AdBanner banner = findViewById(R.id.ad);
        banner.setAdListener(new AdListenerAdapter(new OnAdLoadedListener() {
            @Override
            public void onAdLoaded() {
                banner.setVisibility(View.VISIBLE);
            }
        }));
        banner.loadAd();
    }
}
