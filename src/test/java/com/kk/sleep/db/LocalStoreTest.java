/*
 * Tests of the local storage. MessageRepository saves one conversation holding a single message
 * and reads back the owner's conversation list, the chat messages and the unread count, which
 * clearMarkCount resets. The user cache gets its row through SleepApplication.saveUser and is
 * polled until it appears before the gold balance is updated. A raw ContentResolver insert, update
 * and query on the system-message URI checks the provider and its change notification.
 */
package com.kk.sleep.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.db.contract.MessageSysContract;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.db.dao.UserRepository;
import com.kk.sleep.model.MessageDBItem;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.MessageTextBody;
import com.kk.sleep.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The chat store, the user cache and the content provider under them (sleepapp.db). */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    @Test
    public void conversationKeepsItsMessagesAndUnreadCountUntilRead() throws Exception {
        MessageRepository store = MessageRepository.getInstance();
        MessageSetItem conversation = new MessageSetItem();
        // Owner 7 and peer 8: the conversation is stored for 7, and the message runs from 8 to 7.
        conversation.setMy_id(7);
        conversation.setAccount_id(8);
        conversation.setNickname("peer");
        conversation.setMarkCount(1);
        MessageNetItem message = new MessageNetItem();
        message.setMessage_id("m1");
        message.setUuid("u1");
        message.setFrom_account_id(8);
        message.setTo_account_id(7);
        message.setCreated_at(100);
        // The body is JSON whose message field becomes the conversation's last message and the
        // parsed text body.
        message.setBody("{\"message\":\"hi\"}");
        conversation.addMessage(message);

        store.saveMessageSet(conversation);

        // Owner 7 has only this conversation, so index 0 is it.
        MessageSetItem stored = store.getMessageSets(7).get(0);
        assertEquals("hi", stored.getLast_message());
        assertEquals(100, stored.getCreated_at());
        assertEquals(1, stored.getMarkCount());
        // Reads the chat between owner 7 and peer 8 with the arguments 0 and 20; the stored body
        // comes back parsed as a MessageTextBody.
        List<MessageDBItem> chat = store.getChatMessages(7, 8, 0, 20);
        assertEquals("hi", ((MessageTextBody) chat.get(0).getBody()).getMessage());

        // Clears the unread count for this conversation only; the message rows are not touched.
        store.clearMarkCount(7, 8);
        assertEquals(0, store.getMessageSets(7).get(0).getMarkCount());
    }

    @Test
    public void loggedInUserIsCachedWithBalancesAndWealth() throws Exception {
        SleepApplication app = SleepApplication.getInstance();
        User user = new User();
        user.setAccount_id(5);
        user.setNickname("me");
        user.setWealth(30);
        // Marks the app as logged in rather than a guest before saving the user.
        app.setGuest(false);
        app.saveUser(user);
        UserRepository cache = UserRepository.getInstance();
        // The cached row is not readable right after saveUser, so this polls up to 100 times 20
        // ms, about 2 seconds.
        for (int i = 0; i < 100 && cache.getUser(5) == null; i++) {
            Thread.sleep(20);
        }

        // Takes a float; the cache stores it as the string "25.0".
        cache.updateGoldCoinBalance(25f);

        User stored = cache.getUser(5);
        assertEquals("me", stored.getNickname());
        // Wealth stays at the saved 30, so updating the balance leaves other columns as they were.
        assertEquals(30, stored.getWealth());
        assertEquals("25.0", stored.getGold_coin_balance());
    }

    @Test
    public void providerWritesRowsAndNotifiesWatchers() {
        ContentResolver resolver = SleepApplication.getInstance().getContentResolver();
        final boolean[] changed = new boolean[1];
        // notifyForDescendants is true, so changes reported on the row URI under CONTENT_URI also
        // reach this observer.
        resolver.registerContentObserver(MessageSysContract.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        ContentValues values = new ContentValues();
        values.put("my_id", 7);
        values.put("sys_msg_id", "s1");
        values.put("main_type", 3);
        // insert returns the new row's URI, which the update below addresses directly.
        Uri row = resolver.insert(MessageSysContract.CONTENT_URI, values);
        assertNotNull(row);

        ContentValues update = new ContentValues();
        update.put("message", "read");
        // Updating by row URI must change exactly one row.
        assertEquals(1, resolver.update(row, update, null, null));

        // The query selects by sys_msg_id rather than by URI, so it checks the stored column
        // values.
        Cursor cursor = resolver.query(MessageSysContract.CONTENT_URI, null, "sys_msg_id = ?", new String[]{"s1"}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("read", cursor.getString(cursor.getColumnIndexOrThrow("message")));
        cursor.close();
        // The observer must have been told of the insert or the update by the time the query
        // returns.
        assertTrue(changed[0]);
    }
}
