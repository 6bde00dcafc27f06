package com.brivazo.tool.blinkyflash.ui;

import android.content.Context;
import android.content.Intent;

import com.brivazo.tool.blinkyflash.app.AppContext;

public class IntentLauncher {

	public IntentLauncher() {
	}

	/**
	 * When the AppContext context is not an Activity, the intent needs FLAG_ACTIVITY_NEW_TASK to
	 * start.
	 */
	public static void startIntent(Intent intent)
	{
		IntentLauncher.startActivityWith(AppContext.getInstance().getContext(), intent);
	}
	
	//
	// Side effect: starting any activity can cause to return to that activity
	// when the activity finishes and back button is pressed
	//
	public static void startActivityWith(Context context, Intent intent)
	{
	    context.startActivity(intent);
	}	
}
