package com.kk.sleep.dynamic;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.dynamic.detail.DynamicDetailActivity;
import com.kk.sleep.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The posts feed, a post's page with its comments, and publishing. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTest {

    public static JsonObject post(int accountId, String content, int flowers) throws Exception {
        JsonObject row = new JsonObject();
        row.addProperty("account_id", accountId);
        row.addProperty("content", content);
        row.addProperty("created_at", System.currentTimeMillis() / 1000);
        row.add("image_addr_list", new JsonArray());
        JsonObject tag = new JsonObject();
        tag.addProperty("key", 1);
        row.add("tag_info", tag);
        row.addProperty("comment_num", 0);
        row.addProperty("flower_num", flowers);
        row.addProperty("status", 1);
        return server().getStore().insert("dynamics", "dynamic_id", row);
    }

    /** The view with the id in any row (header rows included) of the list. */
    public static View inList(ListView list, int id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View found = list.getAdapter().getView(i, null, list).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String textInList(ListView list, int id) {
        View view = inList(list, id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static Activity openPost(int dynamicId) {
        Intent intent = new Intent(SleepApplication.getInstance(), DynamicDetailActivity.class).putExtra("dynamic_id", dynamicId);
        return Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
    }

    @Test
    public void newTabListsTheLatestPostsAndHotTabTheMostFlowered() throws Exception {
        User me = login("13900000001", "feeder", 0);
        post(me.getAccount_id(), "older but loved", 9);
        post(me.getAccount_id(), "newest", 0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final DynamicFragment newTab = DynamicFragment.newInstance(0);
        final DynamicFragment hotTab = DynamicFragment.newInstance(1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, newTab).add(android.R.id.content, hotTab).commitNow();
        newTab.setUserVisibleHint(true);
        hotTab.setUserVisibleHint(true);
        final ListView newList = (ListView) newTab.getView().findViewById(R.id.dynamic_listview);
        final ListView hotList = (ListView) hotTab.getView().findViewById(R.id.dynamic_listview);
        waitUntil(() -> newList.getAdapter().getCount() >= 3 && hotList.getAdapter().getCount() >= 3);
        assertEquals("newest", textInList(newList, R.id.dynamic_content_tv));
        assertEquals("older but loved", textInList(hotList, R.id.dynamic_content_tv));
    }

    @Test
    public void postPageShowsThePostAndAddsAComment() throws Exception {
        User me = login("13900000002", "commenter", 0);
        final int id = post(me.getAccount_id(), "good night", 0).get("dynamic_id").getAsInt();
        final Activity activity = openPost(id);
        final ListView list = (ListView) activity.findViewById(R.id.dynamic_detail_content_list);
        waitUntil(() -> "good night".equals(textInList(list, R.id.detail_dynamic_content_tv)));
        assertEquals("good night", textInList(list, R.id.detail_dynamic_content_tv));
        ((EditText) activity.findViewById(R.id.dynamic_detail_input_edit)).setText("sweet dreams");
        activity.findViewById(R.id.dynamic_detail_input_send_btn).performClick();
        waitUntil(() -> server().getStore().where("dynamic_comments", "dynamic_id", String.valueOf(id)).size() == 1);
        waitUntil(() -> "sweet dreams".equals(textInList(list, R.id.dynamic_comment_comment_tv)));
        assertEquals("sweet dreams", textInList(list, R.id.dynamic_comment_comment_tv));
    }

    @Test
    public void aDeletedPostClosesItsPageWithANotice() throws Exception {
        login("13900000003", "late", 0);
        final Activity activity = openPost(99999);
        waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("此条动态作者已经删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishingWithoutAPhotoIsRefused() throws Exception {
        login("13900000004", "poster", 0);
        Activity activity = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        activity.findViewById(R.id.dynamic_publish_btn).performClick();
        assertEquals("必须上传至少一张照片才可以发布动态", ShadowToast.getTextOfLatestToast());
        assertNull(server().getStore().find("dynamics", "content", ""));
    }
}
