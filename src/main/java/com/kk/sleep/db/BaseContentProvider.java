/*
 * Supplies a ContentProvider base that opens one SQLite database through a private
 * SQLiteOpenHelper whose name, version, table creation and upgrade steps come from four abstract
 * methods a subclass implements. onCreate builds the helper first. Subclasses then call
 * getReadDatabase or getWriteDatabase. On the first open the helper runs createTables for a new
 * file, or upgradeTables when the stored version is lower.
 */
package com.kk.sleep.db;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kk.sleep.utils.LogUtils;

public abstract class BaseContentProvider extends ContentProvider {

	private static final String TAG = BaseContentProvider.class.getSimpleName();
	/**
	 * Static and not final, so a subclass's static initializer can overwrite them; BASE_URI is
	 * built from AUTHORITY only at the moment it is assigned.
	 */
	public static String AUTHORITY = "library";
	public static String BASE_URI = "content://" + AUTHORITY + "/";

	private DatabaseHelper dbHelper;

	@Override
	public boolean onCreate() {
		LogUtils.log(TAG, "into BaseContentProvider onCreate");
		dbHelper = new DatabaseHelper(getContext());
		// A newly constructed helper is never null, so this always returns true; the database file
		// itself is not opened until the first get call.
		return dbHelper != null;
	}

	protected SQLiteDatabase getReadDatabase() {
		return dbHelper.getReadableDatabase();
	}

	protected SQLiteDatabase getWriteDatabase() {
		return dbHelper.getWritableDatabase();
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			// Calls the subclass's getDatabaseName and getDatabaseVersion while the provider's
			// onCreate runs.
			super(context, BaseContentProvider.this.getDatabaseName(), null, getDatabaseVersion());
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		@Override
		@SuppressLint("Override")
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			upgradeTables(db, oldVersion, newVersion);
		}
	}

	/**
	 * Called from the helper constructor during onCreate, so implementations must not rely on
	 * state set later.
	 */
	protected abstract String getDatabaseName();
	protected abstract int getDatabaseVersion();
	
	protected abstract void createTables(SQLiteDatabase db);
	protected abstract void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion);
	
}
