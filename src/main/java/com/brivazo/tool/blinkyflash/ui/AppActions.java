/*
 * Builds the three drawer intents and passes each to IntentLauncher.startIntent. The mail and the
 * share use the app name from DeviceInfo as their subject.
 */
package com.brivazo.tool.blinkyflash.ui;

import android.content.Intent;
import android.net.Uri;

import com.brivazo.tool.blinkyflash.R;

/**
 * The drawer's feedback, rate and share items, started through IntentLauncher.
 */
public class AppActions {

	/**
	 * A mail whose body is the device summary, so a report names the device and app version.
	 */
	public static void sendFeedback() {
		// A mailto URI with no address targets mail apps and leaves the recipient empty.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, DeviceInfo.getAppName());
		intent.putExtra(Intent.EXTRA_TEXT, DeviceInfo.getDeviceSummary());
		IntentLauncher.startIntent(intent);
	}

	public static void rateApp() {
		// Opens the store listing for this app's own package id.
		IntentLauncher.startIntent(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + DeviceInfo.getPackageName())));
	}

	public static void shareApp() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, DeviceInfo.getAppName());
		// Uses the share text resource, followed by a store web link ending in the package id.
		intent.putExtra(Intent.EXTRA_TEXT, StringUtil.getString(R.string.TEXT_SHARE)
				+ " https://play.google.com/store/apps/details?id=" + DeviceInfo.getPackageName());
		IntentLauncher.startIntent(intent);
	}
}
