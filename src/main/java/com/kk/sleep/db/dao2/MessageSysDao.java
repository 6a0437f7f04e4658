/*
 * Reads and writes MessageSysItem records at MessageSysContract.CONTENT_URI through the
 * ContentResolver, implementing BaseDao's storage hooks. insertItem stores six columns and
 * queryPaged reads those same six back into new items. doQuery, findFirst and doCount all reach
 * the rows through queryPaged, either directly or through the inherited query method. Updates and
 * deletes pass the caller's selection straight to the provider.
 */
package com.kk.sleep.db.dao2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.kk.sleep.db.BaseDao;
import com.kk.sleep.db.contract.MessageSysContract;
import com.kk.sleep.model.MessageSysItem;

import java.util.ArrayList;
import java.util.List;

public class MessageSysDao extends BaseDao {
    /**
     * Filled on the first getInstance call and reused afterwards.
     */
    private static MessageSysDao instance = null;

    public MessageSysDao(Context context) {
        super(context);
    }

    public static synchronized MessageSysDao getInstance(Context context) {
        // Because the method is synchronized, concurrent first calls still create a single
        // instance; only the first caller's Context is stored.
        if (instance == null) {
            instance = new MessageSysDao(context);
        }
        return instance;
    }

    @Override
    protected long doInsert(Object obj) {
        // Any argument that is not a MessageSysItem throws ClassCastException here.
        return insertItem((MessageSysItem)obj);
    }

    @Override
    protected long doUpdate(ContentValues values, String s, String[] strings) {
        // Returns how many rows the provider updated.
        return context.getContentResolver().update(MessageSysContract.CONTENT_URI, values, s, strings);
    }

    @Override
    protected long doDelete(String s, String[] strings) {
        return context.getContentResolver().delete(MessageSysContract.CONTENT_URI, s, strings);
    }

    @Override
    protected List<MessageSysItem> doQuery(String s, String[] strings, String sort) {
        // Row 0 skips the limit parameter, so every match is loaded.
        return queryPaged(s, strings, sort, 0);
    }

    @Override
    protected Object doQuerySingle(String s, String[] strings) {
        return findFirst(s, strings);
    }

    @Override
    protected int doCount(String s, String[] strings) {
        // Counts by loading and measuring the matching rows; a null list counts as 0.
        List<MessageSysItem> list = query(s, strings, null);
        if(list != null) {
            return list.size();
        }
        return 0;
    }

    protected long insertItem(MessageSysItem item) {
        ContentValues values = new ContentValues();
        values.put("my_id", item.getMy_id());
        values.put("sys_msg_id", item.getSys_msg_id());
        values.put("push_at", item.getPush_at());
        values.put("message", item.getMessage());
        values.put("main_type", item.getMain_type());
        values.put("type", item.getType());
        // parseId reads the last URI segment as the row id; when insert returns null, -1 is
        // returned instead.
        Uri uri = context.getContentResolver().insert(MessageSysContract.CONTENT_URI, values);
        if (uri != null) {
            return ContentUris.parseId(uri);
        }
        return -1;
    }

    @Override
    protected List<MessageSysItem> queryPaged(String s, String[] strings, String sort, int row) {
        // Remains null when no cursor comes back, which callers must handle separately from an
        // empty list.
        List<MessageSysItem> list = null;
        Uri uri = MessageSysContract.CONTENT_URI;

        // a positive row count limits the number of returned rows
        if(row > 0) {
            // Example: row = 3 gives CONTENT_URI?limit=3.
            uri = uri.buildUpon()
                    .appendQueryParameter("limit", "" + row)
                    .build();
        }

        Cursor cursor = context.getContentResolver().query(uri, null, s, strings, sort);

        if (cursor != null) {
            list = new ArrayList<MessageSysItem>();

            while (cursor.moveToNext()) {
                MessageSysItem item = new MessageSysItem();
                item.setMy_id(cursor.getInt(cursor.getColumnIndexOrThrow("my_id")));
                // sys_msg_id is read as a string and push_at as an int, matching how insertItem
                // stores them.
                item.setSys_msg_id(cursor.getString(cursor.getColumnIndexOrThrow("sys_msg_id")));
                item.setPush_at(cursor.getInt(cursor.getColumnIndexOrThrow("push_at")));
                item.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
                item.setMain_type(cursor.getInt(cursor.getColumnIndexOrThrow("main_type")));
                item.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
                list.add(item);
            }
            cursor.close();
        }
        return list;
    }

    protected MessageSysItem findFirst(String s, String[] strings) {
        // Without a sort order, the first row depends on the provider's default ordering.
        List<MessageSysItem> list = query(s, strings, null);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
}
