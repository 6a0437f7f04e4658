/*
 * Tests paid one-to-one voice calls through the chat screen and the VoIP SDK under Robolectric,
 * with ECVoIPCallManager.FarEnd playing the remote party. openChat opens the chat and waits until
 * NetworkCallManager reports a connection. next takes the next activity started in the
 * application, checks its class and builds it. callPaidAndHangUp sets up a peer costing 2 and a
 * caller whose server balance changes after login. It then places, answers and hangs up the call,
 * returning with the comment dialog on screen, so the two outgoing tests only rate, comment and
 * check the server record. The incoming test has the far end call, then hang up.
 */
package com.kk.sleep.networkcall;

import static com.kk.sleep.mine.MineTestSupport.account;
import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.relogin;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.message.chat.ChatActivity;
import com.kk.sleep.model.User;
import com.kk.sleep.networkcall.ui.CallDispatchActivity;
import com.kk.sleep.networkcall.ui.VoiceCallActivity;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paid one-to-one voice calls: placing one from the chat, answering an incoming one. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {

    /** Opens the chat with peer; its screen logs the user in to the IM/VoIP service. */
    private static Activity openChat(User peer) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("data", peer);
        Activity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The call button needs the IM/VoIP login to have finished, so the chat is returned only
        // once the manager reports a connection.
        waitUntil(() -> NetworkCallManager.getInstance().isConnected());
        return chat;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The start is read from the application's shadow, and the class assertion makes a wrong
        // screen fail here rather than in a later view lookup.
        Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void paidCallIsTalkedHungUpAndChargedAtTheServer() throws Exception {
        User me = callPaidAndHangUp("13800000101", "夜话主播", "13800000102", "caller");
        // The call cost 2, so the dialog reports 2 capsules paid and the server balance goes from
        // 12 to 10.
        assertEquals("成功支付2个时间胶囊", costText());
        assertEquals(10, account(me.getAccount_id()).get("time_capsule_balance").getAsDouble(), 0);
        EditText comment = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.comment_et);
        // The comment box starts empty, showing only its hint.
        assertEquals("", comment.getText().toString());
        assertEquals("写下你对Ta的评价", comment.getHint().toString());
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.comment_ratingbar)).setRating(5);
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_now_btn).performClick();
        final String mine = String.valueOf(me.getAccount_id());
        waitUntil(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // The caller's record holds the 2 charged, the rating 5 and an empty description, because
        // nothing was typed.
        JsonObject record = server().getStore().find("records", "account_id", mine);
        assertEquals(2, record.get("pay_time_capsule").getAsDouble(), 0);
        assertEquals(5, record.get("estimate").getAsInt());
        assertEquals("", record.get("description").getAsString());
    }

    @Test
    public void callCommentWithQuotesAndBackslashReachesTheServerAsTyped() throws Exception {
        User me = callPaidAndHangUp("13800000105", "引号主播", "13800000106", "quoter");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.comment_et)).setText("她说\"晚安\" C:\\夜");
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.comment_ratingbar)).setRating(5);
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_now_btn).performClick();
        final String mine = String.valueOf(me.getAccount_id());
        // The record already exists from the call, so the wait is on its description field rather
        // than on the record itself.
        waitUntil(() -> server().getStore().find("records", "account_id", mine).has("description"));
        // Quotes and a backslash must pass through the request unchanged.
        assertEquals("她说\"晚安\" C:\\夜", server().getStore().find("records", "account_id", mine).get("description").getAsString());
    }

    /** Calls a peer who costs 2 from an account of 12, talks, hangs up and waits for the comment dialog. */
    private static User callPaidAndHangUp(String peerContact, String peerName, String myContact, String myName)
            throws Exception {
        User peer = login(peerContact, peerName, 1);
        account(peer.getAccount_id()).addProperty("cost", 2);
        User me = login(myContact, myName, 0);
        // The server balance is 10 when relogin runs, so the app caches 10 before the server row
        // changes.
        account(me.getAccount_id()).addProperty("time_capsule_balance", 10);
        relogin(myContact);
        // topped up elsewhere: the app learns the new balance only from the call record's answer
        account(me.getAccount_id()).addProperty("time_capsule_balance", 12);
        Activity chat = openChat(peer);
        chat.findViewById(R.id.msg_chat_user_call_ll).performClick();
        // the wifi warning ("继续") when on wifi, then the cost confirmation ("拨打")
        for (int i = 0; i < 2 && shadowOf(chat.getApplication()).peekNextStartedActivity() == null; i++) {
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();
        }
        // The cost confirmation starts VoiceCallActivity, which next checks and builds.
        final VoiceCallActivity call = next(chat, VoiceCallActivity.class);
        // FarEnd answers the call it sees placed to the peer's SIP user name.
        ECVoIPCallManager.FarEnd.answer(ECVoIPCallManager.FarEnd.placedTo(peer.getSip_username()));
        // the record's answer gives the call its session; hanging up before it only closes the screen
        waitUntil(() -> "12.0".equals(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()));
        call.findViewById(R.id.cut_calling_tv).performClick();
        // The cost text appears only after the server has charged the call.
        waitUntil(() -> costText().startsWith("成功支付"));
        return me;
    }

    /**
     * Returns an empty string while the latest dialog has no cost view, so waits can poll while a
     * different dialog is showing.
     */
    private static String costText() {
        View cost = ShadowDialog.getLatestDialog().findViewById(R.id.comment_cost_tv);
        return cost == null ? "" : ((TextView) cost).getText().toString();
    }

    @Test
    public void incomingCallOpensTheCallScreenWithTheCallerAndIsAnswered() throws Exception {
        User peer = login("13800000103", "来电的人", 0);
        // The callee logs in last, then opens the chat with the caller.
        login("13800000104", "callee", 1);
        Activity chat = openChat(peer);
        // The returned call id is used later to hang up this same call from the far end.
        String callId = ECVoIPCallManager.FarEnd.call(peer.getSip_username(), ECVoIPCallManager.CallType.VOICE);
        // An incoming call passes through CallDispatchActivity, which then starts
        // VoiceCallActivity; both starts are checked by next.
        final VoiceCallActivity call = next(next(chat, CallDispatchActivity.class), VoiceCallActivity.class);
        final TextView nick = (TextView) call.findViewById(R.id.call_nick_tv);
        waitUntil(() -> "来电的人".equals(nick.getText().toString()));
        assertEquals("来电的人", nick.getText().toString());
        call.findViewById(R.id.answer_call_tv).performClick();
        // The calling area becomes visible once the answer is processed.
        waitUntil(() -> call.findViewById(R.id.calling_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, call.findViewById(R.id.calling_ll).getVisibility());
        ECVoIPCallManager.FarEnd.hangUp(callId);
        // After the far end hangs up, a dialog opens whose text starts with the call duration
        // label.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cost_time_tx)).getText().toString().startsWith("通话时长"));
    }
}
