// Stand-in for the StartApp ad SDK, which no package registry serves: it never delivers an ad.
package com.startapp.android.publish;

import android.content.Context;

/**
 * The interstitial ad: loads find nothing, so there is never one to show.
 */
public class StartAppAd extends Ad {
	public StartAppAd(Context context) {
	}

	/**
	 * Empty here, unlike the real SDK, which requests an interstitial.
	 */
	public void loadAd() {
	}

	/**
	 * False: no ad was loaded, so none is shown.
	 */
	public boolean showAd() {
		return false;
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
