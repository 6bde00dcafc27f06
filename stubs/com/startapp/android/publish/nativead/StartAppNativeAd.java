// Stand-in for the StartApp ad SDK, which no package registry serves: it never delivers an ad.
package com.startapp.android.publish.nativead;

import android.content.Context;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;

import java.util.ArrayList;

/**
 * Every load fails through the listener, and the list of native ads stays empty.
 */
public class StartAppNativeAd extends Ad {
	private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<NativeAdDetails>();

	public StartAppNativeAd(Context context) {
	}

	public boolean loadAd(NativeAdPreferences preferences, AdEventListener listener) {
		if (listener != null) {
			// Called synchronously, before loadAd returns; the real SDK reports after a network
			// request.
			listener.onFailedToReceiveAd(this);
		}
		return false;
	}

	public ArrayList<NativeAdDetails> getNativeAds() {
		return nativeAds;
	}
}
