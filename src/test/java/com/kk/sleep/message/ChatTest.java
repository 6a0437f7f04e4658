/*
 * Opens ChatActivity for a peer whose greeting is already in the messages table, and waits for the
 * history to list it. It then types a text and presses send. The test checks both sides: exactly
 * one stored message from the sender containing the text, and that text as the last message in the
 * list. lastText reads the newest shown row, skipping footers.
 */
package com.kk.sleep.message;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.message.chat.ChatActivity;
import com.kk.sleep.model.MessageDBItem;
import com.kk.sleep.model.MessageTextBody;
import com.kk.sleep.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** One-to-one chat: history, sending text. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * The peer goes in as the data extra, and setup runs the activity through create, start and
     * resume before it is returned.
     */
    private static Activity openChat(User peer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("data", peer);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    @Test
    public void sendingTextReachesTheServerAndShowsInTheList() throws Exception {
        User peer = login("13800000001", "peer", 1);
        final User me = login("13800000002", "me", 0);
        JsonObject greeting = new JsonObject();
        greeting.addProperty("message_id", "m1");
        greeting.addProperty("from_account_id", peer.getAccount_id());
        greeting.addProperty("to_account_id", me.getAccount_id());
        greeting.addProperty("type", 0);
        greeting.addProperty("body", "{\"message\":\"在吗\"}");
        // Dated sixty seconds in the past, so it is older than the message sent during the test.
        greeting.addProperty("created_at", (int) (System.currentTimeMillis() / 1000) - 60);
        server().getStore().table("messages").add(greeting);
        final Activity activity = openChat(peer);
        final ListView list = (ListView) activity.findViewById(R.id.msg_list);
        // The history is reloaded in place when it arrives, so type once it is listed.
        waitUntil(() -> "在吗".equals(lastText(list)));
        ((EditText) activity.findViewById(R.id.msg_chat_user_edt)).setText("你好呀");
        activity.findViewById(R.id.msg_chat_user_send_tv).performClick();
        final String from = String.valueOf(me.getAccount_id());
        // The seeded greeting is from the peer, so any row from this account can only be the one
        // just sent.
        waitUntil(() -> !server().getStore().where("messages", "from_account_id", from).isEmpty());
        List<JsonObject> sent = server().getStore().where("messages", "from_account_id", from);
        assertEquals(1, sent.size());
        // The stored body is a string holding the text inside a JSON envelope, so only containment
        // is checked.
        assertTrue(sent.get(0).get("body").getAsString().contains("你好呀"));
        waitUntil(() -> "你好呀".equals(lastText(list)));
        assertEquals("你好呀", lastText(list));
    }

    private static String lastText(ListView list) {
        // The last data row sits just before the footers: with 4 positions and 1 footer it is
        // position 2. That row is expected to be a MessageDBItem with a text body; a null item
        // yields null.
        Object shown = list.getAdapter().getItem(list.getAdapter().getCount() - list.getFooterViewsCount() - 1);
        return shown == null ? null : ((MessageTextBody) ((MessageDBItem) shown).getBody()).getMessage();
    }
}
