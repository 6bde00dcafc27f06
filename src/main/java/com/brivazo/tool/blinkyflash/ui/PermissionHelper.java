/*
 * Wraps the support-library permission check and request calls for an Activity.
 */
package com.brivazo.tool.blinkyflash.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {
    public static boolean hasPermissions(Activity activity, String[] permissions, int requestCode)
    {
        // True only when every listed permission is granted. The loop stops at the first one
        // denied, and an empty array gives true.
        boolean result = true;
        for (int i = 0; i < permissions.length; i++)
        {
            int hasPermission = ContextCompat.checkSelfPermission(activity, permissions[i]);
            if (hasPermission != PackageManager.PERMISSION_GRANTED)
            {
                result = false;
                break;
            }
        }
        return result;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode)
    {
        // Returns at once; the outcome arrives later through the activity's permission-result
        // callback with this request code.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

}
