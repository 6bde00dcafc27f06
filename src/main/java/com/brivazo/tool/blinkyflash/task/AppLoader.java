/*
 * Background worker methods that TaskRunner calls off the UI thread. loadApps reads the request's
 * flag, builds ApplicationInfo rows in queryApps and hands them to TaskRunner.deliverResult, which
 * routes them to the request's listener. The list puts two stored special entries ahead of the
 * installed packages. Each row carries its stored pattern in sourceDir and its enabled state in
 * enabled. saveAppSelection stores a selection through DatabaseManager and reports back only on
 * failure.
 */
package com.brivazo.tool.blinkyflash.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brivazo.tool.blinkyflash.app.AppContext;
import com.brivazo.tool.blinkyflash.database.DatabaseManager;
import com.brivazo.tool.blinkyflash.model.AppInfoList;

import java.util.ArrayList;
import java.util.List;

public class AppLoader {
		
	private static AppLoader instance = null;

	private AppLoader()
	{
		// here to prevent constructor call
	}

	public static AppLoader getInstance()
	{
		if (instance == null) {
			instance = new AppLoader();
		}
		return instance;
	}
	
	public void loadApps(TaskRequest taskRequest)
	{
		TaskResult result = new TaskResult();
		result.setRequest(taskRequest);
		
		try {
			// Bundle.getBoolean yields false when the key is absent, so a missing flag lists
			// non-system apps. Null extras throw and end in the catch as an error result.
			boolean isGetSystemApps = taskRequest.getExtras().getBoolean("isGetSysApps");
			List<ApplicationInfo> apps = queryApps(AppContext.getInstance().getContext(), isGetSystemApps);
		
			// queryApps always returns a new list, so a successful query is always delivered.
			if (apps!= null){
				result.setData(apps);
				TaskRunner.getInstance().deliverResult(result);
			}
			
		} catch (Exception e) {
			// Any failure, including database or package manager errors, becomes an error result
			// carrying the exception message, which deliverResult routes to onResultError.
			result.setError(e.getMessage());
			TaskRunner.getInstance().deliverResult(result);
		}
	}
	
	List<ApplicationInfo> queryApps(Context context, boolean showSystemApp) {

		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> applications = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		List<ApplicationInfo> listedApps = new ArrayList<ApplicationInfo>();

		// stored 'PHONE' entry goes first
		AppInfoList appPhone = DatabaseManager.getInstance(context).getAppsByPackage("PHONE");
		// Only the first stored row is used. The synthetic ApplicationInfo reuses sourceDir to
		// hold the pattern and packageName to hold the stored package value.
		if (appPhone.apps != null && appPhone.apps.size() > 0) {
			ApplicationInfo appInfo = new ApplicationInfo();
			appInfo.name = appPhone.apps.get(0).getName();
			appInfo.enabled = appPhone.apps.get(0).isEnabled();
			appInfo.packageName = appPhone.apps.get(0).getPackageName();
			appInfo.sourceDir = appPhone.apps.get(0).getPattern();
			listedApps.add(appInfo);			
		}
		
		// stored 'SMS' entry comes next
		AppInfoList appSms = DatabaseManager.getInstance(context).getAppsByPackage("SMS");
		if (appSms.apps != null && appSms.apps.size() > 0) {
			ApplicationInfo appInfo = new ApplicationInfo();
			appInfo.name = appSms.apps.get(0).getName();
			appInfo.enabled = appSms.apps.get(0).isEnabled();
			appInfo.packageName = appSms.apps.get(0).getPackageName();
			appInfo.sourceDir = appSms.apps.get(0).getPattern();
			listedApps.add(appInfo);			
		}
		
		
		AppInfoList appList = getTrackedEntries(context);

		for (ApplicationInfo info : applications) {
			// Exactly one group passes: non-system apps when showSystemApp is false, system apps
			// when true.
			if ((!showSystemApp && (info.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM)
					||
				(showSystemApp && (info.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)
			   )
			{
				// The display label overwrites name, so every installed row's name is what the
				// user sees.
				info.name = (String)pm.getApplicationLabel(info);
				boolean isEnabled = false;
				// An app counts as enabled only when an enabled stored entry has the same package.
				// That entry's pattern replaces the installed sourceDir, and with duplicates the last
				// match wins.
				for (AppInfoList.AppInfo app : appList.apps) {
					if (info.packageName.equals(app.getPackageName()) && app.isEnabled()) {
						info.sourceDir = app.getPattern();
						isEnabled = true;
					}				
				}
					
				info.enabled = isEnabled;
				// Installed apps keep the order returned by the package manager, after the stored
				// PHONE and SMS rows.
				listedApps.add(info);
			}
		}
		
		return listedApps;
	}

	private AppInfoList getTrackedEntries(Context context) {
		DatabaseManager dbManager = DatabaseManager.getInstance(context);
		return dbManager.getAllApps();
	}

	public void saveAppSelection(TaskRequest taskRequest) 
	{
		TaskResult result = new TaskResult();
		result.setRequest(taskRequest);
		
		try {
			// Only a -1 return or an exception produces a delivered result; on success the
			// listener receives nothing. The TaskResult, not the bare request, is passed, so
			// saveApp reaches the request through it.
			if (DatabaseManager.getInstance(AppContext.getInstance().getContext()).saveApp(result) == -1) {
				result.setError("Error! Please try again later!");
				TaskRunner.getInstance().deliverResult(result);
			}
				
		} catch (Exception e) {
			result.setError(e.getMessage());
			TaskRunner.getInstance().deliverResult(result);
		}		
		
	}

	
}
