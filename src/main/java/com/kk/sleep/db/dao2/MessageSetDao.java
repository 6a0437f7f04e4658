/*
 * Persists MessageSetItem records at MessageSetContract.CONTENT_URI through the ContentResolver
 * and rebuilds them from cursor rows, supplying each storage hook BaseDao declares. insertItem
 * writes eleven columns and queryPaged reads the same eleven back, so their column names must
 * match. findFirst and doCount both rest on the inherited query method, and through it on the list
 * queryPaged builds. Updates and deletes go straight to the provider with the caller's where
 * clause.
 */
package com.kk.sleep.db.dao2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.kk.sleep.db.BaseDao;
import com.kk.sleep.db.contract.MessageSetContract;
import com.kk.sleep.model.MessageSetItem;

import java.util.ArrayList;
import java.util.List;

public class MessageSetDao extends BaseDao {
    /**
     * Shared instance built on the first getInstance call.
     */
    private static MessageSetDao instance = null;

    public MessageSetDao(Context context) {
        super(context);
    }

    public static synchronized MessageSetDao getInstance(Context context) {
        // The synchronized method makes the null check and the construction one step, so at most
        // one instance comes from here; the Context from later calls is not used.
        if (instance == null) {
            instance = new MessageSetDao(context);
        }
        return instance;
    }

    @Override
    protected long doInsert(Object obj) {
        // A non-MessageSetItem argument throws ClassCastException at this cast.
        return insertItem((MessageSetItem)obj);
    }

    @Override
    protected long doUpdate(ContentValues values, String s, String[] strings) {
        // s is the where clause and strings fills its ? placeholders; the result is the number of
        // rows changed.
        return context.getContentResolver().update(MessageSetContract.CONTENT_URI, values, s, strings);
    }

    @Override
    protected long doDelete(String s, String[] strings) {
        // Returns the number of rows the provider deleted.
        return context.getContentResolver().delete(MessageSetContract.CONTENT_URI, s, strings);
    }

    @Override
    protected List<MessageSetItem> doQuery(String s, String[] strings, String sort) {
        // Row 0 means the URI carries no limit, so all matching rows are returned.
        return queryPaged(s, strings, sort, 0);
    }

    @Override
    protected Object doQuerySingle(String s, String[] strings) {
        // Returns a MessageSetItem, or null when nothing matches.
        return findFirst(s, strings);
    }

    @Override
    protected int doCount(String s, String[] strings) {
        // Counting loads every matching row; a null list from a missing cursor gives 0.
        List<MessageSetItem> list = query(s, strings, null);
        if(list != null) {
            return list.size();
        }
        return 0;
    }

    protected long insertItem(MessageSetItem item) {
        ContentValues values = new ContentValues();
        // The keys written here must match those read in queryPaged, or getColumnIndexOrThrow will
        // fail on read.
        values.put("my_id", item.getMy_id());
        values.put("account_id", item.getAccount_id());
        values.put("nickname", item.getNickname());
        values.put("logo_thumb_image_addr", item.getLogo_thumb_image_addr());
        values.put("count", item.getCount());
        values.put("last_message", item.getLast_message());
        values.put("created_at", item.getCreated_at());
        values.put("gold_num", item.getGold_num());
        values.put("set_type", item.getSet_type());
        values.put("markCount", item.getMarkCount());
        values.put("gender", item.getGender());
        // parseId takes the new row id from the end of the returned URI; a null URI gives -1.
        Uri uri = context.getContentResolver().insert(MessageSetContract.CONTENT_URI, values);
        if (uri != null) {
            return ContentUris.parseId(uri);
        }
        return -1;
    }

    @Override
    protected List<MessageSetItem> queryPaged(String s, String[] strings, String sort, int row) {
        // Null only when the resolver returns no cursor; a query with no matches gives an empty
        // list.
        List<MessageSetItem> list = null;
        Uri uri = MessageSetContract.CONTENT_URI;

        // a positive row count limits the number of returned rows
        if(row > 0) {
            // For example, row = 10 yields CONTENT_URI?limit=10; 0 or below keeps the bare URI.
            uri = uri.buildUpon()
                    .appendQueryParameter("limit", "" + row)
                    .build();
        }

        Cursor cursor = context.getContentResolver().query(uri, null, s, strings, sort);

        if (cursor != null) {
            list = new ArrayList<MessageSetItem>();

            while (cursor.moveToNext()) {
                MessageSetItem item = new MessageSetItem();
                item.setMy_id(cursor.getInt(cursor.getColumnIndexOrThrow("my_id")));
                item.setAccount_id(cursor.getInt(cursor.getColumnIndexOrThrow("account_id")));
                item.setNickname(cursor.getString(cursor.getColumnIndexOrThrow("nickname")));
                item.setLogo_thumb_image_addr(cursor.getString(cursor.getColumnIndexOrThrow("logo_thumb_image_addr")));
                item.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("count")));
                item.setLast_message(cursor.getString(cursor.getColumnIndexOrThrow("last_message")));
                // gold_num is read back with getFloat, so fractional values survive the round
                // trip.
                item.setGold_num(cursor.getFloat(cursor.getColumnIndexOrThrow("gold_num")));
                item.setCreated_at(cursor.getInt(cursor.getColumnIndexOrThrow("created_at")));
                item.setSet_type(cursor.getInt(cursor.getColumnIndexOrThrow("set_type")));
                item.setMarkCount(cursor.getInt(cursor.getColumnIndexOrThrow("markCount")));
                // gender is read as a string rather than a number.
                item.setGender(cursor.getString(cursor.getColumnIndexOrThrow("gender")));
                list.add(item);
            }
            cursor.close();
        }
        return list;
    }

    protected MessageSetItem findFirst(String s, String[] strings) {
        // No sort order is given, so the provider's default order decides which row is first.
        List<MessageSetItem> list = query(s, strings, null);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
}
