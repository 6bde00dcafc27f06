/*
 * Keeps one process-wide manager that builds a DatabaseHelper, copies the bundled database if
 * needed, and opens it at construction time. App-level reads and saves go through AppListDao with
 * this helper. After close, the next getInstance call creates and opens a fresh helper.
 */
package com.brivazo.tool.blinkyflash.database;

import android.content.Context;
import android.database.SQLException;

import com.brivazo.tool.blinkyflash.model.AppInfoList;
import com.brivazo.tool.blinkyflash.task.TaskResult;

import java.io.IOException;

public class DatabaseManager {

	private static DatabaseManager instance = null;
	Context context;
	DatabaseHelper helper;
	
	public static DatabaseManager getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseManager(context);
		}

		return instance;
	}

	private DatabaseManager(Context context) {
		// The field is always null on a new instance, so every construction opens the database.
		if (this.context == null) {
			this.context = context;
			open(context);
		}
	}
	
	public void open(Context context) {
		helper = new DatabaseHelper(context);
		
		try {
			// An asset copy failure arrives as an Error from createDatabase, which the IOException
			// catch does not intercept.
			helper.createDatabase();
		} catch (IOException ioEx) {
			
		}

		try {
			helper.openDatabase();
		} catch (SQLException sqlEx) {
			
		}
	}
	
	public void close() {
		helper.close();
		// Clearing the singleton makes the next getInstance call build a new manager with a
		// freshly opened helper.
		instance = null;
	}
	
	
	public AppInfoList getAllApps(){
		return AppListDao.getInstance().queryAll(null, helper);
	}

	public int saveApp(TaskResult taskResult) {
		// Saving by name: an existing row with that name is updated and its changed-row count
		// returned, otherwise a new row is inserted and its row id returned.
		if(AppListDao.getInstance().isRecorded(helper, taskResult))
			return AppListDao.getInstance().update(taskResult, helper);
		else
			return AppListDao.getInstance().insert(taskResult, helper);
	}

	public AppInfoList getAppsByPackage(String pack) {
		AppInfoList app = null;
		
		// A null or empty package skips the query and returns null.
		if(pack!=null && !pack.equals(""))
			app = AppListDao.getInstance().queryByPackage(helper, pack);
		
		return app;
	}
	
}
