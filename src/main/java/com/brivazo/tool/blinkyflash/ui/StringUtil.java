/*
 * isEmpty treats null and zero-length strings alike; getString resolves resource ids through the
 * shared AppContext context.
 */
package com.brivazo.tool.blinkyflash.ui;

import com.brivazo.tool.blinkyflash.app.AppContext;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() <= 0;
	}	
	
	public static String getString(int resId) {
		return AppContext.getInstance().getContext().getString(resId);
	}
}
