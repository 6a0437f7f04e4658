/*
 * Exposes the app's local SQLite database, sleepapp.db, as a content provider under the sleepappdb
 * authority. A UriMatcher maps incoming Uris to integer codes. Each of query, insert, update and
 * delete turns the code into one of six table names before calling the database obtained from
 * BaseContentProvider. A new database is built at version 11 by createTables, while older ones are
 * brought forward step by step in upgradeTables. insert, update and delete notify observers of the
 * given Uri after the database call.
 */
package com.kk.sleep.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.utils.LogUtils;

public class SleepProvider extends BaseContentProvider {

	private static final String TAG = SleepProvider.class.getSimpleName();

	private final static UriMatcher uriMatcher;

	static {
		// Runs before the next static block, so the addURI calls register under sleepappdb; it
		// overwrites the static fields declared on BaseContentProvider, which every subclass
		// shares.
		AUTHORITY = "sleepappdb";
		BASE_URI = "content://" + AUTHORITY + "/";
	}

	static {
		// TAG is already set here because static initializers run in text order.
		LogUtils.log(TAG, "into SleepProvider static");
		// odd codes match a whole table, even codes a single row
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, "message_set", 3);
		uriMatcher.addURI(AUTHORITY, "message_set/#", 4);
		// The path message maps to the message_net_item table in every method below.
		uriMatcher.addURI(AUTHORITY, "message", 1);
		uriMatcher.addURI(AUTHORITY, "message/#", 2);
		uriMatcher.addURI(AUTHORITY, "message_sys", 9);
		uriMatcher.addURI(AUTHORITY, "message_sys/#", 10);
		uriMatcher.addURI(AUTHORITY, "message_group", 11);
		uriMatcher.addURI(AUTHORITY, "message_group/#", 12);
		uriMatcher.addURI(AUTHORITY, "user", 5);
		uriMatcher.addURI(AUTHORITY, "user/#", 6);
		uriMatcher.addURI(AUTHORITY, "gallery_cache", 7);
		uriMatcher.addURI(AUTHORITY, "gallery_cache/#", 8);
	}

	@Override
	protected String getDatabaseName() {
		return "sleepapp.db";
	}

	@Override
	protected int getDatabaseVersion() {
		// Raising this makes SQLiteOpenHelper call upgradeTables with the stored and new versions
		// on the next open. A matching case must be added there and the column added to
		// createTables, because new databases skip the upgrade path.
		return 11;
	}

	@Override
	protected void createTables(SQLiteDatabase db) {
		LogUtils.log(TAG, "into onDatabaseCreate begin to create database");
		// All six tables are created in one transaction. If any statement throws SQLException, it
		// is caught and setTransactionSuccessful is skipped, so endTransaction rolls back every
		// table. The exception is only logged, not rethrown.
		db.beginTransaction();
		try {
			// The column lists here form the full version-11 schema and must match the sum of all
			// upgrade steps.
			String TABLE_MESSAGE_NET_ITEM_CREATE = "CREATE TABLE IF NOT EXISTS message_net_item("
					+ "_id INTEGER PRIMARY KEY,"
					+ "created_at INTEGER,"
					+ "message_id VARCHAR(128),"
					+ "uuid VARCHAR(128),"
					+ "from_account_id INTEGER,"
					+ "send_status INTEGER,"
					+ "to_account_id INTEGER,"
					+ "type INTEGER,"
					+ "body VARCHAR(1024));";
			db.execSQL(TABLE_MESSAGE_NET_ITEM_CREATE);

			String TABLE_MESSAGE_SET_CREATE = "CREATE TABLE IF NOT EXISTS message_set("
					+ "_id INTEGER PRIMARY KEY,"
					+ "my_id INTEGER,"
					+ "account_id INTEGER,"
					+ "nickname VARCHAR(254),"
					+ "logo_thumb_image_addr VARCHAR(1024),"
					+ "count INTEGER,"
					+ "gold_num FLOAT,"
					+ "set_type INTEGER,"
					+ "last_message VARCHAR(1024),"
					+ "gender VARCHAR(256),"
					+ "created_at INTEGER,"
					+ "markCount INTEGER);";
			db.execSQL(TABLE_MESSAGE_SET_CREATE);

			String TABLE_USER_CREATE = "CREATE TABLE IF NOT EXISTS user("
					+ "_id INTEGER PRIMARY KEY,"
					+ "account_id INTEGER,"
					+ "gender VARCHAR(128),"
					+ "nickname VARCHAR(128),"
					+ "status VARCHAR(128),"
					+ "emotion VARCHAR(128),"
					+ "birthday VARCHAR(128),"
					+ "logo_image_addr VARCHAR(128),"
					+ "age INTEGER,"
					+ "description VARCHAR(128),"
					+ "type INTEGER,"
					+ "call_num INTEGER,"
					+ "call_duration INTEGER,"
					+ "sip_username VARCHAR(128),"
					+ "sip_password VARCHAR(128),"
					+ "cost INTEGER,"
					+ "flower_num INTEGER,"
					+ "tag VARCHAR(128),"
					+ "bwh VARCHAR(128),"
					+ "height INTEGER,"
					+ "audio_addr VARCHAR(128),"
					+ "audio_size INTEGER,"
					+ "zodiac VARCHAR(128),"
					+ "bg_image_addr VARCHAR(128),"
					+ "logo_thumb_image_addr VARCHAR(128),"
					+ "playState INTEGER,"
					+ "time_capsule_balance VARCHAR(128),"
					+ "gold_coin_balance VARCHAR(128),"
					+ "privacy_photo_info VARCHAR(526),"
					+ "attire_info VARCHAR(1024),"
					+ "glamour_grade_info VARCHAR(526),"
					+ "wealth_grade_info VARCHAR(526),"
					+ "contact VARCHAR(128),"
					+ "is_attention INTEGER,"
					+ "in_other_black INTEGER,"
					+ "estimate VARCHAR(128),"
					+ "attention_count INTEGER,"
					+ "fans_count INTEGER,"
					+ "msg_cost FLOAT,"
					+ "glamour INTEGER,"
					+ "wealth INTEGER,"
					+ "family_id VARCHAR(256),"
					+ "family_name VARCHAR(128),"
					+ "red_bean_balance VARCHAR(128));";
			db.execSQL(TABLE_USER_CREATE);

			String TABLE_GALLERY_CACHE_CREATE = "CREATE TABLE IF NOT EXISTS gallery_cache("
					+ "_id INTEGER PRIMARY KEY,"
					+ "created_at INTEGER,"
					+ "account_id INTEGER,"
					+ "user_data varchar(2560),"
					+ "album_list varchar(5120));";
			db.execSQL(TABLE_GALLERY_CACHE_CREATE);

			String TABLE_MESSAGE_SYS_CREATE = "CREATE TABLE IF NOT EXISTS message_sys("
					+ "_id INTEGER PRIMARY KEY,"
					+ "my_id INTEGER,"
					+ "main_type INTEGER,"
					+ "sys_msg_id VARCHAR(254),"
					+ "push_at INTEGER,"
					+ "type INTEGER,"
					+ "message VARCHAR(1024));";
			db.execSQL(TABLE_MESSAGE_SYS_CREATE);

			String TABLE_MESSAGE_GROUP_CREATE = "CREATE TABLE IF NOT EXISTS message_group("
					+ "_id INTEGER PRIMARY KEY,"
					+ "created_at INTEGER,"
					+ "message_id VARCHAR(128),"
					+ "uuid VARCHAR(128),"
					+ "faction_id INTEGER,"
					+ "send_status INTEGER,"
					+ "type INTEGER,"
					+ "body VARCHAR(2048));";
			db.execSQL(TABLE_MESSAGE_GROUP_CREATE);

			db.setTransactionSuccessful();
		} catch (SQLException se) {
			LogUtils.log(TAG, "create database end but failed!");
			LogUtils.log(TAG, se.getMessage());
		} finally {
			db.endTransaction();
			LogUtils.log(TAG, "create database success!");
		}
	}

	@Override
	protected void upgradeTables(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Both bounds are inclusive, so the step for oldVersion itself is replayed; for example, 8
		// to 11 runs cases 8, 9, 10 and 11. The column checks and IF NOT EXISTS keep a replayed
		// step from failing, and versions with no case, such as 1, do nothing.
		for (int i = oldVersion; i <= newVersion; i++) {
			switch (i) {
			case 2:
				// Each ALTER runs only when ImageUtils.isColumnExists reports the column absent.
				if (!ImageUtils.isColumnExists(db, "user", "attention_count"))
					db.execSQL("ALTER TABLE user ADD COLUMN attention_count INTEGER");
				if (!ImageUtils.isColumnExists(db, "user", "fans_count"))
					db.execSQL("ALTER TABLE user ADD COLUMN fans_count INTEGER");
				// Creates the three message tables if they are not present, with the same columns
				// createTables uses.
				db.execSQL("CREATE TABLE IF NOT EXISTS message_net_item("
						+ "_id INTEGER PRIMARY KEY,"
						+ "created_at INTEGER,"
						+ "message_id VARCHAR(128),"
						+ "uuid VARCHAR(128),"
						+ "from_account_id INTEGER,"
						+ "send_status INTEGER,"
						+ "to_account_id INTEGER,"
						+ "type INTEGER,"
						+ "body VARCHAR(1024));");
				db.execSQL("CREATE TABLE IF NOT EXISTS message_set("
						+ "_id INTEGER PRIMARY KEY,"
						+ "my_id INTEGER,"
						+ "account_id INTEGER,"
						+ "nickname VARCHAR(254),"
						+ "logo_thumb_image_addr VARCHAR(1024),"
						+ "count INTEGER,"
						+ "gold_num FLOAT,"
						+ "set_type INTEGER,"
						+ "last_message VARCHAR(1024),"
						+ "gender VARCHAR(256),"
						+ "created_at INTEGER,"
						+ "markCount INTEGER);");
				db.execSQL("CREATE TABLE IF NOT EXISTS message_sys("
						+ "_id INTEGER PRIMARY KEY,"
						+ "my_id INTEGER,"
						+ "main_type INTEGER,"
						+ "sys_msg_id VARCHAR(254),"
						+ "push_at INTEGER,"
						+ "type INTEGER,"
						+ "message VARCHAR(1024));");
				break;
			case 3:
				if (!ImageUtils.isColumnExists(db, "user", "glamour"))
					db.execSQL("ALTER TABLE user ADD COLUMN glamour INTEGER");
				break;
			case 4:
				if (!ImageUtils.isColumnExists(db, "user", "msg_cost"))
					db.execSQL("ALTER TABLE user ADD COLUMN msg_cost FLOAT");
				if (!ImageUtils.isColumnExists(db, "user", "wealth"))
					db.execSQL("ALTER TABLE user ADD COLUMN wealth INTEGER");
				// The message_set created in case 2 already has gender, so this check skips the
				// ALTER for databases that went through that step.
				if (!ImageUtils.isColumnExists(db, "message_set", "gender"))
					db.execSQL("ALTER TABLE message_set ADD COLUMN gender VARCHAR(256)");
				break;
			case 5:
				if (!ImageUtils.isColumnExists(db, "user", "flower_num"))
					db.execSQL("ALTER TABLE user ADD COLUMN flower_num INTEGER");
				break;
			case 6:
				if (!ImageUtils.isColumnExists(db, "user", "privacy_photo_info"))
					db.execSQL("ALTER TABLE user ADD COLUMN privacy_photo_info VARCHAR(526)");
				if (!ImageUtils.isColumnExists(db, "user", "glamour_grade_info"))
					db.execSQL("ALTER TABLE user ADD COLUMN glamour_grade_info VARCHAR(526)");
				if (!ImageUtils.isColumnExists(db, "user", "wealth_grade_info"))
					db.execSQL("ALTER TABLE user ADD COLUMN wealth_grade_info VARCHAR(526)");
				break;
			case 7:
				if (!ImageUtils.isColumnExists(db, "message_sys", "main_type"))
					db.execSQL("ALTER TABLE message_sys ADD COLUMN main_type INTEGER");
				if (!ImageUtils.isColumnExists(db, "message_sys", "type"))
					db.execSQL("ALTER TABLE message_sys ADD COLUMN type INTEGER");
				break;
			case 8:
				if (!ImageUtils.isColumnExists(db, "user", "family_id"))
					db.execSQL("ALTER TABLE user ADD COLUMN family_id VARCHAR(256)");
				if (!ImageUtils.isColumnExists(db, "user", "family_name"))
					db.execSQL("ALTER TABLE user ADD COLUMN family_name VARCHAR(128)");
				break;
			case 9:
				if (!ImageUtils.isColumnExists(db, "user", "red_bean_balance"))
					db.execSQL("ALTER TABLE user ADD COLUMN red_bean_balance VARCHAR(128)");
				break;
			case 10:
				db.execSQL("CREATE TABLE IF NOT EXISTS message_group("
						+ "_id INTEGER PRIMARY KEY,"
						+ "created_at INTEGER,"
						+ "message_id VARCHAR(128),"
						+ "uuid VARCHAR(128),"
						+ "faction_id INTEGER,"
						+ "send_status INTEGER,"
						+ "type INTEGER,"
						+ "body VARCHAR(2048));");
				break;
			case 11:
				if (!ImageUtils.isColumnExists(db, "user", "attire_info"))
					db.execSQL("ALTER TABLE user ADD COLUMN attire_info VARCHAR(128)");
				break;
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		// The match result is discarded and every Uri, known or not, reaches this exception, so no
		// MIME type is ever returned.
		uriMatcher.match(uri);
		throw new IllegalArgumentException("Unknown Uri: " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String table = null;
		// Whole-table and single-row codes choose the same table, and the row id in the Uri is not
		// added to the selection, so callers of a row Uri must filter by _id themselves.
		switch (uriMatcher.match(uri)) {
		case 2:
		case 1:
			table = "message_net_item";
			break;
		case 10:
		case 9:
			table = "message_sys";
			break;
		case 12:
		case 11:
			table = "message_group";
			break;
		case 4:
		case 3:
			table = "message_set";
			break;
		case 6:
		case 5:
			table = "user";
			break;
		case 8:
		case 7:
			table = "gallery_cache";
			break;
		}
		// Group by and having are null; the returned Cursor belongs to the caller, who must close
		// it.
		return getReadDatabase().query(table, projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		int method = uriMatcher.match(uri);

		ContentValues values;
		if (initialValues != null) {
			// Copies the caller's values; a null argument becomes an empty set, and with a null
			// nullColumnHack an empty insert fails and database.insert returns -1.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		String tableName = "";
		SQLiteDatabase database = getWriteDatabase();
		switch (method) {
		case 1:
		case 2:
			tableName = "message_net_item";
			break;
		case 9:
		case 10:
			tableName = "message_sys";
			break;
		case 11:
		case 12:
			tableName = "message_group";
			break;
		case 3:
		case 4:
			tableName = "message_set";
			break;
		case 5:
		case 6:
			tableName = "user";
			break;
		case 7:
		case 8:
			tableName = "gallery_cache";
			break;
		default:
			throw new IllegalArgumentException("Failed to insert row into " + uri);
		}

		long rowId = database.insert(tableName, null, values);
		String tempUri = uri.toString() + "/" + rowId;
		// Observers are notified on the Uri passed in, not on the new row Uri.
		getContext().getContentResolver().notifyChange(uri, null);
		return Uri.parse(tempUri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase database = getWriteDatabase();
		ContentValues contentValues;
		if (values == null) {
			contentValues = new ContentValues();
		} else {
			contentValues = new ContentValues(values);
		}
		int count = 0;
		long rowId = 0;

		// Unlike query and delete, update picks its filter per code: codes 2, 4 and 6 prepend an
		// _id condition taken from the Uri, while row codes 8, 10 and 12 use only the caller's
		// where.
		switch (uriMatcher.match(uri)) {
		case 1:
			count = database.update("message_net_item",
					contentValues, where, whereArgs);
			break;
		case 11:
			count = database.update("message_group",
					contentValues, TextUtils.isEmpty(where) ? "" : where, whereArgs);
			break;
		case 2:
			rowId = ContentUris.parseId(uri);
			// For example, message/15 with where "type = ?" gives "_id=15 AND type = ?". The id is
			// written as a literal, so whereArgs still bind only to the caller's placeholders, and
			// the # pattern guarantees parseId sees a number.
			StringBuilder myRegionWhere = new StringBuilder(
					"_id").append("=").append(rowId)
					.append(TextUtils.isEmpty(where) ? "" : (" AND " + where));
			count = database.update("message_net_item",
					contentValues, myRegionWhere.toString(), whereArgs);
			break;
		case 3:
			count = database.update("message_set",
					contentValues, where, whereArgs);
			break;
		case 12:
			count = database.update("message_group",
					contentValues, where, whereArgs);
			break;
		case 4:
			rowId = ContentUris.parseId(uri);
			StringBuilder mRegionWhere = new StringBuilder(
					"_id").append("=").append(rowId)
					.append(TextUtils.isEmpty(where) ? "" : (" AND " + where));
			count = database.update("message_set",
					contentValues, mRegionWhere.toString(), whereArgs);
			break;
		case 9:
			count = database.update("message_sys",
					contentValues, TextUtils.isEmpty(where) ? "" : (where), whereArgs);
			break;
		case 10:
			count = database.update("message_sys",
					contentValues, where, whereArgs);
			break;
		case 5:
			count = database.update("user",
					contentValues, where, whereArgs);
			break;
		case 6:
			rowId = ContentUris.parseId(uri);
			StringBuilder uRegionWhere = new StringBuilder(
					"_id").append("=").append(rowId)
					.append(TextUtils.isEmpty(where) ? "" : (" AND " + where));
			count = database.update("user",
					contentValues, uRegionWhere.toString(), whereArgs);
			break;
		case 7:
			count = database.update("gallery_cache",
					contentValues, where, whereArgs);
			break;
		case 8:
			count = database.update("gallery_cache",
					contentValues, TextUtils.isEmpty(where) ? "" : where, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
		// Reached only for matched codes, since the default case throws first.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int method = uriMatcher.match(uri);

		SQLiteDatabase database = getWriteDatabase();

		String tableName = "";

		switch (method) {
		case 1:
		case 2:
			tableName = "message_net_item";
			break;
		case 9:
		case 10:
			tableName = "message_sys";
			break;
		case 11:
		case 12:
			tableName = "message_group";
			break;
		case 3:
		case 4:
			tableName = "message_set";
			break;
		case 5:
		case 6:
			tableName = "user";
			break;
		case 7:
		case 8:
			tableName = "gallery_cache";
			break;
		default:
			throw new IllegalArgumentException("Failed to delete row into " + uri);
		}

		// The caller's where is used unchanged for whole-table and row Uris alike, so a row Uri
		// with a null where deletes every row of its table.
		int result = database.delete(tableName, where, whereArgs);
		// Observers are notified even when no row was removed and result is zero.
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}
}
