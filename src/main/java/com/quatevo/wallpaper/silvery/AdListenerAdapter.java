package com.quatevo.wallpaper.silvery;

import com.google.android.gms.ads.g_2;

/**
 * Calls super.a() first, then the wrapped listener's a().
 */
class AdListenerAdapter extends com.google.android.gms.ads.a_2 {
	/**
	 * The wrapped listener.
	 */
	private final g_2 listener;

	AdListenerAdapter(g_2 listener) {
		this.listener = listener;
	}

	@Override
	public void a() {
		super.a();
		listener.a();
	}
}
