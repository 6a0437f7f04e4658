/*
 * Stores and loads GroupMsg records through the ContentResolver at GroupMsgContract.CONTENT_URI,
 * supplying the storage hooks that BaseDao declares. Reads go through queryPaged, which turns each
 * cursor row into a GroupMsg; doQuery, findFirst and doCount build on it through the inherited
 * query method. Writes go through insertItem. The body is kept as JSON text in a single column and
 * rebuilt into a GroupMsgBody on read, so insertItem and queryPaged must use the same column
 * names.
 */
package com.kk.sleep.db.dao2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.kk.sleep.db.BaseDao;
import com.kk.sleep.db.contract.GroupMsgContract;
import com.kk.sleep.model.GroupMsg;
import com.kk.sleep.model.GroupMsgBody;
import com.kk.sleep.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊天记录Dao层
 */

public class GroupMsgDao extends BaseDao {

    /**
     * Created lazily by getInstance and shared afterwards, holding the Context of the first
     * caller.
     */
    private static GroupMsgDao instance = null;

    public GroupMsgDao(Context context) {
        super(context);
    }

    @Override
    protected long doInsert(Object obj) {
        return insertItem((GroupMsg)obj);
    }

    @Override
    protected long doUpdate(ContentValues values, String where, String[] selectionArgs) {
        // Returns the row count the provider reports as changed; each ? in where is filled from
        // selectionArgs in order.
        return context.getContentResolver().update(GroupMsgContract.CONTENT_URI, values, where, selectionArgs);
    }

    @Override
    protected long doDelete(String where, String[] selectionArgs) {
        return context.getContentResolver().delete(GroupMsgContract.CONTENT_URI, where, selectionArgs);
    }

    @Override
    protected List<GroupMsg> doQuery(String where, String[] selectionArgs, String sort) {
        // A row count of 0 adds no limit parameter, so every matching row is returned.
        return queryPaged(where, selectionArgs, sort, 0);
    }

    @Override
    protected List<GroupMsg> queryPaged(String where, String[] selectionArgs, String sort, int row) {
        // Stays null when the resolver hands back no cursor, so callers get null there; zero
        // matching rows give an empty list instead.
        List<GroupMsg> list = null;
        Uri uri = GroupMsgContract.CONTENT_URI;

        // a positive row count limits the number of returned rows
        if(row > 0) {
            // For example, row = 20 turns the URI into CONTENT_URI?limit=20, while 0 or a negative
            // value leaves it unchanged.
            uri = uri.buildUpon()
                    .appendQueryParameter("limit", "" + row)
                    .build();
        }

        Cursor cursor = context.getContentResolver().query(uri, null, where, selectionArgs, sort);

        if (cursor != null) {
            list = new ArrayList<GroupMsg>();

            while (cursor.moveToNext()) {
                GroupMsg groupMsg = new GroupMsg();
                groupMsg.setCreated_at(cursor.getInt(cursor.getColumnIndexOrThrow("created_at")));
                // The message_id column feeds the msg_id property, the same pairing insertItem
                // uses when writing.
                groupMsg.setMsg_id(cursor.getString(cursor.getColumnIndexOrThrow("message_id")));
                groupMsg.setFaction_id(cursor.getInt(cursor.getColumnIndexOrThrow("faction_id")));
                groupMsg.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
                groupMsg.setBody(JsonUtils.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("body")), GroupMsgBody.class));
                list.add(groupMsg);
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
        // Counts by loading every matching row and measuring the list; a null list from a missing
        // cursor counts as 0.
        List<GroupMsg> list = query(where, selectionArgs, null);
        if(list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * 实现单例
     */
    public static synchronized GroupMsgDao getInstance(Context context) {
        // Because the method is synchronized, two threads cannot both see null and each build an
        // instance; a Context passed on later calls is ignored.
        if (instance == null) {
            instance = new GroupMsgDao(context);
        }
        return instance;
    }

    protected long insertItem(GroupMsg item) {
        ContentValues values = new ContentValues();
        //完善values
        values.put("created_at", item.getCreated_at());
        values.put("message_id", item.getMsg_id());
        values.put("faction_id", item.getFaction_id());
        values.put("type", item.getType());
        values.put("body", JsonUtils.toJson(item.getBody()));

        // ContentUris.parseId reads the last path segment of the returned URI as the new row id; a
        // null URI yields -1.
        Uri uri = context.getContentResolver().insert(GroupMsgContract.CONTENT_URI, values);
        if (uri != null) {
            return ContentUris.parseId(uri);
        }
        return -1;
    }

    protected GroupMsg findFirst(String where, String[] selectionArgs) {
        // No sort order is passed, so which matching row comes first depends on the provider's
        // default order.
        List<GroupMsg> list = query(where, selectionArgs, null);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
}
