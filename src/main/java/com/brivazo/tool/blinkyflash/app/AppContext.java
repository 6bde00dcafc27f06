/*
 * Holds app-wide state in a lazily created singleton: the Context that other helpers use to
 * resolve resources, plus two cached settings. Each setting starts with a default (system apps
 * hidden, new-app reminders on). Its load method refreshes it from SharedPreferences and its save
 * method writes it back, so callers read the cached field after a load.
 */
package com.brivazo.tool.blinkyflash.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.brivazo.tool.blinkyflash.MyApplication;
import com.brivazo.tool.blinkyflash.R;
import com.brivazo.tool.blinkyflash.ui.StringUtil;

public class AppContext extends ApplicationInfo {

	private Context context;
	private static AppContext instance;
	private boolean showSystemApps;
	private boolean remindNewApps;
	
	
	public AppContext()  
	{
		showSystemApps = false;
		remindNewApps = true;
	}
	
	public static AppContext getInstance()
	{
		if (instance == null)
			instance = new AppContext();
		return instance;
	}
	
	public Context getContext()
	{
		// Falls back to the application context on first use unless setContext supplied one
		// earlier, and caches the result.
		if (context == null)
			context = MyApplication.getAppContext();
		
		return context;
	}
	
	public void setContext(Context context)
	{
		this.context = context;
	}
	
	public boolean loadShowSystemApps(SharedPreferences prefs)
	{
		// A null prefs leaves the cached value unchanged, so the default false is returned before
		// any load or save.
		if (prefs != null)
			showSystemApps = prefs.getBoolean(StringUtil.getString(R.string.TEXT_SETTING_IS_GET_SYS_APP), false);
		
		return showSystemApps;
						
	}
	
	public void saveShowSystemApps(SharedPreferences prefs, boolean val)
	{
		// commit() writes synchronously before the cache is updated. The key is looked up through
		// StringUtil, which needs getContext() to work.
		prefs.edit().putBoolean(StringUtil.getString(R.string.TEXT_SETTING_IS_GET_SYS_APP), val).commit();
		showSystemApps = val;
	}

	public boolean loadRemindNewApps(SharedPreferences prefs)
	{
		if (prefs != null)
			remindNewApps = prefs.getBoolean(StringUtil.getString(R.string.TEXT_SETTING_IS_REMIND_NEW_APP), true);
		
		return remindNewApps;
						
	}
	
	public void saveRemindNewApps(SharedPreferences prefs, boolean val)
	{
		prefs.edit().putBoolean(StringUtil.getString(R.string.TEXT_SETTING_IS_REMIND_NEW_APP), val).commit();
		remindNewApps = val;
	}
}
