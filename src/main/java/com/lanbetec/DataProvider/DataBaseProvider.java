/*
 * Serves one SQLite database through the BestProvider URI scheme: the first path segment picks the
 * table, and an optional second one picks a row by _id. Each call builds a fresh SqlOperator from
 * its URI and runs the matching SQLiteDatabase call. On a write that changed something, it
 * notifies observers with the insert, update or delete type. The schema lives in the nested
 * helper, which applies numbered upgrade steps in order.
 */
package com.lanbetec.DataProvider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;

public class DataBaseProvider extends BestProvider {

    public static final String _AUTHORITY_ = "com.lanbetec.database_provider";

    private static final String _DB_NAME_    = "blitz.db";
    private static final int    _DB_VERSION_ = 1;
    private BestDatabaseHelper helper;

    /**
     * Joins the content prefix, the authority, a separator and the table name. On Android,
     * File.separator is a slash, so this gives a one-segment table URI.
     */
    public static Uri createUri(String _table) {
        return Uri.parse(_PREFIX_ + _AUTHORITY_ + File.separator + _table);
    }

    @Override
    public boolean onCreate() {
        // The helper opens the database lazily, on the first getReadableDatabase or
        // getWritableDatabase call.
        helper = new BestDatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        SqlOperator operator = new SqlOperator(uri);
        return operator._id == -1 ?
                "vnd.android.cursor.dir/" + operator.table :
                "vnd.android.cursor.item/" + operator.table;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase database = helper.getWritableDatabase();
        SqlOperator    operator = new SqlOperator(uri);
        // Only the table segment is used; an id in the URI is ignored. SQLiteDatabase.insert
        // returns -1 on failure, for example when a repeated hashKey breaks the UNIQUE constraint.
        // The method then returns null and sends nothing.
        long           rowId    = database.insert(operator.table, null, values);
        if (rowId > 0) {
            operator.notifyContentChanged(rowId, _TYPE_INSERT_);
            return ContentUris.withAppendedId(uri, rowId);
        }
        return null;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesCollection) {
        SQLiteDatabase database = helper.getWritableDatabase();
        SqlOperator    operator = new SqlOperator(uri);
        database.beginTransaction();
        try {
            // Null entries are skipped, yet the returned count is the full array length, nulls
            // included. One notification without a row id covers the whole batch.
            for (ContentValues values : valuesCollection) {
                if (values != null) {
                    // A failed insert leaves the transaction unmarked, so it is rolled back
                    if (database.insert(operator.table, null, values) < 0) return 0;
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        operator.notifyContentChanged(_TYPE_INSERT_);
        return valuesCollection.length;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] args, String sortOrder) {
        SQLiteDatabase database = helper.getReadableDatabase();
        SqlOperator    operator = new SqlOperator(uri);
        return database.query(operator.table, projection, operator.where(where), operator.args(args), null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase database = helper.getWritableDatabase();
        SqlOperator    operator = new SqlOperator(uri);
        // With a row id in the URI, the selection and its args are replaced by _id=N. The
        // notification goes to the URI as given, with no extra id appended.
        int            rows     = database.update(operator.table, values, operator.where(selection), operator.args(selectionArgs));
        if (rows > 0) operator.notifyContentChanged(_TYPE_UPDATE_);
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database = helper.getWritableDatabase();
        SqlOperator    operator = new SqlOperator(uri);
        int            rows     = database.delete(operator.table, operator.where(selection), operator.args(selectionArgs));
        if (rows > 0) operator.notifyContentChanged(_TYPE_DELETE_);
        return rows;
    }

    final class BestDatabaseHelper extends SQLiteOpenHelper {

        public BestDatabaseHelper(Context context) {
            super(context, _DB_NAME_, null, _DB_VERSION_);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh database takes the same path as an upgrade from version 0, so every step
            // from 1 to _DB_VERSION_ runs in order.
            onUpgrade(db, 0, _DB_VERSION_);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Each case builds the schema of version i. A new version needs _DB_VERSION_ raised
            // and a new case added; an upgrade from 1 to 2 would then run only case 2.
            for (int i = oldVersion + 1; i <= newVersion; ++i) {
                switch (i) {
                    case 1:
                        db.execSQL("CREATE TABLE IF NOT EXISTS Accompaniment (" +
                                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                "taskInfo INTEGER," +
                                "timestamp LONG," +
                                "currSize LONG," +
                                "totalSize LONG," +
                                "progress INTEGER," +
                                "hashKey TEXT NOT NULL UNIQUE);"
                        );
                        break;
                }
            }
        }
    }
}
