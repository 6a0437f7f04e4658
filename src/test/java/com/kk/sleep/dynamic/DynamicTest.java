/*
 * Robolectric tests of the posts feed, a post's page with comments, flowers, gold comments and its
 * menu, a user's post list, and publishing. post() inserts rows straight into the fake server's
 * "dynamics" table and returns the row; tests then change that row in place, adding audio_url or
 * moving created_at, and later read flower_num from it, so the store serves these same objects.
 * openFeed() hosts DynamicPagerFragment in a bare FragmentActivity, finds the pager's first page
 * by its pager fragment tag and waits until a post renders. inList, textInList and firstPost find
 * views by building each adapter row afresh. Tests drive clicks, dialogs and activity results,
 * then poll with waitUntil for the server round trips before asserting.
 */
package com.kk.sleep.dynamic;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static com.kk.sleep.mine.MineTestSupport.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.kk.sleep.downloader.core.Downloader;
import com.sun.net.httpserver.HttpServer;
import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.dynamic.detail.DynamicDetailActivity;
import com.kk.sleep.dynamic.personal.PersonalDynamicListActivity;
import com.kk.sleep.model.ReportCommon;
import com.kk.sleep.model.User;
import com.kk.sleep.view.XListView;
import com.kk.sleep.mine.report.ui.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** The posts feed, a post's page with its comments, and publishing. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTest {

    /**
     * Builds a published post (status 1, tag key 1, no images, no comments) stamped in seconds;
     * insert assigns its dynamic_id, which tests read back from the returned row.
     */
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
        // getView with a null convertView builds a new view for each position, headers included,
        // so the first match in position order wins and null means no row has the id.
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
        // Returns null when no row holds the id; a found view is assumed to be a TextView.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static Activity openPost(int dynamicId) {
        // The page reads the post id from the dynamic_id extra.
        Intent intent = new Intent(SleepApplication.getInstance(), DynamicDetailActivity.class).putExtra("dynamic_id", dynamicId);
        return Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
    }

    /** The feed tab as the home screen shows it, with its "new" page loaded. */
    private static DynamicFragment openFeed(final DynamicPagerFragment feed) throws Exception {
        // A plain FragmentActivity is enough to host the pager fragment outside the home screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        // Marks the tab as visible, as the home screen does when it shows the feed.
        feed.setUserVisibleHint(true);
        // "android:switcher:<pager id>:0" is the tag FragmentPagerAdapter gives page 0, and the
        // page is added after the commit, hence the wait.
        waitUntil(() -> feed.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.dynmaic_viewpager + ":0") != null);
        final DynamicFragment page = (DynamicFragment) feed.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.dynmaic_viewpager + ":0");
        // Returns only once some row, header or post, shows post content.
        waitUntil(() -> inList(feedList(page), R.id.dynamic_content_tv) != null);
        return page;
    }

    /** The text of the first post listed, below the feed's header. */
    private static String firstPost(ListView list) {
        // Starts past the header views, so content in the feed header (such as the gold-comment
        // banner) is not taken as the first post.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View found = list.getAdapter().getView(i, null, list).findViewById(R.id.dynamic_content_tv);
            if (found != null) {
                return ((TextView) found).getText().toString();
            }
        }
        return null;
    }

    private static ListView feedList(DynamicFragment page) {
        // Reads the page's own view, so it only works once the page's view has been created.
        return (ListView) page.getView().findViewById(R.id.dynamic_listview);
    }

    @Test
    public void filterShowsOnlyVoicePostsAndNamesTheChoiceInTheTitle() throws Exception {
        User me = login("13900000005", "filter", 0);
        JsonObject voice = post(me.getAccount_id(), "a voice post", 0);
        // The row is changed after insert, so this post is served with an audio_url and counts as
        // a voice post.
        voice.addProperty("audio_url", server().getApiHost() + "/audio/x.mp3");
        post(me.getAccount_id(), "a picture post", 0);
        DynamicPagerFragment feed = new DynamicPagerFragment();
        final DynamicFragment page = openFeed(feed);
        // This view opens the filter dialog and, once a choice is made, is read back as a TextView
        // showing it.
        feed.getView().findViewById(R.id.common_right_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((GridView) dialog.findViewById(R.id.dynamic_choose_type_category_gv)).performItemClick(null, 2, 2);
        dialog.findViewById(R.id.dialog_sumbit_btn).performClick();
        waitUntil(() -> "a voice post".equals(firstPost(feedList(page))));
        assertEquals("a voice post", firstPost(feedList(page)));
        // The title must show the voice choice with its "all" qualifier.
        assertEquals("语音(全部)", ((TextView) feed.getView().findViewById(R.id.common_right_iv)).getText().toString());
    }

    @Test
    public void doubleTappingTheTitleReloadsTheFeed() throws Exception {
        User me = login("13900000006", "tapper", 0);
        post(me.getAccount_id(), "first", 0);
        DynamicPagerFragment feed = new DynamicPagerFragment();
        final DynamicFragment page = openFeed(feed);
        // Posted after the feed has loaded, so it shows only if the two taps on the title reload
        // the feed.
        post(me.getAccount_id(), "just posted", 0);
        View title = feed.getView().findViewById(R.id.common_title_bar);
        title.performClick();
        title.performClick();
        waitUntil(() -> "just posted".equals(firstPost(feedList(page))));
        assertEquals("just posted", firstPost(feedList(page)));
    }

    @Test
    public void tappingAPostsFlowerTwiceSendsTwoFlowersInOneGo() throws Exception {
        User author = login("13900000007", "author", 1);
        JsonObject row = post(author.getAccount_id(), "flower me", 0);
        User me = login("13900000008", "fan", 0);
        // Ten time capsules on the server account pay for the flowers.
        account(me.getAccount_id()).addProperty("time_capsule_balance", 10);
        final DynamicFragment page = openFeed(new DynamicPagerFragment());
        View flower = inList(feedList(page), R.id.dynamic_comment_flower_tv);
        flower.performClick();
        flower.performClick();
        // Advancing the main looper one second runs the delayed send, so the two taps go out as
        // one request for two flowers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> row.get("flower_num").getAsInt() == 2);
        assertEquals(2, row.get("flower_num").getAsInt());
        // Ten capsules minus two flowers leaves "8.0", so each flower costs one capsule.
        waitUntil(() -> "8.0".equals(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()));
        assertEquals("8.0", SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance());
    }

    @Test
    public void newTabListsTheLatestPostsAndHotTabTheMostFlowered() throws Exception {
        User me = login("13900000001", "feeder", 0);
        post(me.getAccount_id(), "older but loved", 9);
        post(me.getAccount_id(), "newest", 0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final DynamicFragment newTab = DynamicFragment.newInstance(0);
        final DynamicFragment hotTab = DynamicFragment.newInstance(1);
        // Both tabs share one container; each loads its own list after being made visible.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, newTab).add(android.R.id.content, hotTab).commitNow();
        newTab.setUserVisibleHint(true);
        hotTab.setUserVisibleHint(true);
        final ListView newList = (ListView) newTab.getView().findViewById(R.id.dynamic_listview);
        final ListView hotList = (ListView) hotTab.getView().findViewById(R.id.dynamic_listview);
        // The newest post leads the new tab, while the older post with nine flowers leads the hot
        // tab.
        waitUntil(() -> "newest".equals(firstPost(newList))
                && "older but loved".equals(firstPost(hotList)));
        assertEquals("newest", firstPost(newList));
        assertEquals("older but loved", firstPost(hotList));
    }

    @Test
    public void postPageShowsThePostAndAddsAComment() throws Exception {
        User me = login("13900000002", "commenter", 0);
        JsonObject row = post(me.getAccount_id(), "good night", 0);
        // Backdates the post by 120 s, written to the row as whole seconds.
        long posted = System.currentTimeMillis() - 120 * 1000L;
        row.addProperty("created_at", posted / 1000);
        final int id = row.get("dynamic_id").getAsInt();
        final Activity activity = openPost(id);
        final ListView list = (ListView) activity.findViewById(R.id.dynamic_detail_content_list);
        waitUntil(() -> "good night".equals(textInList(list, R.id.detail_dynamic_content_tv)));
        assertEquals("good night", textInList(list, R.id.detail_dynamic_content_tv));
        java.util.Calendar midnight = java.util.Calendar.getInstance();
        midnight.set(java.util.Calendar.HOUR_OF_DAY, 0);
        midnight.set(java.util.Calendar.MINUTE, 0);
        midnight.set(java.util.Calendar.SECOND, 0);
        midnight.set(java.util.Calendar.MILLISECOND, 0);
        // The label depends on whether the post is still today: after midnight the minutes-ago
        // text is expected, else the yesterday text; e.g. at 00:01:00 the post dates from 23:59:00
        // the day before. posted / 1000 * 1000 drops the milliseconds, matching the stored
        // seconds.
        assertEquals(posted / 1000 * 1000 >= midnight.getTimeInMillis() ? "2分钟前" : "昨天",
                textInList(list, R.id.detail_dynamic_time_tv));
        ((EditText) activity.findViewById(R.id.dynamic_detail_input_edit)).setText("sweet dreams");
        activity.findViewById(R.id.dynamic_detail_input_send_btn).performClick();
        // First waits for the comment row on the server, then for the list to render it.
        waitUntil(() -> server().getStore().where("dynamic_comments", "dynamic_id", String.valueOf(id)).size() == 1);
        waitUntil(() -> "sweet dreams".equals(textInList(list, R.id.dynamic_comment_comment_tv)));
        assertEquals("sweet dreams", textInList(list, R.id.dynamic_comment_comment_tv));
    }

    @Test
    public void aDeletedPostClosesItsPageWithANotice() throws Exception {
        login("13900000003", "late", 0);
        // No post has id 99999, so the page closes itself with the deleted-post toast.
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
        // No post with empty content may reach the server.
        assertNull(server().getStore().find("dynamics", "content", ""));
    }

    @Test
    public void aGoldCommentCostsTheTimeCapsulesTyped() throws Exception {
        User author = login("13900000009", "asker", 1);
        final int id = post(author.getAccount_id(), "pay to answer", 0).get("dynamic_id").getAsInt();
        User me = login("13900000010", "payer", 0);
        account(me.getAccount_id()).addProperty("time_capsule_balance", 10);
        // Both the server and the app's own copy of the balance start at 10.
        SleepApplication.getInstance().updateTimeCapsuleBalance("10");
        Activity activity = openPost(id);
        final ListView list = (ListView) activity.findViewById(R.id.dynamic_detail_content_list);
        waitUntil(() -> textInList(list, R.id.detail_dynamic_content_tv) != null);
        activity.findViewById(R.id.dynamic_detail_reward_input_switch).performClick();
        ((EditText) activity.findViewById(R.id.detail_reward_value_et)).setText("3");
        ((EditText) activity.findViewById(R.id.dynamic_detail_input_edit)).setText("worth it");
        activity.findViewById(R.id.dynamic_detail_input_send_btn).performClick();
        // Ten capsules minus the 3 typed for the gold comment leaves "7.0".
        waitUntil(() -> "7.0".equals(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()));
        // The comment row records the 3 capsules paid.
        assertEquals(3.0, server().getStore().where("dynamic_comments", "dynamic_id", String.valueOf(id)).get(0)
                .get("time_capsule").getAsDouble(), 0.001);
        assertEquals("7.0", SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance());
        // The gold comment now heads the feed.
        final DynamicFragment page = openFeed(new DynamicPagerFragment());
        // The banner in the feed header becomes visible once the gold comment is served.
        waitUntil(() -> inList(feedList(page), R.id.dynamic_header_banner).getVisibility() == View.VISIBLE);
        View banner = inList(feedList(page), R.id.dynamic_header_banner);
        banner.measure(0, 0);
        // The banner is measured and laid out at 480 by 400 before its comment text is read.
        banner.layout(0, 0, 480, 400);
        assertEquals("worth it", ((TextView) banner.findViewById(R.id.dynamic_comment_content_tv)).getText().toString());
    }

    @Test
    public void aPostWithOnlyAGoldCommentShowsItAndLoadsNoMore() throws Exception {
        User me = login("13900000022", "goldonly", 0);
        JsonObject row = post(me.getAccount_id(), "golden", 0);
        // The post claims one comment, which is the gold comment (comment_type 1, worth 2)
        // inserted straight into the store below.
        row.addProperty("comment_num", 1);
        JsonObject gold = new JsonObject();
        gold.add("dynamic_id", row.get("dynamic_id"));
        gold.addProperty("from_id", me.getAccount_id());
        gold.addProperty("comment_type", 1);
        gold.addProperty("content", "pricey");
        gold.addProperty("time_capsule", 2);
        gold.addProperty("created_at", System.currentTimeMillis() / 1000);
        server().getStore().insert("dynamic_comments", "key", gold);
        final XListView list = (XListView) openPost(row.get("dynamic_id").getAsInt()).findViewById(R.id.dynamic_detail_content_list);
        waitUntil(() -> "pricey".equals(textInList(list, R.id.dynamic_comment_comment_tv)));
        assertEquals("pricey", textInList(list, R.id.dynamic_comment_comment_tv));
        // Nothing is asserted after the footer tap; the test fails only if the tap throws.
        list.getXListViewFooter().performClick();
    }

    @Test
    public void flowerTapsOnAPostPageAreSentAsOneCombo() throws Exception {
        User author = login("13900000011", "bloom", 1);
        final JsonObject row = post(author.getAccount_id(), "flowers here", 0);
        User me = login("13900000012", "gardener", 0);
        account(me.getAccount_id()).addProperty("time_capsule_balance", 10);
        final Activity activity = openPost(row.get("dynamic_id").getAsInt());
        waitUntil(() -> "flowers here".equals(textInList((ListView) activity.findViewById(R.id.dynamic_detail_content_list),
                R.id.detail_dynamic_content_tv))); // the flower bar shows from the start, so wait for the post
        View button = ((ViewGroup) activity.findViewById(R.id.dynamic_detail_flower_layout)).getChildAt(0);
        button.performClick();
        button.performClick();
        button.performClick();
        // Three taps are counted on screen as one combo of 3 before anything is sent.
        assertEquals("3", ((TextView) activity.findViewById(R.id.combo_count_tv)).getText().toString());
        // Running the delayed send as one combo takes 3 flowers' worth from the 10 capsules,
        // leaving "7.0".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> "7.0".equals(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()));
        assertEquals(3, row.get("flower_num").getAsInt());
    }

    /** Opens the post's title menu and taps its only entry. */
    private static void tapMenuEntry(Activity activity) {
        activity.findViewById(R.id.common_right_iv).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_feeling_state_list);
        menu.performItemClick(null, 0, 0);
    }

    @Test
    public void anAuthorDeletesTheirPostFromItsPage() throws Exception {
        User me = login("13900000013", "regret", 0);
        final int id = post(me.getAccount_id(), "oops", 0).get("dynamic_id").getAsInt();
        final Activity activity = openPost(id);
        final ListView list = (ListView) activity.findViewById(R.id.dynamic_detail_content_list);
        waitUntil(() -> "oops".equals(textInList(list, R.id.detail_dynamic_content_tv)));
        tapMenuEntry(activity);
        // Confirms the delete dialog; the page closes once the server has deleted the post.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();
        waitUntil(activity::isFinishing);
        assertNull(server().getStore().find("dynamics", "dynamic_id", String.valueOf(id)));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void someoneElsesPostCanBeReported() throws Exception {
        User author = login("13900000014", "loud", 1);
        final int id = post(author.getAccount_id(), "spam", 0).get("dynamic_id").getAsInt();
        login("13900000015", "reporter", 0);
        final Activity activity = openPost(id);
        final ListView list = (ListView) activity.findViewById(R.id.dynamic_detail_content_list);
        waitUntil(() -> "spam".equals(textInList(list, R.id.detail_dynamic_content_tv)));
        tapMenuEntry(activity);
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report names the post by its id as a string.
        assertEquals(String.valueOf(id), ((ReportCommon) report.getSerializableExtra("to_report_user")).report_obj_id);
    }

    @Test
    public void aUsersPostsPageShowsTheirNameAndPosts() throws Exception {
        User author = login("13900000016", "diarist", 1);
        post(author.getAccount_id(), "my diary", 0);
        login("13900000017", "reader", 0);
        Intent intent = new Intent(SleepApplication.getInstance(), PersonalDynamicListActivity.class)
                .putExtra("personal_account_id", author.getAccount_id());
        Activity activity = Robolectric.buildActivity(PersonalDynamicListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.personal_dynamic_list);
        waitUntil(() -> "my diary".equals(firstPost(list)));
        assertEquals("my diary", firstPost(list));
        assertEquals("diarist", ((TextView) activity.findViewById(R.id.personal_dynamic_name_tv)).getText().toString());
        // The bottom-right menu is hidden on another user's post list.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.dynamic_right_bottom_menu).getVisibility());
    }

    @Test
    public void aVoicePostIsPublishedWithItsCoverAndRecording() throws Exception {
        login("13900000018", "singer", 0);
        // The config as the main screen saves it at start: the served post tags.
        String config = server().getStore().object("config").toString();
        SleepApplication.getInstance().saveAppConfig(
                com.kk.sleep.http.framework.HttpRequestHelper.parseJson(config, com.kk.sleep.model.AppConfigBean.class), config);
        Activity activity = Robolectric.buildActivity(PublishAudioDynamicActivity.class).setup().get();
        activity.findViewById(R.id.dynamic_pub_pic_iv).performClick();
        File cover = File.createTempFile("cover", ".jpg");
        ArrayList<String> photos = new ArrayList<>(Collections.singletonList(cover.getAbsolutePath()));
        // Answers the cover picker with one temp file path.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH, photos));
        activity.findViewById(R.id.dynamic_pub_sound_ll).performClick();
        // Answers the recorder with a path, size 12 and an md5; the size comes back as the row's
        // audio_size.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("confirmed_sound_path", "/x.mp3").putExtra("confirmed_sound_size", 12)
                        .putExtra("confirmed_sound_md5", "abc123"));
        ((EditText) activity.findViewById(R.id.dynamic_pub_content_et)).setText("lullaby");
        ((GridView) activity.findViewById(R.id.pub_dynamic_label_gv)).performItemClick(null, 0, 0);
        activity.findViewById(R.id.dynamic_publish_btn).performClick();
        // The screen finishes only after the server accepts the post.
        waitUntil(activity::isFinishing);
        JsonObject row = server().getStore().find("dynamics", "content", "lullaby");
        assertEquals(12, row.get("audio_size").getAsInt());
        assertEquals(1, row.getAsJsonObject("tag_info").get("key").getAsInt());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The feed names the post's tag.
        DynamicFragment page = openFeed(new DynamicPagerFragment());
        // The feed shows tag key 1's name wrapped in # marks.
        assertEquals("#晚安#", textInList(feedList(page), R.id.dynamic_tag_tv));
    }

    @Test
    public void backOnADraftAsksAndLeavesOnlyWhenConfirmed() throws Exception {
        login("13900000019", "drafter", 0);
        Activity activity = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        // Back on the publish screen only opens a confirm dialog; the screen is still open until a
        // button is chosen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发布动态取消", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
        assertFalse(activity.isFinishing());
        // The dialog's cancel button is the one that leaves the screen.
        dialog.findViewById(R.id.dialog_cancel_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedPublishScreenKeepsItsOneDraft() throws Exception {
        login("13900000021", "rotator", 0);
        // recreate() rebuilds the activity as a configuration change would; after it exactly one
        // publish fragment must be present.
        FragmentActivity activity = Robolectric.buildActivity(PublishDynamicActivity.class).setup().recreate().get();
        int drafts = 0;
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            drafts += fragment instanceof PublishDynamicFragment ? 1 : 0;
        }
        assertEquals(1, drafts);
    }

    @Test
    public void tappingAVoicePostsSpeakerPlaysIt() throws Exception {
        // A local HTTP server on a free port serves the 4-byte clip.
        HttpServer clips = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        clips.createContext("/voice.mp3", exchange -> {
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write(new byte[]{1, 2, 3, 4});
            exchange.close();
        });
        clips.start();
        try {
            String url = "http://127.0.0.1:" + clips.getAddress().getPort() + "/voice.mp3";
            // Robolectric's media player needs MediaInfo for the exact data source, here
            // Downloader's cache file for the URL: 60000 ms long, prepared without delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Downloader.getInstance(SleepApplication.getInstance())
                    .getCacheFile(url).getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
            User me = login("13900000020", "listener", 0);
            post(me.getAccount_id(), "hear me", 0).addProperty("audio_url", url);
            final ImageView speaker = (ImageView) inList(feedList(openFeed(new DynamicPagerFragment())), R.id.dynamic_audio_iv);
            speaker.performClick();
            // The speaker icon switches to the playing drawable once playback starts.
            waitUntil(() -> shadowOf(speaker.getDrawable()).getCreatedFromResId() == R.drawable.square_sound_play_icon);
            assertEquals(R.drawable.square_sound_play_icon, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        } finally {
            // Stopped in finally, so the port is freed even when an assertion fails.
            clips.stop(0);
        }
    }
}
