/*
 * Robolectric tests of the profile screen (GalleryActivity), the gift wall (GiftActivity) and the
 * achievement hall (FruitionListActivity), run against the server and store from MineTestSupport.
 * Each test logs in fresh accounts with unique numbers, and the account logged in last is the
 * acting user, as the from_account_id checks show. Each test then clicks real views and checks
 * both the screen and the rows the server stored. Loading is asynchronous, so assertions come
 * after waitUntil polls. Helpers open a loaded profile, find views in its list rows, tap a gift
 * and put a fragment over the profile.
 */
package com.kk.sleep.Gallery;

import static com.kk.sleep.dynamic.DynamicTest.inList;
import static com.kk.sleep.dynamic.DynamicTest.textInList;
import static com.kk.sleep.mine.MineTestSupport.account;
import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kk.sleep.Gallery.achive.FruitionListActivity;
import com.kk.sleep.Gallery.gift.GiftActivity;
import com.kk.sleep.Gallery.gift.GiftListFragment;
import com.kk.sleep.Gallery.ui.GalleryActivity;
import com.kk.sleep.R;
import com.google.gson.JsonObject;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.friend.dialog.AddFriendDialog;
import com.kk.sleep.message.chat.ChatActivity;
import com.kk.sleep.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** A user's profile ("space"), their gift wall and their achievements. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void profileShowsTheUserAndFollowReachesTheServer() throws Exception {
        // The third argument is the account type; the profiled account is type 1 and the visitor
        // 0, and TYPE 1 is passed in the intent below to match.
        final User sleeper = login("13910000001", "sleeper", 1);
        final User me = login("13910000002", "visitor", 0);
        // 12345 fans is expected to show as 1.2万, since 12345 / 10000 = 1.2345 is shown to one
        // decimal.
        account(sleeper.getAccount_id()).addProperty("fans_count", 12345);
        account(sleeper.getAccount_id()).addProperty("glamour", 30);
        Intent intent = new Intent(SleepApplication.getInstance(), GalleryActivity.class)
                .putExtra("account_id", sleeper.getAccount_id()).putExtra("TYPE", 1);
        FragmentActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.dynamic_gallery);
        // The header is a row of the list, so its text is read through textInList once the profile
        // data has filled it.
        waitUntil(() -> "sleeper".equals(textInList(list, R.id.space_nickname)));
        assertEquals("sleeper", textInList(list, R.id.space_nickname));
        assertEquals("粉丝 1.2万", textInList(list, R.id.space_attention_tv));
        assertEquals("魅力 30", textInList(list, R.id.space_wealth_tv));
        // The profile fades its own title bar; other screens' bars keep their colour.
        assertEquals(255, activity.getResources().getDrawable(R.color.com_night_title_bg).getAlpha());
        // Tapping the fans row sends the follow request, and the toast appears once it has been
        // answered.
        inList(list, R.id.space_attention_tv).performClick();
        waitUntil(() -> "已关注".equals(ShadowToast.getTextOfLatestToast()));
        // The stored attention row has the visitor as from_account_id and the profiled account as
        // to_account_id.
        assertEquals(String.valueOf(sleeper.getAccount_id()), server().getStore()
                .where("attentions", "from_account_id", String.valueOf(me.getAccount_id())).get(0).get("to_account_id").getAsString());
    }

    @Test
    public void giftWallSendsAGiftToASleeper() throws Exception {
        final User sleeper = login("13910000003", "gifted", 1);
        User me = login("13910000004", "giver", 0);
        // The giver starts with a balance of 10, and the check below expects 9 after one first
        // gift, so that gift costs 1.
        account(me.getAccount_id()).addProperty("time_capsule_balance", 10);
        Intent intent = new Intent(SleepApplication.getInstance(), GiftActivity.class).putExtra("send_to_gift_user", sleeper);
        FragmentActivity activity = Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
        // The gift wall is the activity's first fragment.
        final GiftListFragment wall = (GiftListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        waitUntil(() -> tapFirstGift(wall)); // (other tests' gifts share the table, so wait on the tap itself)
        waitUntil(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one gift row is addressed to the fresh recipient, so gifts from other tests do
        // not change this count.
        assertEquals(1, server().getStore().where("gifts", "to_account_id", String.valueOf(sleeper.getAccount_id())).size());
        assertEquals(9.0, account(me.getAccount_id()).get("time_capsule_balance").getAsDouble(), 0.001);
    }

    /** Taps the first gift of the first category (row 0 is the category title) and then "赠送". */
    private static boolean tapFirstGift(GiftListFragment wall) {
        try {
            // Before the list has loaded, position 1 does not exist and the click throws, so the
            // poll tries again.
            wall.onGiftClick(wall.getView(), 1);
        } catch (IndexOutOfBoundsException notLoadedYet) {
            return false;
        }
        // The tap opens a popup, read from the application shadow; if none has appeared yet, the
        // poll retries.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null) {
            return false;
        }
        // Returning true ends the waitUntil poll after this single send, so exactly one gift is
        // sent.
        popup.getContentView().findViewById(R.id.gift_list_send_gift_btn).performClick();
        return true;
    }

    @Test
    public void achievementsWithoutAUserCloseWithANotice() {
        // Started without an account_id extra, the hall finishes itself during setup and shows a
        // toast about the missing id.
        FragmentActivity activity = Robolectric.buildActivity(FruitionListActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("获取参数id失败，无法显示他/她的成就列表", ShadowToast.getTextOfLatestToast());
    }

    /** The user's profile, loaded. */
    private static FragmentActivity profile(User user) throws Exception {
        // TYPE comes from the user's own type, so the screen is opened for the right kind of
        // account.
        Intent intent = new Intent(SleepApplication.getInstance(), GalleryActivity.class)
                .putExtra("account_id", user.getAccount_id()).putExtra("TYPE", user.getType());
        FragmentActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.dynamic_gallery);
        // Returns only once the header row shows this user's nickname, so callers get a profile
        // that has finished loading.
        waitUntil(() -> user.getNickname().equals(textInList(list, R.id.space_nickname)));
        return activity;
    }

    private static View inProfile(FragmentActivity activity, int id) {
        // Profile content lives in rows of the dynamic_gallery list, so the id is looked up in
        // those rows through inList.
        return inList((ListView) activity.findViewById(R.id.dynamic_gallery), id);
    }

    @Test
    public void anOwnerAddsAPickedPhotoToTheAlbum() throws Exception {
        final User me = login("13910000005", "collector", 0);
        FragmentActivity activity = profile(me);
        // On the user's own empty album, the first slot starts the photo picker for a result.
        inProfile(activity, R.id.dynamic_pic_img1).performClick();
        ArrayList<String> photos = new ArrayList<>(Collections.singletonList(File.createTempFile("album", ".jpg").getAbsolutePath()));
        // Feeds the picker's answer back with one temporary JPEG. The request intent is taken from
        // the activity that was started, so the result matches the request that was made.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH, photos));
        // Advances the main looper 100 ms so delayed posts from handling the result run before
        // polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The second slot becomes visible once the album holds a photo; the delete test below
        // checks the reverse.
        waitUntil(() -> inProfile(activity, R.id.dynamic_pic_img2).getVisibility() == View.VISIBLE);
        assertEquals(1, server().getStore().where("album", "account_id", String.valueOf(me.getAccount_id())).size());
    }

    @Test
    public void anOwnerDeletesAnAlbumPhotoFromItsViewer() throws Exception {
        final User me = login("13910000006", "tidy", 0);
        // Seeds one album photo owned by this user directly in the store, before the profile loads
        // it.
        JsonObject photo = server().getStore().insert("album", "id", new JsonObject());
        photo.addProperty("account_id", String.valueOf(me.getAccount_id()));
        photo.addProperty("image_addr", "http://127.0.0.1/a.jpg");
        photo.addProperty("image_thumb_addr", "http://127.0.0.1/a_s.jpg");
        final FragmentActivity activity = profile(me);
        waitUntil(() -> inProfile(activity, R.id.dynamic_pic_img2).getVisibility() == View.VISIBLE);
        // With a photo present, the first slot starts an activity for a result, and answering with
        // deleteIndex 0 removes photo 0.
        inProfile(activity, R.id.dynamic_pic_img1).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("deleteIndex", 0));
        waitUntil(() -> inProfile(activity, R.id.dynamic_pic_img2).getVisibility() != View.VISIBLE);
        // The server's album rows for this user must be gone, not just the slot on screen.
        assertTrue(server().getStore().where("album", "account_id", String.valueOf(me.getAccount_id())).isEmpty());
    }

    @Test
    public void bottomBarOpensAChatAndAFriendRequest() throws Exception {
        User sleeper = login("13910000007", "chatty", 1);
        // This second login makes it the acting user, who opens the chat with and the friend
        // request to the profiled account.
        login("13910000008", "shy", 0);
        FragmentActivity activity = profile(sleeper);
        activity.findViewById(R.id.space_function_chat_ll).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        activity.findViewById(R.id.space_function_friend_ll).performClick();
        // The friend button shows AddFriendDialog at once; idling lets the dialog lay out, so its
        // submit button gets a width above zero.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AddFriendDialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).getWidth() > 0);
    }

    @Test
    public void aVisitorBlacklistsTheUserFromTheTitleMenu() throws Exception {
        User sleeper = login("13910000009", "rude", 1);
        final User me = login("13910000010", "annoyed", 0);
        FragmentActivity activity = profile(sleeper);
        // The right title icon opens a menu dialog, and position 1 in its list is the blacklist
        // entry for a visitor.
        activity.findViewById(R.id.common_right_iv).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mine_index_menu_chooser_lv)).performItemClick(null, 1, 1);
        // Waits for the blacklist row, then checks that it names the profiled account; the toast
        // is polled separately after that.
        waitUntil(() -> !server().getStore().where("blacklist", "from_account_id", String.valueOf(me.getAccount_id())).isEmpty());
        assertEquals(String.valueOf(sleeper.getAccount_id()), server().getStore()
                .where("blacklist", "from_account_id", String.valueOf(me.getAccount_id())).get(0).get("to_account_id").getAsString());
        waitUntil(() -> "已经把 rude 加入黑名单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已经把 rude 加入黑名单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileRowsOpenTheGiftWallAchievementsAndPosts() throws Exception {
        User sleeper = login("13910000011", "famous", 1);
        User me = login("13910000012", "curious", 0);
        // Seeds one gift received by the profiled account, which earns its first receiving
        // achievement in the hall.
        JsonObject gift = server().getStore().insert("gifts", null, new JsonObject());
        gift.addProperty("from_account_id", me.getAccount_id());
        gift.addProperty("to_account_id", sleeper.getAccount_id());
        gift.addProperty("gift_id", 1);
        gift.addProperty("num", 1);
        FragmentActivity activity = profile(sleeper);
        // getNextStartedActivity removes the intent it returns, so each row is tapped and checked
        // in turn.
        inProfile(activity, R.id.space_gift_total_rl).performClick();
        assertEquals(GiftActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        inProfile(activity, R.id.space_fruition_total_rl).performClick();
        Intent hall = shadowOf(activity).getNextStartedActivity();
        assertEquals(FruitionListActivity.class.getName(), hall.getComponent().getClassName());
        // The hall shows the account's own achievements: the gift it received earned the first one of receiving.
        FragmentActivity achievements = Robolectric.buildActivity(FruitionListActivity.class, hall).setup().get();
        final android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) achievements.findViewById(R.id.fruition_list_rv);
        // Waits until exactly three items show a count.
        waitUntil(() -> counts(grid).size() == 3);
        // 送礼: 初次送礼, 慷慨解囊 not earned; 收礼: 初次收礼 earned
        assertEquals(java.util.Arrays.asList("x0", "x0", "x1"), counts(grid));
        inProfile(activity, R.id.space_gift_dynamic_content_rl).performClick();
        Intent posts = shadowOf(activity).getNextStartedActivity();
        // -1 is the default for a missing extra, so a match shows the posts row passed the
        // profiled account.
        assertEquals(sleeper.getAccount_id(), posts.getIntExtra("personal_account_id", -1));
    }

    /** The counts the achievement grid shows, in order. */
    private static java.util.List<String> counts(android.support.v7.widget.RecyclerView grid) {
        // Measures with unspecified (0) specs and lays out at 480 by 1600, so the RecyclerView
        // creates and binds its visible items before they are read.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 1600);
        java.util.List<String> counts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView num = (TextView) grid.getChildAt(i).findViewById(R.id.rv_item_num);
            // Children without rv_item_num are skipped, so only the count texts are collected.
            if (num != null) {
                counts.add(num.getText().toString());
            }
        }
        return counts;
    }

    @Test
    public void aGiftSentFromTheProfileAnimatesOnIt() throws Exception {
        User sleeper = login("13910000013", "adored", 1);
        User me = login("13910000014", "admirer", 0);
        // A balance of 10 lets the admirer pay for the gift chosen below.
        account(me.getAccount_id()).addProperty("time_capsule_balance", 10);
        final FragmentActivity activity = profile(sleeper);
        activity.findViewById(R.id.space_function_gift_ll).performClick();
        // The dialog is added to the child fragment manager of the activity's first fragment,
        // under the tag sendGift.
        final Fragment space = activity.getSupportFragmentManager().getFragments().get(0);
        waitUntil(() -> space.getChildFragmentManager().findFragmentByTag("sendGift") != null);
        final DialogFragment dialog = (DialogFragment) space.getChildFragmentManager().findFragmentByTag("sendGift");
        // Waits for the dialog's view and for its gift list to become visible after the gifts
        // load.
        waitUntil(() -> dialog.getView() != null && dialog.getView().findViewById(R.id.send_gift_list_ll).getVisibility() == View.VISIBLE);
        // The ViewPager's first child is a GridView page; the first gift's view is built straight
        // from the adapter and clicked to select it.
        GridView page = (GridView) ((ViewPager) dialog.getView().findViewById(R.id.send_gift_vp)).getChildAt(0);
        page.getAdapter().getView(0, null, page).performClick();
        dialog.getView().findViewById(R.id.gift_send_btn).performClick();
        // The animation view is found only after it has been added to the activity, so a non-null
        // result shows the animation started.
        waitUntil(() -> activity.findViewById(R.id.send_gift_anim_iv) != null);
        assertNotNull(activity.findViewById(R.id.send_gift_anim_iv));
    }

    @Test
    public void giftWallSwitchesFromAllGiftsToTheReceivedOnes() throws Exception {
        User sleeper = login("13910000015", "wall", 1);
        User fan = login("13910000016", "fan", 0);
        JsonObject gift = server().getStore().insert("gifts", null, new JsonObject());
        gift.addProperty("from_account_id", fan.getAccount_id());
        gift.addProperty("to_account_id", sleeper.getAccount_id());
        gift.addProperty("gift_id", 3);
        // One row with num 2 still forms a single entry in the received list, as the count of 1
        // below expects.
        gift.addProperty("num", 2);
        gift.addProperty("cost", 100);
        Intent intent = new Intent(SleepApplication.getInstance(), GiftActivity.class).putExtra("send_to_gift_user", sleeper);
        FragmentActivity activity = Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.gift_list);
        final android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) inList(list, R.id.gift_header_recyclerview);
        // The all-gifts list holds more than three entries, so a count above three tells it apart
        // from the one-entry received list.
        waitUntil(() -> grid.getAdapter().getItemCount() > 3);
        assertEquals(activity.getString(R.string.all_gift_list), textInList(list, R.id.gift_header_title_all_num));

        // Tapping the header title opens a type popup, and its second option switches the grid to
        // received gifts and relabels the title.
        inList(list, R.id.gift_header_title_all_num).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.gift_type_select_two_tv).performClick();
        waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.str_space_gift_recieve_count), textInList(list, R.id.gift_header_title_all_num));
    }

    /** Shows a screen that only GalleryActivity hosts over the profile (back closes it). */
    private static void host(FragmentActivity activity, Fragment screen) {
        // Replaces the content of GalleryActivity's fragment container with the screen. Running
        // the pending transaction at once lets the test find the screen's views straight away.
        com.kk.sleep.utils.FragmentUtils.replaceFragment(activity.getSupportFragmentManager(),
                ((GalleryActivity) activity).getFramentLayout(), screen);
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void aPrivatePhotoOpensForItsPriceFullScreen() throws Exception {
        User sleeper = login("13910000017", "secretive", 1);
        User me = login("13910000018", "peeker", 0);
        account(me.getAccount_id()).addProperty("time_capsule_balance", 10);
        // Seeds a private photo priced at 3, owned by the profiled account.
        JsonObject photo = server().getStore().insert("privacy_photos", null, new JsonObject());
        photo.addProperty("account_id", String.valueOf(sleeper.getAccount_id()));
        photo.addProperty("photo_id", "secret-1");
        photo.addProperty("photo_addr", "http://127.0.0.1/secret.jpg");
        photo.addProperty("time_capsule", 3);
        final FragmentActivity activity = profile(sleeper);
        // The price passed to the screen matches the seeded time_capsule of 3.
        host(activity, com.kk.sleep.Gallery.ui.secretphoto.OpenSecretPhotoFragment.newInstance(sleeper, "secret-1", 3));
        activity.findViewById(R.id.secret_photo_open_btn).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
        // read it below.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals("http://127.0.0.1/secret.jpg", shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("imgUrlList").get(0));
        // The balance of 10 minus the price of 3 leaves 7.
        assertEquals(7, account(me.getAccount_id()).get("time_capsule_balance").getAsDouble(), 0.001);
        // Opening the photo also stores a chat message between buyer and owner locally, and
        // exactly one is expected.
        waitUntil(() -> !com.kk.sleep.db.dao.MessageRepository.getInstance().getChatMessages(me.getAccount_id(), sleeper.getAccount_id(), 0, 20).isEmpty());
        assertEquals(1, com.kk.sleep.db.dao.MessageRepository.getInstance().getChatMessages(me.getAccount_id(), sleeper.getAccount_id(), 0, 20).size());
    }

    @Test
    public void aSleeperPublishesAPricedPrivatePhoto() throws Exception {
        final User me = login("13910000019", "poser", 1);
        FragmentActivity activity = profile(me);
        // The fragment is given a temporary JPEG path as the photo to publish.
        host(activity, com.kk.sleep.Gallery.ui.secretphoto.SendSecretPhotoFragment.newInstance(File.createTempFile("secret", ".jpg").getAbsolutePath()));
        ((android.widget.EditText) activity.findViewById(R.id.sendSecretValue_et)).setText("5");
        // The price of 5 typed above must reach the stored row's time_capsule.
        activity.findViewById(R.id.sendSecret_btn).performClick();
        waitUntil(() -> "私密照已发布".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("私密照已发布", ShadowToast.getTextOfLatestToast());
        assertEquals(5, server().getStore().where("privacy_photos", "account_id", String.valueOf(me.getAccount_id()))
                .get(0).get("time_capsule").getAsDouble(), 0.001);
    }
}
