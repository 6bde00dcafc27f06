/*
 * Gathers device and app details for display. getDeviceSummary joins the app name with
 * manufacturer, model, SDK level and this package's version, each preceded by a localized label
 * and separated by single spaces. Package and resource lookups go through the shared AppContext
 * context.
 */
package com.brivazo.tool.blinkyflash.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brivazo.tool.blinkyflash.R;
import com.brivazo.tool.blinkyflash.app.AppContext;

public class DeviceInfo {

	public static String getAppVersion(String packageName)
	{
		// Stays empty unless the lookup succeeds, so an unknown package name yields "" rather than
		// an exception.
		String version = "";
		try {
			PackageInfo packageInfo = AppContext.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0);
			version = packageInfo.versionName;
		}
		catch(PackageManager.NameNotFoundException e) {
			// unknown package, version stays empty
		}
		
		return version;		
	}
	
    public static String getDeviceSummary() {
        String packageName = getPackageName();
        String summary = getAppName() 
        		+ " " + StringUtil.getString(R.string.TEXT_MANUFACTURER) + ": " + getManufacturer()
                + " " + StringUtil.getString(R.string.TEXT_MODEL) + ": " + getModel()
                + " " + StringUtil.getString(R.string.TEXT_OS_VERSION) + ": " + getSdkVersion()
                + " " + StringUtil.getString(R.string.TEXT_APP_VERSION) + ": " + getAppVersion(packageName);

        return summary;
    }
    
    public static String getAppName() {
        return StringUtil.getString(R.string.app_name);
    }
    
    public static String getPackageName() {
        return AppContext.getInstance().getContext().getPackageName();
    }

    /**
     * SDK_INT is the numeric API level, such as 23, not a release name.
     */
    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }
    
    public static String getManufacturer() { 
        return android.os.Build.MANUFACTURER;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }
}
