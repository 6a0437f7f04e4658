/*
 * Seeds the server store with three items for the receiving account: a peer's chat message, a
 * helper message and a friend application. It then hosts ChatListFragment in a bare
 * FragmentActivity and waits for the conversation list to show all three. Rows are found by
 * MessageSetItem set type rather than by position, so their order in the list does not matter.
 * Clicking the chat row must start ChatActivity. MessageRulesTest uses the received helper to seed
 * its own conversation.
 */
package com.kk.sleep.message;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.message.chat.ChatActivity;
import com.kk.sleep.message.ui.ChatListFragment;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The conversation list of the message tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

    /** A text message from one user to another, waiting at the stand-in server. */
    static void received(User from, User to, String id, String text) throws Exception {
        // The body is a JSON string built by concatenation, with the text in its message field, so
        // the text must not contain a double quote or a backslash.
        JsonObject message = new JsonObject();
        message.addProperty("message_id", id);
        message.addProperty("from_account_id", from.getAccount_id());
        message.addProperty("to_account_id", to.getAccount_id());
        message.addProperty("type", 0);
        message.addProperty("body", "{\"message\":\"" + text + "\"}");
        // Seconds since the epoch, truncated to int.
        message.addProperty("created_at", (int) (System.currentTimeMillis() / 1000));
        // Added straight to the messages table with its own message_id, unlike the helper and
        // application rows below, which go through insert with a key column.
        server().getStore().table("messages").add(message);
    }

    /**
     * Scans adapter positions in order and returns the first whose item is a MessageSetItem of the
     * given set type, or -1 if there is none. Header and other items fail the instanceof check, so
     * the index returned is an adapter position that performItemClick accepts.
     */
    private static int rowOfSetType(ListView list, int type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MessageSetItem && ((MessageSetItem) item).getSet_type() == type) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void messageFromAPeerShowsAsAConversationThatOpensTheChat() throws Exception {
        User peer = login("13800000031", "老朋友", 1);
        User me = login("13800000032", "listener", 0);
        received(peer, me, "m31", "在吗");
        JsonObject helper = new JsonObject();
        helper.addProperty("account_id", me.getAccount_id());
        helper.addProperty("type", 0);
        helper.addProperty("push_at", (int) (System.currentTimeMillis() / 1000));
        helper.addProperty("body", "{\"message\":\"欢迎使用小助手\"}");
        // Lands in the receiving account's helper box; the list's helper row is expected to show
        // this body's message text.
        server().getStore().insert("helper_messages", "id", helper);
        JsonObject apply = new JsonObject();
        apply.addProperty("from_id", peer.getAccount_id());
        apply.addProperty("to_id", me.getAccount_id());
        apply.addProperty("apply_text", "交个朋友吧");
        JsonObject applyRow = new JsonObject();
        // The application is nested as a JSON object under body, while the chat and helper bodies
        // are strings.
        applyRow.add("body", apply);
        applyRow.addProperty("push_at", (int) (System.currentTimeMillis() / 1000));
        server().getStore().insert("lover_applies", "msg_id", applyRow);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction synchronously, so the fragment's view, and with it
        // R.id.msg_list, exists when it is looked up on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChatListFragment()).commitNow();
        final ListView list = (ListView) activity.findViewById(R.id.msg_list);
        // The chat, the helper box and the friend application are each listed with their newest text.
        waitUntil(() -> rowOfSetType(list, 0) >= 0 && rowOfSetType(list, 2) >= 0 && rowOfSetType(list, 10) >= 0);
        assertEquals("欢迎使用小助手", ((MessageSetItem) list.getAdapter().getItem(rowOfSetType(list, 2))).getLast_message());
        assertEquals("交个朋友吧", ((MessageSetItem) list.getAdapter().getItem(rowOfSetType(list, 10))).getLast_message());
        int row = rowOfSetType(list, 0);
        MessageSetItem set = (MessageSetItem) list.getAdapter().getItem(row);
        assertEquals("老朋友", set.getNickname());
        // No row view is passed; the click reaches the list's item-click listener with only the
        // row position found above.
        list.performItemClick(null, row, 0);
        // Robolectric records the started intent instead of launching it, so the target class is
        // read from the intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
    }
}
