/*
 * Starts NotificationListenerService through an explicit intent on every broadcast it gets,
 * without checking the intent's action.
 */
package com.brivazo.tool.blinkyflash.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivazo.tool.blinkyflash.service.NotificationListenerService;

public class BootCompletedReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, NotificationListenerService.class);
        context.startService(service);

    }
}
