// Stand-in for the StartApp ad SDK, which no package registry serves: it never delivers an ad.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
	/**
	 * Nothing to set up: the stand-in reaches no ad server.
	 */
	public static void init(Context context, String appId, boolean returnAds) {
	}
}
