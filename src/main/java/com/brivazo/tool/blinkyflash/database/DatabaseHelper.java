/*
 * Ships the database as an asset file. On first use the asset is copied to the app's database
 * path, and that file is then opened and its handle kept in a field. createDatabase must run
 * before openDatabase, and openDatabase must run before rawQuery, updateRows or insertRow, which
 * all use that field. Each of those three logs its failures and returns null or -1 instead of
 * throwing.
 */
package com.brivazo.tool.blinkyflash.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brivazo.tool.blinkyflash.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static String DATABASE_NAME = "FlashLightNotification.db";
	/**
	 * This path is resolved when the class is first loaded, so MyApplication must already have its
	 * context at that point.
	 */
	private static String DATABASE_PATH = MyApplication
			.getAppContext().getDatabasePath(DatabaseHelper.DATABASE_NAME)
			.getAbsolutePath();

	private SQLiteDatabase database;
	private Context context = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);

		this.context = context;
	}

	public void createDatabase() throws IOException {
		Log.i("data", "createDataBase");
		boolean dbExist = databaseExists();

		// The asset is copied only when no file exists at the path, so an existing database is
		// never overwritten.
		if (!dbExist) {
			try {
				copyDatabaseFromAssets();
			} catch (Exception e) {
				// Any failure during the copy is rethrown as an Error, not an IOException.
				throw new Error("Error copying database");
			}
		}
	}

	private boolean databaseExists() {
		return new File(DATABASE_PATH).exists();
	}

	private void copyDatabaseFromAssets() throws Exception {
		Log.i("data", "copyDataBase");
		// Opening through the helper first creates the databases directory and an empty file, so
		// the FileOutputStream below has somewhere to write; the asset then replaces that file's
		// contents.
		this.getReadableDatabase();

		try (InputStream input = context.getAssets().open(DATABASE_NAME);
				OutputStream output = new FileOutputStream(DATABASE_PATH)) {

			byte[] buffer = new byte[1024];

			int length;

			// Bytes are copied in chunks of up to 1024 until read reports no more data.
			while ((length = input.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}

			output.flush();
		}
	}

	public void openDatabase() throws SQLException {
		database = SQLiteDatabase.openDatabase(DATABASE_PATH, null,
				SQLiteDatabase.CREATE_IF_NECESSARY);

		try {
			// The field ends up holding the helper's writable handle. If that open fails, the
			// handle opened above is kept; otherwise that handle is closed.
			SQLiteDatabase writable = getWritableDatabase();
			database.close();
			database = writable;
		} catch (SQLiteException ex) {
			Log.d("DB Error", ex.getMessage());
		}
	}

	@Override
	public synchronized void close() {

		// The handle kept in the field is closed first, then super.close closes the helper's own
		// cached handle.
		if (database != null)
			database.close();

		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	public Cursor rawQuery(String query, String[] params) {
		Cursor cursor = null;

		try {
			cursor = database.rawQuery(query, params);
		} catch (Exception ex) {
			Log.e("Database Error", ex.getMessage());
		}

		return cursor;
	}

	/**
	 * whereClause is passed with no bind arguments, so it must already be complete SQL; the result
	 * is the number of rows changed, or -1 if the update throws.
	 */
	public int updateRows(String table, ContentValues values, String whereClause) {
		int result = -1;
		try {
			Log.i("Data", "bd update");
			result = database.update(table, values, whereClause, null);
		} catch (Exception ex) {
			Log.e("Database Error", ex.getMessage());
		}

		return result;
	}
	
	public int insertRow(String table, ContentValues values){
		int newid = -1;
		try
		{
			Log.i("data", "db insert");
			// The row id is narrowed to int; -1 means the insert failed.
			newid = (int) database.insert(table, null, values);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return newid;
	}
}
