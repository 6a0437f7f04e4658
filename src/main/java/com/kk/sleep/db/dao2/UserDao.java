/*
 * Converts User objects to and from rows at UserContract.CONTENT_URI through the ContentResolver,
 * providing BaseDao's storage hooks. insertItem flattens a User into flat columns and queryPaged
 * reads each of those columns back, so the two must keep the same column names. Nested data (tags,
 * privacy photos, attire and the two grade models) is stored as JSON text through JsonUtils and
 * parsed back into typed objects on read. Single-row lookup and counting build on the inherited
 * query method and the lists that queryPaged produces.
 */
package com.kk.sleep.db.dao2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.kk.sleep.db.BaseDao;
import com.kk.sleep.db.contract.UserContract;
import com.kk.sleep.model.AttireInfo;
import com.kk.sleep.model.Grade;
import com.kk.sleep.model.PrivacyPhotoInfo;
import com.kk.sleep.model.Tag;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class UserDao extends BaseDao{
    /**
     * Lazily built by getInstance and shared, holding the first caller's Context.
     */
    private static UserDao instance = null;

    public UserDao(Context context) {
        super(context);
    }

    @Override
    protected long doInsert(Object obj) {
        // Throws ClassCastException if the object is not a User.
        return insertItem((User)obj);
    }

    @Override
    protected long doUpdate(ContentValues values, String s, String[] strings) {
        // s is the where clause and strings holds its ? arguments; the provider returns the number
        // of rows changed.
        return context.getContentResolver().update(UserContract.CONTENT_URI, values, s, strings);
    }

    @Override
    protected long doDelete(String s, String[] strings) {
        // Returns the provider's count of deleted rows.
        return context.getContentResolver().delete(UserContract.CONTENT_URI, s, strings);
    }

    @Override
    protected List<User> doQuery(String s, String[] strings, String sort) {
        // A row count of 0 leaves out the limit, returning every matching user.
        return queryPaged(s, strings, sort, 0);
    }

    @Override
    protected Object doQuerySingle(String s, String[] strings) {
        // Returns a User, or null when no row matches.
        return findFirst(s, strings);
    }

    @Override
    protected int doCount(String s, String[] strings) {
        // The count comes from loading every matching row into a list; a null list gives 0.
        List<User> list = query(s, strings, null);
        if(list != null) {
            return list.size();
        }
        return 0;
    }

    public static synchronized UserDao getInstance(Context context) {
        // The synchronized method keeps concurrent first calls from building two instances; later
        // Context arguments are ignored.
        if (instance == null) {
            instance = new UserDao(context);
        }
        return instance;
    }

    protected long insertItem(User user) {
        ContentValues values = new ContentValues();
        values.put("account_id", user.getAccount_id());
        values.put("gender", user.getGender());
        values.put("nickname", user.getNickname());
        values.put("status", user.getStatus());
        values.put("emotion", user.getEmotion());
        values.put("birthday", user.getBirthday());
        values.put("logo_image_addr", user.getLogo_image_addr());
        values.put("age", user.getAge());
        values.put("description", user.getDescription());
        values.put("type", user.getType());
        values.put("call_num", user.getCall_num());
        values.put("call_duration", user.getCall_duration());
        values.put("sip_username", user.getSip_username());
        // The SIP credentials are written to the provider as they come from the User, with no
        // transformation here.
        values.put("sip_password", user.getSip_password());
        values.put("cost", user.getCost());
        // The tag list is serialised to JSON text and turned back into List<Tag> in queryPaged.
        values.put("tag", JsonUtils.toJson(user.getTag()));
        values.put("bwh", user.getBwh());
        values.put("height", user.getHeight());
        values.put("audio_addr", user.getAudio_addr());
        values.put("audio_size", user.getAudio_size());
        values.put("zodiac", user.getZodiac());
        values.put("bg_image_addr", user.getBg_image_addr());
        values.put("logo_thumb_image_addr", user.getLogo_thumb_image_addr());
        values.put("playState", user.getPlayState());
        // The balance fields are written from getters and read back with getString, so they come
        // back from storage as text.
        values.put("time_capsule_balance", user.getTime_capsule_balance());
        values.put("gold_coin_balance", user.getGold_coin_balance());
        values.put("contact", user.getContact());
        values.put("is_attention", user.getIs_attention());
        values.put("in_other_black", user.getIn_other_black());
        values.put("flower_num", user.getFlower_num());
        values.put("estimate", user.getEstimate());
        values.put("attention_count", user.getAttention_count());
        values.put("fans_count", user.getFans_count());
        values.put("msg_cost", user.getMsg_cost());
        values.put("glamour", user.getGlamour());
        values.put("wealth", user.getWealth());
        values.put("family_id", user.getFamily_id());
        values.put("family_name", user.getFamily_name());
        // privacy_photo_info, attire_info, glamour_grade_info and wealth_grade_info are stored as
        // JSON text, with the same columns parsed back into objects on read.
        values.put("privacy_photo_info", JsonUtils.toJson(user.getPrivacy_photo_info()));
        values.put("attire_info", JsonUtils.toJson(user.getAttire_info()));
        values.put("glamour_grade_info", JsonUtils.toJson(user.getGlamour_grade_info()));
        values.put("wealth_grade_info", JsonUtils.toJson(user.getWealth_grade_info()));
        values.put("red_bean_balance", user.getRed_bean_balance());
        // A non-null URI carries the new row id as its last path segment, which parseId extracts;
        // a null result returns -1.
        Uri uri = context.getContentResolver().insert(UserContract.CONTENT_URI, values);
        if (uri != null) {
            return ContentUris.parseId(uri);
        }
        return -1;
    }

    @Override
    protected List<User> queryPaged(String where, String[] selectionArgs, String sort, int row) {
        // Stays null only when the resolver returns no cursor; no matching users gives an empty
        // list.
        List<User> list = null;
        Uri uri = UserContract.CONTENT_URI;

        // a positive row count limits the number of returned rows
        if(row > 0) {
            // For example, row = 50 yields CONTENT_URI?limit=50, while 0 or a negative value
            // leaves the URI as is.
            uri = uri.buildUpon()
                    .appendQueryParameter("limit", "" + row)
                    .build();
        }

        Cursor cursor = context.getContentResolver().query(uri, null, where, selectionArgs, sort);

        if (cursor != null) {
            list = new ArrayList<User>();

            while (cursor.moveToNext()) {
                User user = new User();
                // Any column missing from the cursor makes getColumnIndexOrThrow throw
                // IllegalArgumentException, stopping the read.
                user.setAccount_id(cursor.getInt(cursor.getColumnIndexOrThrow("account_id")));
                user.setAge(cursor.getInt(cursor.getColumnIndexOrThrow("age")));
                user.setAudio_addr(cursor.getString(cursor.getColumnIndexOrThrow("audio_addr")));
                user.setBg_image_addr(cursor.getString(cursor.getColumnIndexOrThrow("bg_image_addr")));
                user.setBirthday(cursor.getString(cursor.getColumnIndexOrThrow("birthday")));
                user.setBwh(cursor.getString(cursor.getColumnIndexOrThrow("bwh")));
                user.setCall_duration(cursor.getInt(cursor.getColumnIndexOrThrow("call_duration")));
                user.setCall_num(cursor.getInt(cursor.getColumnIndexOrThrow("call_num")));
                // cost is read with getFloat, as are estimate and msg_cost below, so fractional
                // values are kept.
                user.setCost(cursor.getFloat(cursor.getColumnIndexOrThrow("cost")));
                user.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
                user.setEmotion(cursor.getString(cursor.getColumnIndexOrThrow("emotion")));
                user.setGender(cursor.getString(cursor.getColumnIndexOrThrow("gender")));
                user.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("height")));
                user.setLogo_image_addr(cursor.getString(cursor.getColumnIndexOrThrow("logo_image_addr")));
                user.setNickname(cursor.getString(cursor.getColumnIndexOrThrow("nickname")));
                user.setSip_password(cursor.getString(cursor.getColumnIndexOrThrow("sip_password")));
                user.setSip_username(cursor.getString(cursor.getColumnIndexOrThrow("sip_username")));
                user.setFlower_num(cursor.getInt(cursor.getColumnIndexOrThrow("flower_num")));
                user.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
                // Gson cannot see List<Tag> at runtime, so the anonymous TypeToken subclass
                // captures the element type and the parsed list holds Tag objects.
                user.setTag((List<Tag>) JsonUtils.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("tag")),new TypeToken<List<Tag>>() {
                }.getType()));
                user.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
                user.setAudio_size(cursor.getInt(cursor.getColumnIndexOrThrow("audio_size")));
                user.setZodiac(cursor.getString(cursor.getColumnIndexOrThrow("zodiac")));
                user.setLogo_thumb_image_addr(cursor.getString(cursor.getColumnIndexOrThrow("logo_thumb_image_addr")));
                user.setPlayState(cursor.getInt(cursor.getColumnIndexOrThrow("playState")));
                // time_capsule_balance, gold_coin_balance and red_bean_balance are read as
                // strings.
                user.setTime_capsule_balance(cursor.getString(cursor.getColumnIndexOrThrow("time_capsule_balance")));
                user.setGold_coin_balance(cursor.getString(cursor.getColumnIndexOrThrow("gold_coin_balance")));
                user.setContact(cursor.getString(cursor.getColumnIndexOrThrow("contact")));
                user.setIs_attention(cursor.getInt(cursor.getColumnIndexOrThrow("is_attention")));
                user.setIn_other_black(cursor.getInt(cursor.getColumnIndexOrThrow("in_other_black")));
                user.setEstimate(cursor.getFloat(cursor.getColumnIndexOrThrow("estimate")));
                user.setFamily_id(cursor.getString(cursor.getColumnIndexOrThrow("family_id")));
                user.setFamily_name(cursor.getString(cursor.getColumnIndexOrThrow("family_name")));
                user.setAttention_count(cursor.getInt(cursor.getColumnIndexOrThrow("attention_count")));
                user.setAttention_count(cursor.getInt(cursor.getColumnIndexOrThrow("attention_count")));
                user.setFans_count(cursor.getInt(cursor.getColumnIndexOrThrow("fans_count")));
                user.setMsg_cost(cursor.getFloat(cursor.getColumnIndexOrThrow("msg_cost")));
                user.setGlamour(cursor.getInt(cursor.getColumnIndexOrThrow("glamour")));
                user.setWealth(cursor.getInt(cursor.getColumnIndexOrThrow("wealth")));
                // A second TypeToken keeps the element type for the List<PrivacyPhotoInfo> parse.
                user.setPrivacy_photo_info((List<PrivacyPhotoInfo>) JsonUtils.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("privacy_photo_info")),new TypeToken<List<PrivacyPhotoInfo>>() {
                }.getType()));
                // Single objects parse with a plain class argument; both grade columns below use
                // the same Grade.GradeModel type.
                user.setAttire_info(JsonUtils.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("attire_info")),AttireInfo.class));
                user.setGlamour_grade_info(JsonUtils.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("glamour_grade_info")), Grade.GradeModel.class));
                user.setWealth_grade_info(JsonUtils.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("wealth_grade_info")), Grade.GradeModel.class));
                user.setRed_bean_balance(cursor.getString(cursor.getColumnIndexOrThrow("red_bean_balance")));
                list.add(user);
            }

            // The cursor is closed only after every row has been turned into a User.
            cursor.close();
        }
        return list;
    }

    protected User findFirst(String where, String[] selectionArgs) {
        // No sort order is given, so the first user returned depends on the provider's default
        // order.
        List<User> list = query(where, selectionArgs, null);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
}
