/*
 * Maps MessageNetItem objects to and from rows at MessageNetContract.CONTENT_URI through the
 * ContentResolver, filling in BaseDao's storage hooks. insertItem flattens an item into eight
 * columns and queryPaged reads the same eight back, so the two lists must stay in step when a
 * field is added. Single-row lookup and counting both reuse the inherited query method, and
 * through it the list that queryPaged builds. Unlike the group DAO, the body is stored and read as
 * a plain string with no JSON step.
 */
package com.kk.sleep.db.dao2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.kk.sleep.db.BaseDao;
import com.kk.sleep.db.contract.MessageNetContract;
import com.kk.sleep.model.MessageNetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 一对一聊天记录Dao
 */

public class MessageNetDao extends BaseDao {
    /**
     * Lazily created by getInstance; the first caller's Context is kept for every later call.
     */
    private static MessageNetDao instance = null;

    public MessageNetDao(Context context) {
        super(context);
    }

    @Override
    protected long doInsert(Object obj) {
        // Throws ClassCastException if the object passed in is not a MessageNetItem.
        return insertItem((MessageNetItem)obj);
    }

    @Override
    protected long doUpdate(ContentValues values, String where, String[] selectionArgs) {
        // The provider applies values to every row matching where and returns how many it changed.
        return context.getContentResolver().update(MessageNetContract.CONTENT_URI, values, where, selectionArgs);
    }

    @Override
    protected long doDelete(String where, String[] selectionArgs) {
        // A null where clause is passed on unchanged to ContentResolver.delete.
        return context.getContentResolver().delete(MessageNetContract.CONTENT_URI, where, selectionArgs);
    }

    @Override
    protected List<MessageNetItem> doQuery(String where, String[] selectionArgs, String sort) {
        // Passing row 0 means the URI gets no limit parameter.
        return queryPaged(where, selectionArgs, sort, 0);
    }

    @Override
    protected List<MessageNetItem> queryPaged(String where, String[] selectionArgs, String sort, int row) {
        // Null is returned only when the resolver yields no cursor; an empty result is an empty
        // list.
        List<MessageNetItem> list = null;
        Uri uri = MessageNetContract.CONTENT_URI;

        // a positive row count limits the number of returned rows
        if(row > 0) {
            // Example: row = 5 produces CONTENT_URI?limit=5.
            uri = uri.buildUpon()
                    .appendQueryParameter("limit", "" + row)
                    .build();
        }

        Cursor cursor = context.getContentResolver().query(uri, null, where, selectionArgs, sort);

        if (cursor != null) {
            list = new ArrayList<MessageNetItem>();

            while (cursor.moveToNext()) {
                MessageNetItem item = new MessageNetItem();
                item.setCreated_at(cursor.getInt(cursor.getColumnIndexOrThrow("created_at")));
                // Like every lookup here, getColumnIndexOrThrow throws IllegalArgumentException if
                // the cursor lacks the named column.
                item.setMessage_id(cursor.getString(cursor.getColumnIndexOrThrow("message_id")));
                item.setFrom_account_id(cursor.getInt(cursor.getColumnIndexOrThrow("from_account_id")));
                item.setTo_account_id(cursor.getInt(cursor.getColumnIndexOrThrow("to_account_id")));
                item.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
                item.setBody(cursor.getString(cursor.getColumnIndexOrThrow("body")));
                item.setUuid(cursor.getString(cursor.getColumnIndexOrThrow("uuid")));
                // send_status is read with getInt and is written by insertItem from
                // getSend_status.
                item.setSend_status(cursor.getInt(cursor.getColumnIndexOrThrow("send_status")));
                list.add(item);
            }
            cursor.close();
        }
        return list;
    }

    @Override
    protected Object doQuerySingle(String where, String[] selectionArgs) {
        return findFirst(where, selectionArgs);
    }

    @Override
    protected int doCount(String where, String[] selectionArgs) {
        // The count is the size of the fully loaded list, so every matching row is built into an
        // object first.
        List<MessageNetItem> list = query(where, selectionArgs, null);
        if(list != null) {
            return list.size();
        }
        return 0;
    }

    public static synchronized MessageNetDao getInstance(Context context) {
        if (instance == null) {
            instance = new MessageNetDao(context);
        }
        return instance;
    }

    protected long insertItem(MessageNetItem item) {
        ContentValues values = new ContentValues();
        //完善value
        values.put("created_at", item.getCreated_at());
        values.put("message_id", item.getMessage_id());
        values.put("from_account_id", item.getFrom_account_id());
        values.put("to_account_id", item.getTo_account_id());
        values.put("type", item.getType());
        values.put("body", item.getBody());
        values.put("uuid", item.getUuid());
        values.put("send_status", item.getSend_status());

        // The id comes from the last path segment of the inserted row's URI; -1 signals that the
        // provider returned null.
        Uri uri = context.getContentResolver().insert(MessageNetContract.CONTENT_URI, values);
        if (uri != null) {
            return ContentUris.parseId(uri);
        }
        return -1;
    }

    protected MessageNetItem findFirst(String where, String[] selectionArgs) {
        // Without a sort order, the first matching row is whatever the provider returns first.
        List<MessageNetItem> list = query(where, selectionArgs, null);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
}
