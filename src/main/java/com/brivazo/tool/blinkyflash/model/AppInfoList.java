/*
 * Turns APP_LIST cursor rows into AppInfo entries and adds them in order to a public list. Each
 * call to addFromCursor reads only the cursor's current row, so the caller positions the cursor
 * and decides how many rows to read.
 */
package com.brivazo.tool.blinkyflash.model;

import android.database.Cursor;

import com.brivazo.tool.blinkyflash.database.AppListDao;

import java.util.ArrayList;
import java.util.List;

public class AppInfoList {
	public List<AppInfo> apps = new ArrayList<AppInfoList.AppInfo>();

	public void addFromCursor(Cursor cursor) {
		AppInfo app = new AppInfo();

		// Each column is read only if the cursor contains it, so a narrower projection leaves the
		// defaults in place: 0, null or false.
		if (cursor.getColumnIndex(AppListDao.ID_COLUMN) >= 0)
			app.id = cursor.getInt(cursor.getColumnIndex(AppListDao.ID_COLUMN));

		if (cursor.getColumnIndex(AppListDao.NAME_COLUMN) >= 0)
			app.name = cursor.getString(cursor
					.getColumnIndex(AppListDao.NAME_COLUMN));

		if (cursor.getColumnIndex(AppListDao.PACKAGE_COLUMN) >= 0)
			app.packageName = cursor.getString(cursor
					.getColumnIndex(AppListDao.PACKAGE_COLUMN));

		// The flag is true only when the stored integer is exactly 1; 0, 2 or NULL all read as
		// false.
		if (cursor.getColumnIndex(AppListDao.ENABLED_COLUMN) >= 0)
			app.enabled = cursor.getInt(cursor
					.getColumnIndex(AppListDao.ENABLED_COLUMN)) == 1;

		if (cursor.getColumnIndex(AppListDao.PATTERN_COLUMN) >= 0)
			app.pattern = cursor.getString(cursor
					.getColumnIndex(AppListDao.PATTERN_COLUMN));

		apps.add(app);
	}

	/**
	 * The fields are package-private and set only by addFromCursor; outside code reads them
	 * through the getters.
	 */
	public class AppInfo {
		int id;
		String name;
		String packageName;
		boolean enabled;
		String pattern;
		
		public String getName() {
			return name;
		}
		public String getPackageName() {
			return packageName;
		}
		public boolean isEnabled() {
			return enabled;
		}
		public String getPattern() {
			return pattern;
		}
		
	}
}
