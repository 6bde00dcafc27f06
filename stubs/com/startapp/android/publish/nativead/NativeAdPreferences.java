// Stand-in for the StartApp ad SDK, which no package registry serves: it never delivers an ad.
package com.startapp.android.publish.nativead;

/**
 * What a native ad load asks for; the stand-in delivers nothing whatever is asked.
 */
public class NativeAdPreferences {
	/**
	 * Ignores its argument, unlike the real SDK, which stores the setting.
	 */
	public NativeAdPreferences setAdsNumber(int adsNumber) {
		return this;
	}

	public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
		return this;
	}

	public NativeAdPreferences setPrimaryImageSize(int primaryImageSize) {
		return this;
	}
}
