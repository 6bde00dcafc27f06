/*
 * Starts and stops flash patterns from phone-state and SMS-received broadcasts. A ringing state
 * saves isCalled as true in shared preferences and applies the "PHONE" rule. Every other call
 * state saves false. Idle after ringing applies the rule again, while idle after anything else, or
 * offhook, cancels the service notification and sets the blink total to zero. An incoming SMS
 * applies the "SMS" database row in the same way as the phone rule.
 */
package com.brivazo.tool.blinkyflash.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brivazo.tool.blinkyflash.database.DatabaseManager;
import com.brivazo.tool.blinkyflash.model.AppInfoList;
import com.brivazo.tool.blinkyflash.ui.FlashController;
import com.brivazo.tool.blinkyflash.ui.NotificationHelper;

public class SmsPhoneStateListener extends BroadcastReceiver {

	SharedPreferences prefs;
	/**
	 * Only a scratch copy: the value carried from one broadcast to the next is the "isCalled"
	 * preference.
	 */
	boolean isCalled=false;
	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
		

			String state = bundle.getString(TelephonyManager.EXTRA_STATE);
			Log.i("blinkyflash", state);
			prefs = context.getSharedPreferences("ss.simplesoft.flashlightnotification", Context.MODE_PRIVATE);
			if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
				// Reads the flag saved by the previous broadcast before the write below replaces
				// it. A true value means the phone rang and went idle without going offhook.
				isCalled=prefs.getBoolean("isCalled", false);
				if(isCalled){
					sendPhoneRule(context);
				}else{
					NotificationHelper.getInstance(context).cancelServiceNotification();
					FlashController.getInstance(null, context).setBlinkTotal(0);
				}
			
			}
			
			if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
				isCalled=true;
				prefs.edit().putBoolean("isCalled", isCalled).commit();
				sendPhoneRule(context);

			}else{
				// Offhook and idle both clear the flag, so a ring followed by offhook and then
				// idle takes the cancel path.
				isCalled=false;
				prefs.edit().putBoolean("isCalled", isCalled).commit();
			}
			if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
				NotificationHelper.getInstance(context).cancelServiceNotification();
				FlashController.getInstance(null, context).setBlinkTotal(0);

			}
			
		}else if(intent.getAction().equals(
				"android.provider.Telephony.SMS_RECEIVED")){
			Log.i("blinkyflash", "SMS receive");
			// "SMS" is a fixed key, not a package name; only the first returned row counts, and it
			// must be enabled with a non-empty pattern.
			AppInfoList appInfoList = DatabaseManager.getInstance(context).getAppsByPackage("SMS");
			if (appInfoList != null && appInfoList.apps.size() > 0) {
				if (appInfoList.apps.get(0).isEnabled()) {
					if (appInfoList.apps.get(0).getPattern() != null && !appInfoList.apps.get(0).getPattern().equals("")) {
						NotificationHelper.getInstance(context).showServiceNotification();
						FlashController.getInstance(null, context).setPattern(appInfoList.apps.get(0).getPattern());
					}
				}
			}
		}

	}
	
	/**
	 * Applies the first "PHONE" row by showing the service notification and handing its pattern to
	 * FlashController; a missing or disabled row, or an empty pattern, does nothing.
	 */
	private void sendPhoneRule(Context context){
		
		AppInfoList appInfoList = DatabaseManager.getInstance(context).getAppsByPackage("PHONE");
		if (appInfoList != null && appInfoList.apps.size() > 0) {
			if (appInfoList.apps.get(0).isEnabled()) {
				if (appInfoList.apps.get(0).getPattern() != null && !appInfoList.apps.get(0).getPattern().equals("")) {
					NotificationHelper.getInstance(context).showServiceNotification();
					FlashController.getInstance(null, context).setPattern(appInfoList.apps.get(0).getPattern());
				}
			}
		}
		
	}

}
