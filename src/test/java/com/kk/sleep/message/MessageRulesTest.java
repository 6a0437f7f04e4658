/*
 * Drives two activities and a fragment against server data. MessageFragment, hosted in a bare
 * FragmentActivity, must list a peer's conversation and open RuleActivity from its right-corner
 * icon. ApplyActivity must agree to a stored call application, and RuleActivity must show its
 * description as separate lines. The conversation is seeded with ChatListTest.received, and its
 * row is looked up by the peer's account id rather than by position.
 */
package com.kk.sleep.message;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.message.apply.ui.ApplyActivity;
import com.kk.sleep.message.rule.RuleActivity;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Older message screens nothing opens: the message tab (MessageFragment) with the rules it leads to, and call applications. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {

    @Test
    public void oldMessageTabListsAConversationAndOpensTheRules() throws Exception {
        User peer = login("13800000511", "旧朋友", 1);
        User me = login("13800000512", "old-tab", 0);
        ChatListTest.received(peer, me, "m511", "晚安");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow makes the fragment's list available at the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commitNow();
        final ListView list = (ListView) activity.findViewById(R.id.msg_list);
        // The system box may be listed before the conversation arrives, so wait for the peer's row.
        waitUntil(() -> conversation(list, peer) != null);
        assertEquals("旧朋友", conversation(list, peer).getNickname());
        // The right-corner icon must start RuleActivity; Robolectric only records the intent.
        activity.findViewById(R.id.common_right_iv).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RuleActivity.class.getName(), intent.getComponent().getClassName());
    }

    /**
     * Returns the first MessageSetItem whose account id equals the peer's, or null while no such
     * row is listed; other adapter items are skipped.
     */
    private static MessageSetItem conversation(ListView list, User peer) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MessageSetItem && ((MessageSetItem) item).getAccount_id() == peer.getAccount_id()) {
                return (MessageSetItem) item;
            }
        }
        return null;
    }

    @Test
    public void oldCallApplicationsScreenAgreesToAReceivedApplication() throws Exception {
        User applicant = login("13800000514", "申请通话", 0);
        User me = login("13800000515", "old-apply", 1);
        // Kept and asserted at the end: the test relies on the store keeping this very object, so
        // the server's status change shows up on it.
        final JsonObject apply = new JsonObject();
        apply.addProperty("account_id", applicant.getAccount_id());
        apply.addProperty("to_account_id", me.getAccount_id());
        apply.addProperty("description", "想和你聊聊");
        // Status 0 before the agree button is pressed; 1 is expected afterwards.
        apply.addProperty("status", 0);
        server().getStore().insert("conversation_applies", "id", apply);

        Activity activity = Robolectric.buildActivity(ApplyActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.apply_accept_list);
        // Waits until the adapter holds at least one row besides headers and footers.
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Layout gives the list child views, so getChildAt can reach the first data row at the
        // index equal to the header count.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.msg_accept_agree).performClick();
        // The row is rebuilt with getView on each check, so the label reflects the adapter's
        // current data rather than a view that may not have been rebound.
        waitUntil(() -> "已同意".equals(((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.msg_accept_agree)).getText().toString()));
        assertEquals(1, apply.get("status").getAsInt());
    }

    @Test
    public void rulesScreenShowsEachLineOfTheDescription() throws Exception {
        login("13800000513", "rule-reader", 0);
        Activity activity = Robolectric.buildActivity(RuleActivity.class).setup().get();
        final LinearLayout lines = (LinearLayout) activity.findViewById(R.id.msg_rule_ll);
        // The lines arrive asynchronously; once any appear, exactly two are expected, the second
        // holding this text.
        waitUntil(() -> lines.getChildCount() > 0);
        assertEquals(2, lines.getChildCount());
        assertEquals("对方回复后可获得金币", ((TextView) lines.getChildAt(1)).getText().toString());
    }
}
