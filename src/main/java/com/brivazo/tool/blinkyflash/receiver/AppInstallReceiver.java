/*
 * When its preference for new-app reminders is on, each broadcast this receiver gets is turned
 * into a notification about the installed app. It takes the package name from the intent data,
 * looks up the app's label through PackageManager and passes that label to NotificationHelper. Any
 * exception along the way, such as a package that can't be found, is only logged.
 */
package com.brivazo.tool.blinkyflash.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.brivazo.tool.blinkyflash.MyApplication;
import com.brivazo.tool.blinkyflash.R;
import com.brivazo.tool.blinkyflash.app.AppContext;
import com.brivazo.tool.blinkyflash.ui.DeviceInfo;
import com.brivazo.tool.blinkyflash.ui.NotificationHelper;

public class AppInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			if(AppContext.getInstance().loadRemindNewApps(
					MyApplication.getAppContext().getSharedPreferences(
							DeviceInfo.getPackageName(), Activity.MODE_PRIVATE))){
				String command=  intent.getDataString();
				// Assumes the data string starts with the "package:" prefix, so
				// "package:com.example.app" yields "com.example.app".
				String packageName = command.substring("package:".length());
				final PackageManager pm = context.getPackageManager();
				ApplicationInfo info=pm.getApplicationInfo(packageName, 0);
				// The label is stored in the name field of this local ApplicationInfo only so it
				// can be passed on below.
				info.name = (String) pm.getApplicationLabel(info);
				NotificationHelper.getInstance(context).showNewAppNotification(998,
						info.name,context.getResources().getString(R.string.TEXT_INSTALL_NEW_APP) );
			}
		}catch(Exception e){
			Log.e(AppInstallReceiver.class.getName(),e.getMessage());
		}

	}
}
