// Stand-in for the StartApp ad SDK, which no package registry serves: it never delivers an ad.
package com.startapp.android.publish.nativead;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * One delivered native ad; the stand-in never makes one.
 */
public interface NativeAdDetails {
	Bitmap getImageBitmap();

	String getTitle();

	void sendImpression(Context context);

	void sendClick(Context context);
}
