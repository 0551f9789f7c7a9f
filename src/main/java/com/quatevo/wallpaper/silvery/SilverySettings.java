package com.quatevo.wallpaper.silvery;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdBanner;
import com.google.android.gms.ads.g_2;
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
        final AdBanner banner = (AdBanner) findViewById(R.id.ad);
        banner.setAdListener(new AdListenerAdapter(new g_2() {
            @Override
            public void a() {
                banner.setVisibility(View.VISIBLE);
            }
        }));
        banner.loadAd();
    }
}
