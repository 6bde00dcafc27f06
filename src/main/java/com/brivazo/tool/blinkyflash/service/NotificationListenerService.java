/*
 * Accessibility service that turns notification events into flash patterns and stops flashing on
 * clicks. A click whose first text contains the send-notification string sets notificationPending.
 * The next notification event from a package whose name contains "phone" or this app's package
 * then shows the service notification and clears the flag. Every notification event also looks up
 * its package in the database and passes the first enabled row's non-empty pattern to
 * FlashController. A click whose first text lacks the test-flash string cancels flashing.
 */
package com.brivazo.tool.blinkyflash.service;

import android.accessibilityservice.AccessibilityService;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.brivazo.tool.blinkyflash.MyApplication;
import com.brivazo.tool.blinkyflash.R;
import com.brivazo.tool.blinkyflash.database.DatabaseManager;
import com.brivazo.tool.blinkyflash.model.AppInfoList;
import com.brivazo.tool.blinkyflash.ui.FlashController;
import com.brivazo.tool.blinkyflash.ui.NotificationHelper;

public class NotificationListenerService extends AccessibilityService {


    /**
     * Set by one click and cleared by one matching notification event; kept only in this service
     * instance.
     */
    boolean notificationPending = false;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        final int eventType = event.getEventType();

        if (eventType == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            Log.i("notification", "" + event.getPackageName());
            String notifyPackageName = event.getPackageName().toString();

            // Matching is by substring, so a package such as "com.android.phone" counts.
            if((notifyPackageName.contains("phone") || notifyPackageName.contains("com.brivazo.tool.blinkyflash"))&&notificationPending){
                notificationPending = false;
                NotificationHelper.getInstance(this).showServiceNotification();
            }

            // The posting package's name is the lookup key here, unlike the fixed "SMS" and
            // "PHONE" keys.
            AppInfoList appInfoList = DatabaseManager.getInstance(this).getAppsByPackage(notifyPackageName);
            if (appInfoList != null && appInfoList.apps.size() > 0) {
                if (appInfoList.apps.get(0).isEnabled()) {
                    if (appInfoList.apps.get(0).getPattern() != null && !appInfoList.apps.get(0).getPattern().equals("")) {
                        FlashController.getInstance(null, MyApplication.getAppContext()).setPattern(appInfoList.apps.get(0).getPattern());
                    }
                }
            }

        }else if(eventType == AccessibilityEvent.TYPE_VIEW_CLICKED){
            if(event.getText().size()>0&&event.getText().get(0).toString().contains(getResources().getString(R.string.TEXT_SEND_NOTIFICATION))){
                // the next notification from a matching package shows the service notification
                notificationPending = true;
            }

            // any click other than the flash test stops the flashing
            if((event.getText().size()<=0||!event.getText().get(0).toString().contains(getResources().getString(R.string.TEXT_TEST_FLASH)))){
                // A send-notification click also reaches this branch unless its text contains the
                // test-flash string.
                NotificationHelper.getInstance(this).cancelServiceNotification();
                FlashController.getInstance(null, MyApplication.getAppContext()).setBlinkTotal(0);
            }


        }
    }
    @Override
    public void onInterrupt() {
    }

    @Override
    public void onServiceConnected() {



    }
}
