/*
 * Each test logs in, writes one row into a box table on the server store and opens ChatActivity
 * with the action that names the box. It then fakes a pull-down gesture to start loading and waits
 * until some TextView in the list contains the expected text. Several tests go on from the listed
 * row: the net-sign link opens and signs the agreement, a follow notice opens a chat, and a
 * faction notice opens the faction. The reward box menu turns reward messages off in both the
 * server account and the user-scoped preference.
 */
package com.kk.sleep.message;

import static com.kk.sleep.mine.MineTestSupport.account;
import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.group.ui.GroupDetailActivity;
import com.kk.sleep.base.PrefKeys;
import com.kk.sleep.message.chat.ChatActivity;
import com.kk.sleep.message.chat.NetSignWebViewActivity;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The message boxes opened from the conversation list: each pulls its messages from the server and lists them. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxesTest {

    /**
     * Seconds since the epoch as an int, used for push_at.
     */
    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** Puts a message of the given type and body into the account's box table at the stand-in. */
    private static void deliver(String table, User to, int type, JsonObject body) throws Exception {
        // Rows are inserted with id as the key column, and the body is a nested JSON object,
        // unlike the string bodies in ChatListTest.
        JsonObject row = new JsonObject();
        row.addProperty("account_id", to.getAccount_id());
        row.addProperty("type", type);
        row.addProperty("push_at", now());
        row.add("body", body);
        server().getStore().insert(table, "id", row);
    }

    /**
     * Every box body starts with a message field; the tests add box-specific fields on top.
     */
    private static JsonObject body(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return body;
    }

    /**
     * Builds an event at x 10 and the given y and hands it to onTouchEvent directly, so any parent
     * interception is skipped. The event is recycled after use.
     */
    private static void touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /** Opens the box, pulls the list down and waits until a row shows the text. */
    private static ListView openAndPull(String action, final String text) throws Exception {
        // The action alone selects which box ChatActivity shows; no extras are set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).setAction(action);
        Activity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.msg_list);
        // Robolectric does not lay views out by itself, so the list gets a 480 by 800 frame before
        // touches that depend on its size.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // A 400 pixel drag downward from the top edge is the pull the test relies on to start
        // loading the box.
        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        waitUntil(() -> shows(list, text));
        assertTrue(shows(list, text));
        return list;
    }

    /**
     * Depth-first search for a TextView whose text contains the string. A ListView is laid out
     * again on each call because it only has child views for rows that fit in its frame. Without
     * this, rows loaded since the last layout would be missed; rows beyond 800 pixels are never
     * searched.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof ListView) {
            view.measure(0, 0);
            view.layout(0, 0, 480, 800);
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void systemBoxListsANewSystemMessage() throws Exception {
        login("13800000501", "boxer1", 0);
        // System messages carry no account id and are added under their own sys_msg_id, not
        // through deliver.
        JsonObject row = new JsonObject();
        row.addProperty("sys_msg_id", "s501");
        row.addProperty("push_at", now());
        row.addProperty("message", "今晚十点系统维护");
        server().getStore().table("sys_messages").add(row);
        openAndPull("sys_chat", "今晚十点系统维护");
    }

    @Test
    public void helperBoxListsAHelperMessage() throws Exception {
        User me = login("13800000502", "boxer2", 0);
        deliver("helper_messages", me, 0, body("欢迎使用小助手"));
        openAndPull("helper_chat", "欢迎使用小助手");
    }

    @Test
    public void rewardBoxListsARewardMessage() throws Exception {
        User me = login("13800000503", "boxer3", 0);
        JsonObject body = body("有人打赏了你");
        body.addProperty("task_content", "讲个睡前故事");
        deliver("reward_messages", me, 0, body);
        // The row is matched on the task content rather than the message, so the reward box must
        // show that field.
        openAndPull("reward_chat", "讲个睡前故事");
    }

    @Test
    public void withdrawalBoxListsAVoucher() throws Exception {
        User me = login("13800000504", "boxer4", 0);
        JsonObject body = body("提现成功");
        body.addProperty("put_forward_message", "支付宝 100元");
        body.addProperty("status", 2);
        body.addProperty("money", 100);
        deliver("put_forward_messages", me, 0, body);
        // The row must show the voucher line from put_forward_message; status and money are filled
        // in as well.
        openAndPull("bill_chat", "支付宝 100元");
    }

    @Test
    public void dynamicBoxListsACommentOnMyDynamic() throws Exception {
        User me = login("13800000505", "boxer5", 0);
        JsonObject body = body("小明评论了你的动态");
        body.addProperty("nickname", "小明");
        body.addProperty("comment_content", "写得真好");
        body.addProperty("dynamic_content", "今天早睡");
        deliver("dynamic_messages", me, 0, body);
        openAndPull("dynamic_chat", "写得真好");
    }

    @Test
    public void netSignLinkOpensTheAgreementWhichIsSigned() throws Exception {
        final User me = login("13800000508", "boxer8", 0);
        // The test expects the shown content to be a Spanned holding at least one ClickableSpan,
        // and it clicks the first one.
        JsonObject body = body("请阅读并<click>签署协议</click>");
        body.addProperty("link", "http://127.0.0.1/sign");
        // This value must come back unchanged in the net_signs row once the agreement is signed.
        body.addProperty("sentinel_key", 5);
        deliver("net_sign_messages", me, 0, body);
        ListView list = openAndPull("net_sign_chat", "签署协议");
        TextView content = (TextView) list.findViewById(R.id.sys_net_sign_content);
        Spanned text = (Spanned) content.getText();
        // The span's onClick is called directly, with no touch on the text.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        // getNextStartedActivity only returns the recorded intent, so the agreement screen is
        // built from it here.
        Activity sign = Robolectric.buildActivity(NetSignWebViewActivity.class, intent).setup().get();
        WebView page = (WebView) sign.findViewById(R.id.baseWebView);
        // The WebView loads nothing under Robolectric, so the page-finished callback is fired by
        // hand.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1/sign");
        sign.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(sign.isFinishing()); // only back leaves the agreement
        // Tapping this view sends the signing request; the test waits for the success toast before
        // reading the server row.
        sign.findViewById(R.id.net_sign_ll).performClick();
        final String id = String.valueOf(me.getAccount_id());
        waitUntil(() -> "签署成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first net_signs row for the account must carry the key from the delivered body.
        assertEquals(5, server().getStore().where("net_signs", "account_id", id).get(0).get("sentinel_key").getAsInt());
        assertEquals("签署成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followNoticeBoxListsAFollowerThatOpensAChat() throws Exception {
        User fan = login("13800000509", "新粉丝", 0);
        User me = login("13800000510", "boxer10", 1);
        JsonObject body = body("关注了你");
        body.addProperty("from_account_id", fan.getAccount_id());
        body.addProperty("nickname", "新粉丝");
        deliver("attention_messages", me, 0, body);
        ListView list = openAndPull("attention_chat", "关注了你");
        // findViewById on the list returns the first matching view, which is the one in the first
        // laid-out row.
        list.findViewById(R.id.attention_view).performClick();
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // The chat must open with the follower, passed as a serializable User under data.
        assertEquals(fan.getAccount_id(), ((User) intent.getSerializableExtra("data")).getAccount_id());
    }

    @Test
    public void rewardBoxTurnsDoNotDisturbOn() throws Exception {
        User me = login("13800000520", "boxer11", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).setAction("reward_chat");
        Activity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The icon opens a dialog whose list is the box menu; with the box in its default state,
        // the first entry offers to turn do-not-disturb on.
        activity.findViewById(R.id.common_right_iv).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_feeling_state_list);
        assertEquals("开启勿扰模式", menu.getAdapter().getItem(0));
        menu.performItemClick(null, 0, 0);
        // The server's account row for this user, checked only after the local switch has flipped.
        final JsonObject account = account(me.getAccount_id());
        // The preference is read with a default of true, so the wait ends only once false has been
        // saved under the user-scoped key.
        waitUntil(() -> !PreferenceUtils.getBoolean(activity, PrefKeys.userScopedKey(PrefKeys.switchRewardMsgReceiver), true));
        assertFalse(account.get("reward_msg_switch").getAsBoolean());
        assertFalse(PreferenceUtils.getBoolean(activity, PrefKeys.userScopedKey(PrefKeys.switchRewardMsgReceiver), true));
    }

    @Test
    public void factionNoticeBoxListsANoticeThatOpensTheFaction() throws Exception {
        User me = login("13800000507", "boxer7", 0);
        JsonObject body = body("你的圈子升级了");
        body.addProperty("faction_id", 1);
        body.addProperty("faction_name", "晚安部落");
        body.addProperty("from_name", "晚安部落");
        deliver("faction_box_messages", me, 5, body);
        ListView list = openAndPull("group_notice_chat", "你的圈子升级了");
        Activity activity = (Activity) list.getContext();
        // The position equal to the header count is the first data row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check.
        assertEquals(1, intent.getIntExtra("faction_id", 0));
    }
}
