/*
 * Reads and writes the APP_LIST table through a DatabaseHelper, with each app stored as one row
 * keyed by APP_ID. Callers obtain the single shared instance and pass a TaskResult whose request
 * payload must be an ApplicationInfo for isRecorded, insert and update. Queries build SQL text,
 * read the cursor, and close it in finally. Failures are swallowed, so callers see null, -1, false
 * or a partly filled list rather than an exception.
 */
package com.brivazo.tool.blinkyflash.database;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Bundle;

import com.brivazo.tool.blinkyflash.model.AppInfoList;
import com.brivazo.tool.blinkyflash.task.TaskResult;

public class AppListDao {
	public static String ID_COLUMN = "APP_ID";
	public static String NAME_COLUMN = "APP_NAME";
	public static String PACKAGE_COLUMN = "PACKAGE_NAME";
	public static String ENABLED_COLUMN = "IS_ENABLE";
	public static String PATTERN_COLUMN = "PATTERN";
	private static AppListDao instance = null;
	
	public static AppListDao getInstance()
	{
		if(instance == null)
			instance = new AppListDao();
		return instance;
	}
	
	public static int getNextId(DatabaseHelper database)
	{
		// -1 is kept if the query returns no cursor or the read throws; otherwise the result is
		// the largest stored id plus one, for example 8 when the highest APP_ID is 7.
		int id = -1;
		
		Cursor cursor = null;
		StringBuffer buff = new StringBuffer();
		buff.append("SELECT max(APP_ID) MAX_ID ");
		buff.append("FROM APP_LIST ");
		
		try
		{
			cursor = database.rawQuery(buff.toString(), null);
			
			if (cursor != null)
			{
				cursor.moveToFirst();
				id = cursor.getInt(cursor.getColumnIndex("MAX_ID")) + 1;
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			try
			{
				if(cursor!=null)cursor.close();
			}
			catch (Exception e) {}
		}
		
		return id;
	}
	
	public AppInfoList queryAll(Bundle args, DatabaseHelper database)
	{
		AppInfoList apps = null;
		
		StringBuffer buff = new StringBuffer();
		buff.append("SELECT * ");
		buff.append("FROM APP_LIST ");
		
		Cursor cursor = null;
		
		try
		{
			cursor = database.rawQuery(buff.toString(), null);
			
			if (cursor != null)
			{
				apps = new AppInfoList();
				
				// The do-while reads the current row before any move check. On an empty table that
				// read throws inside the catch, so an empty list comes back; null comes back only
				// when rawQuery itself fails.
				cursor.moveToFirst();
				
				do
				{
					apps.addFromCursor(cursor);
					
				} while (cursor.moveToNext());
				
			}
		}
		catch (Exception e) 
		{
			
		}
		finally
		{
			try { if(cursor!=null) cursor.close(); } catch (Exception e) {}
		}
		
		return apps;
	}
	
	public boolean isRecorded(DatabaseHelper database, TaskResult result) {
		boolean recorded = false;
		Cursor cursor = null;
		ApplicationInfo app = (ApplicationInfo) result.getRequest().getPayload();
		
		StringBuffer buff = new StringBuffer();
		buff.append("SELECT count(app_id) COUNT ");
		// The row is matched by app name with LIKE rather than by id, so SQL LIKE rules apply and
		// % or _ in a name act as wildcards.
		buff.append("FROM APP_LIST where APP_NAME like ?");
		
		try
		{
			cursor = database.rawQuery(buff.toString(), new String[] { String.valueOf(app.name) });
			
			if (cursor != null)
			{
				cursor.moveToFirst();
				
				recorded = cursor.getInt(cursor.getColumnIndex("COUNT"))>0;
			}
		}
		catch (Exception e) 
		{
			
		}
		finally
		{
			try { if(cursor!=null) cursor.close(); } catch (Exception e) {}
		}
		
		
		return recorded;
	}

	public int insert(TaskResult result, DatabaseHelper database) {
		ApplicationInfo app = (ApplicationInfo) result.getRequest().getPayload();
		
		ContentValues values = new ContentValues();
		// The id is computed by a separate query just before this insert, so a failed lookup
		// inserts the row with APP_ID -1.
		values.put(ID_COLUMN,getNextId(database));
		values.put(NAME_COLUMN,app.name);
		values.put(ENABLED_COLUMN, app.enabled);
		values.put(PACKAGE_COLUMN, app.packageName);
		// The PATTERN column receives the package's sourceDir.
		values.put(PATTERN_COLUMN, app.sourceDir);
		
		return database.insertRow("APP_LIST", values);
	}
	
	public int update(TaskResult result, DatabaseHelper database) {
		ApplicationInfo app = (ApplicationInfo) result.getRequest().getPayload();
		
		ContentValues values = new ContentValues();
		// Only the enabled flag and pattern change; the row is found by name in the same way as
		// isRecorded, and the count of updated rows is returned.
		values.put(ENABLED_COLUMN, app.enabled);
		values.put(PATTERN_COLUMN, app.sourceDir);
		
		// quotes in the name are doubled so the literal stays intact
		return database.updateRows("APP_LIST", values, "APP_NAME like '"+String.valueOf(app.name).replace("'", "''")+"'");
	}

	public AppInfoList queryByPackage(DatabaseHelper database, String pack) {
		AppInfoList app = null;
		
		StringBuffer buff = new StringBuffer();
		buff.append("SELECT * ");
		buff.append("FROM APP_LIST where PACKAGE_NAME like ? ");
		// PHONE and SMS rows are returned whether or not they are enabled, while every other
		// package must have IS_ENABLE = 1.
		if(!pack.equals("PHONE") && !pack.equals("SMS"))
			buff.append("  AND IS_ENABLE = 1 ");
		
		Cursor cursor = null;
		
		try
		{
			cursor = database.rawQuery(buff.toString(), new String[] { pack });
			
			if (cursor != null)
			{
				// Only the first matching row is read. With no match, the list is already created
				// when the read throws, so an empty list is returned instead of null.
				cursor.moveToFirst();
				
				app = new AppInfoList();
				app.addFromCursor(cursor);
			}
		}
		catch (Exception e) 
		{
			
		}
		finally
		{
			try { if(cursor!=null) cursor.close(); } catch (Exception e) {}
		}
		
		return app;
	}

}
