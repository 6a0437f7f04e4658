/*
 * Drives the reward screens through publishing, listing, signing up, commenting, choosing a winner
 * and reporting, checking results mainly in the StubServer's store. Most tests publish a reward as
 * one account through publish, switch accounts with login or relogin, open the detail screen by
 * the returned key and click through its dialogs. Switching accounts replaces the app's logged-in
 * user, so each step runs as whichever account logged in last. Tests poll with waitUntil for
 * server rows, toasts or views, and settle idles the looper after each test.
 */
package com.kk.sleep.mine;

import static com.kk.sleep.mine.MineTestSupport.account;
import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseXListView;
import com.kk.sleep.model.User;
import com.kk.sleep.reward.detail.DetailRewardActivity;
import com.kk.sleep.reward.mine.MyRewardActivity;
import com.kk.sleep.reward.pub.PubRewardActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Rewards (悬赏): publishing, my rewards, signing up, comments and the publisher choosing the winner. */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    /**
     * Idles the looper for a fixed half second after each test so late answers are delivered
     * before the next one starts.
     */
    @After
    public void letAnswersArrive() throws Exception {
        MineTestSupport.settle();
    }

    /** Publishes a reward with the default gift (5 time capsules) through the publish screen; returns its key. */
    private static String publish(User publisher, String text) throws Exception {
        // A balance of 50 is written to both the server row and the app's cached user. A reward
        // with the default gift then costs 5, leaving 45.
        account(publisher.getAccount_id()).addProperty("time_capsule_balance", 50);
        SleepApplication.getInstance().updateTimeCapsuleBalance("50");
        final Activity activity = Robolectric.buildActivity(PubRewardActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.reawrd_pub_content_et)).setText(text);
        activity.findViewById(R.id.reward_publish_btn).performClick();
        // The wait ends when the publish screen finishes. The reward is then found by its text, so
        // every test publishes a different text.
        waitUntil(activity::isFinishing);
        return server().getStore().find("rewards", "content", text).get("key").getAsString();
    }

    private static Activity openDetail(String key) {
        // reward_key tells the detail screen which reward to load; it is the key the server stored
        // with the reward.
        Intent intent = new Intent(SleepApplication.getInstance(), DetailRewardActivity.class).putExtra("reward_key", key);
        return Robolectric.buildActivity(DetailRewardActivity.class, intent).setup().get();
    }

    private static boolean loaded(Activity detail) {
        // The message text stays empty until the detail has loaded, so callers wait on this before
        // clicking anything.
        return ((android.widget.TextView) detail.findViewById(R.id.detail_reward_msg)).getText().length() > 0;
    }

    private static void signUp(final Activity detail) throws Exception {
        waitUntil(() -> loaded(detail));
        // The state button opens the apply dialog. The success toast is the sign that the server
        // accepted the sign-up.
        detail.findViewById(R.id.detail_reward_state_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.apply_reward_comment_et)).setText("我来完成这个悬赏吧");
        dialog.findViewById(R.id.apply_reward_ok_btn).performClick();
        waitUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void publishingAGiftRewardPaysItsCostInTimeCapsules() throws Exception {
        User me = login("13600000001", "boss", 0);
        publish(me, "帮我录一段晚安语音");
        assertEquals(45, account(me.getAccount_id()).get("time_capsule_balance").getAsDouble(), 0);
        // The cached balance is parsed as a double, so both "45.0" and "45" would pass.
        assertEquals(45, Double.parseDouble(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()), 0);
    }

    @Test
    public void publishingWithoutTextIsRefused() throws Exception {
        login("13600000002", "lazy", 0);
        Activity activity = Robolectric.buildActivity(PubRewardActivity.class).setup().get();
        activity.findViewById(R.id.reward_publish_btn).performClick();
        // The check runs with no wait: the empty text is refused with a toast on the click itself,
        // and the screen stays open.
        assertEquals("你还没有填写任何悬赏内容哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void myRewardsListsTheRewardsIPublished() throws Exception {
        User me = login("13600000003", "owner", 0);
        publish(me, "唱一首摇篮曲");
        final Activity activity = Robolectric.buildActivity(MyRewardActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.reward_listview);
        // Only rows beyond the headers and footers count, and the first data row sits at
        // getHeaderViewsCount().
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        Object row = list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("唱一首摇篮曲", ((com.kk.sleep.model.Reward) row).getContent());
    }

    @Test
    public void aRewardPublishedFromTheEmptyListShowsInIt() throws Exception {
        User me = login("13600000012", "newcomer", 0);
        final Activity activity = Robolectric.buildActivity(MyRewardActivity.class).setup().get();
        // Waiting for the empty tip first makes sure the list has loaded empty before the reward
        // is published from another screen. The same MyRewardActivity instance must then show the
        // new reward.
        waitUntil(() -> activity.findViewById(R.id.tip_layout).getVisibility() == View.VISIBLE);
        publish(me, "第一个悬赏");
        final ListView list = (ListView) activity.findViewById(R.id.reward_listview);
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void signingUpAddsMeToTheParticipants() throws Exception {
        // publish logs in the asker and spends its balance. The next login makes the teller the
        // app's user, as an anchor of type 1.
        String key = publish(login("13600000004", "asker", 0), "讲个睡前故事");
        User sleeper = login("13600000005", "teller", 1);
        signUp(openDetail(key));
        JsonObject parter = server().getStore().find("rewards", "key", key).getAsJsonArray("parter_list").get(0).getAsJsonObject();
        // The first entry of the reward's parter_list must carry the teller's id as sleep_id.
        assertEquals(sleeper.getAccount_id(), parter.get("sleep_id").getAsInt());
    }

    @Test
    public void commentingShowsTheCommentOnTheReward() throws Exception {
        String key = publish(login("13600000006", "host", 0), "陪我聊聊天");
        login("13600000007", "guest", 0);
        final Activity detail = openDetail(key);
        waitUntil(() -> loaded(detail));
        ((EditText) detail.findViewById(R.id.input_edit)).setText("好有趣");
        detail.findViewById(R.id.input_send).performClick();
        // Comments are stored in reward_comments under the reward's key.
        waitUntil(() -> !server().getStore().where("reward_comments", "key", key).isEmpty());
        assertEquals("好有趣", server().getStore().where("reward_comments", "key", key).get(0).get("content").getAsString());
    }

    @Test
    public void tappingACommentRepliesToItsWriter() throws Exception {
        String key = publish(login("13600000013", "owner", 0), "说个笑话");
        User guest = login("13600000014", "visitor", 0);
        Activity detail = openDetail(key);
        waitUntil(() -> loaded(detail));
        ((EditText) detail.findViewById(R.id.input_edit)).setText("我来");
        detail.findViewById(R.id.input_send).performClick();
        waitUntil(() -> !server().getStore().where("reward_comments", "key", key).isEmpty());
        // relogin makes the publisher the app's user again with a new session, without registering
        // anew.
        MineTestSupport.relogin("13600000013");
        final Activity mine = openDetail(key);
        final ListView list = ((BaseXListView) mine.findViewById(R.id.reward_detail_content_list)).getListView();
        waitUntil(() -> loaded(mine));
        // After selected_comment_ll is clicked, the test waits until a comment row can be built
        // from the adapter.
        mine.findViewById(R.id.selected_comment_ll).performClick();
        waitUntil(() -> commentRow(list) != null);
        // The row is built by getView and clicked directly. The reply sent next must go to that
        // comment's writer, recorded as to_id.
        commentRow(list).performClick();
        ((EditText) mine.findViewById(R.id.input_edit)).setText("好的");
        mine.findViewById(R.id.input_send).performClick();
        // Two rows under the key means both the guest's comment and the reply have reached the
        // server.
        waitUntil(() -> server().getStore().where("reward_comments", "key", key).size() == 2);
        assertEquals(guest.getAccount_id(), server().getStore().find("reward_comments", "content", "好的").get("to_id").getAsInt());
    }

    private static View commentRow(ListView list) {
        // Each row from the first data position up to getCount, footers included, is built fresh
        // and checked for both comment views. A null result means no comment row exists yet.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.item_content_com) != null && row.findViewById(R.id.item_face_com) != null) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void publisherChoosesTheWinnerWhoIsPaid() throws Exception {
        User boss = login("13600000008", "payer", 0);
        String key = publish(boss, "给我唱首歌");
        User winner = login("13600000009", "singer", 1);
        signUp(openDetail(key));
        // The choice is made as the publisher, so the app's user switches back before the detail
        // screen opens.
        MineTestSupport.relogin("13600000008");
        final Activity detail = openDetail(key);
        final ListView list = ((BaseXListView) detail.findViewById(R.id.reward_detail_content_list)).getListView();
        // The first data row gets its choose button only once the sign-up shows in the list, so
        // the wait rebuilds that row on every step.
        waitUntil(() -> loaded(detail) && list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.item_btn) != null);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.item_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();
        // A status of 0 on the reward row ends the wait; the winner and the payment are checked
        // after it.
        waitUntil(() -> server().getStore().find("rewards", "key", key).get("status").getAsInt() == 0);
        assertEquals(winner.getAccount_id(), server().getStore().find("rewards", "key", key).get("winner_id").getAsInt());
        // The winner's gold_coin_balance is expected to be exactly 105 after the payment.
        assertEquals(105, account(winner.getAccount_id()).get("gold_coin_balance").getAsDouble(), 0);
        // The pass message opens a conversation with the winner, naming the reward's gift.
        waitUntil(() -> passSet(boss, winner) != null);
        assertEquals("singer", passSet(boss, winner).getNickname());
        // The first server message addressed to the winner must contain the gift text given here.
        assertTrue(server().getStore().where("messages", "to_account_id", String.valueOf(winner.getAccount_id()))
                .get(0).get("body").getAsString().contains("暖心抱枕"));
    }

    @Test
    public void choosingTheWinnerShowsTheResultPanel() throws Exception {
        String key = publish(login("13600000015", "chooser", 0), "念一首诗");
        login("13600000016", "poet", 1);
        signUp(openDetail(key));
        MineTestSupport.relogin("13600000015");
        final Activity detail = openDetail(key);
        final ListView list = ((BaseXListView) detail.findViewById(R.id.reward_detail_content_list)).getListView();
        waitUntil(() -> loaded(detail) && list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.item_btn) != null);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.item_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();
        // The result panel must show the winner's nickname, and the panel for an ongoing reward
        // must be hidden.
        waitUntil(() -> "poet".equals(((android.widget.TextView) detail.findViewById(R.id.show_result_name)).getText().toString()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_show_reslut_ll).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.detail_show_going_ll).getVisibility());
    }

    private static com.kk.sleep.model.MessageSetItem passSet(User me, User winner) throws Exception {
        // Searches the publisher's local message sets for a set of type 0 whose account is the
        // winner, returning null until the pass message has been stored locally.
        for (com.kk.sleep.model.MessageSetItem set : com.kk.sleep.db.dao.MessageRepository.getInstance().getMessageSets(me.getAccount_id())) {
            if (set.getSet_type() == 0 && set.getAccount_id() == winner.getAccount_id()) {
                return set;
            }
        }
        return null;
    }

    @Test
    public void reportingARewardNamesItsPublisher() throws Exception {
        User boss = login("13600000010", "shady", 0);
        String key = publish(boss, "可疑的悬赏");
        login("13600000011", "watcher", 0);
        final Activity detail = openDetail(key);
        waitUntil(() -> loaded(detail));
        detail.findViewById(R.id.common_right_iv).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_feeling_state_list);
        // The first menu entry is clicked through performItemClick, using a freshly built row.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        // Robolectric does not launch the next activity by itself, so the started intent is passed
        // to ReportActivity by hand.
        Intent intent = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        Activity report = Robolectric.buildActivity(com.kk.sleep.mine.report.ui.ReportActivity.class, intent).setup().get();
        report.findViewById(R.id.report_info_rb).performClick();
        report.findViewById(R.id.dialog_sumbit_btn).performClick();
        waitUntil(() -> server().getStore().find("reports", "task_id", key) != null);
        // The report row whose task_id is the reward key must name the publisher, not the account
        // that made the report.
        assertEquals(String.valueOf(boss.getAccount_id()), server().getStore().find("reports", "task_id", key).get("account_id").getAsString());
    }
}
