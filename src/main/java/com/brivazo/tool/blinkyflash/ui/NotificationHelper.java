/*
 * Posts status bar notifications through a singleton built from the first context it is given.
 * showServiceNotification and cancelServiceNotification share the fixed id 999.
 * showNewAppNotification posts under a caller-chosen id, and tapping it opens BlinkyLedActivity
 * with the app name as an extra. Whichever show method runs first fetches the NotificationManager.
 */
package com.brivazo.tool.blinkyflash.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.brivazo.tool.blinkyflash.BlinkyLedActivity;
import com.brivazo.tool.blinkyflash.R;

public class NotificationHelper {

	static NotificationHelper instance;
	Context context; 
	NotificationManager notificationManager;
	
	public NotificationHelper() {
	}

	public static NotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationHelper();
			instance.context = context;
		}
		
		return instance;
	}
	
	public void showServiceNotification() {

		Notification notification = new NotificationCompat.Builder(context)
			.setContentTitle(context.getResources().getString(R.string.TEXT_CONTENT_TITLE))
			.setContentText(context.getResources().getString(R.string.TEXT_CONTENT_TEXT))
			.setSmallIcon(R.drawable.ic_launcher) 
			.build();

        if (notificationManager == null)
        {
        	notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Assignment replaces any flags the builder set, leaving only auto-cancel.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(999, notification);
	}
	
	public void showNewAppNotification(int notificationId, String appName, String content) {

        if (notificationManager == null)
			notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent resultIntent = new Intent(context, BlinkyLedActivity.class);
		resultIntent.putExtra("EXAMPLE_NOTIFICATION_NEW_APP_NAME", appName);
		// Every call uses request code 0, so FLAG_UPDATE_CURRENT updates one shared PendingIntent
		// and its extra holds the latest appName.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder myNotification = new NotificationCompat.Builder(context);
		myNotification.setContentIntent(resultPendingIntent)
		.setSmallIcon(R.drawable.ic_launcher)
		.setWhen(System.currentTimeMillis())
		.setAutoCancel(true)
	    .setContentTitle(appName + " (new)")
	    .setContentText(content);
		 		
		Notification notification = myNotification.build();

        // Reusing an id replaces that notification, while distinct ids let several notifications
        // coexist.
        notificationManager.notify(notificationId, notification);
	}

	public void cancelServiceNotification() {
		// Before any show call the manager is null, so cancelling does nothing.
		if (notificationManager != null)
		{
			notificationManager.cancel(999);
		}
	}
	
}
