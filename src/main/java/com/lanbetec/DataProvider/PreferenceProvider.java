/*
 * Exposes one private SharedPreferences file as a content provider. Query returns a single-row
 * cursor of stored values, insert writes string values, delete removes keys, and update does
 * nothing. The URI is used only for change notifications, which need it to have one or two path
 * segments.
 */
package com.lanbetec.DataProvider;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PreferenceProvider extends BestProvider {

    public static final String _AUTHORITY_ = "com.lanbetec.preference_provider";
    public static final String _PREF_NAME_ = "blitz.pref";
    private SharedPreferences preferences;

    @Override
    public boolean onCreate() {
        final Context context = getContext();
        if (context != null) {
            preferences = context.getSharedPreferences(_PREF_NAME_, Context.MODE_PRIVATE);
            return true;
        }
        return false;
    }

    @Override
    public String getType(Uri uri) {
        return "_IGNORE_";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Map<String, ?> data = preferences.getAll();
        // Requested keys that are not stored still appear, mapped to null, so the cursor keeps
        // every asked-for column.
        if (projection != null && projection.length > 0) {
            Map<String, Object> filter = new HashMap<>();
            for (String key : projection) {
                filter.put(key, data.get(key));
            }
            data = filter;
        }
        return new PreferencesCursor(projection, data);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Set<String> keySet = values.keySet();
        if (keySet.size() > 0) {
            SharedPreferences.Editor editor = preferences.edit();
            // Every value is stored as a string, so an int 5 is read back as "5". A null value
            // becomes putString(key, null), which removes the key.
            for (String key : keySet) editor.putString(key, values.getAsString(key));
            // apply updates the in-memory map at once and writes to disk in the background.
            editor.apply();
            new SqlOperator(uri).notifyContentChanged(BestProvider._TYPE_INSERT_);
        }
        return uri;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int size = 0;
        if (selectionArgs != null && selectionArgs.length > 0) {
            SharedPreferences.Editor editor = preferences.edit();
            // Keys come from selectionArgs and the selection is ignored. The count returned is the
            // number of keys given, whether they existed or not.
            for (String key : selectionArgs) editor.remove(key);
            editor.apply();
            new SqlOperator(uri).notifyContentChanged(BestProvider._TYPE_DELETE_);
            size = selectionArgs.length;
        }
        return size;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
