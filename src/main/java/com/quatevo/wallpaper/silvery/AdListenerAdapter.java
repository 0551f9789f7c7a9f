package com.quatevo.wallpaper.silvery;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.OnAdLoadedListener;

/**
 * Calls super.onAdLoaded() first, then the wrapped listener's onAdLoaded().
 */
class AdListenerAdapter extends AdListener {
	/**
	 * The wrapped listener.
	 */
	private final OnAdLoadedListener listener;

	AdListenerAdapter(OnAdLoadedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		listener.onAdLoaded();
	}
}
