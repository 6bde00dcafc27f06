// Stand-in for the StartApp ad SDK, which no package registry serves: it never delivers an ad.
package com.startapp.android.publish;

public interface AdEventListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad);
}
