/*
 * Builds each screen directly with the intent extras it reads, after seeding accounts, rooms,
 * listeners and envelopes through MineTestSupport's server store. Each test then waits with
 * MineTestSupport.waitUntil, using anonymous Condition objects, until data loaded in the
 * background appears. It then checks views, adapter items or store rows. openRoom is the shared
 * helper; it gives an anchor an open room with one listener row.
 */
package com.kk.sleep.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.chatroom.activity.ChatInfoActivity;
import com.kk.sleep.chatroom.activity.ChatRoomActivity;
import com.kk.sleep.chatroom.activity.OnlineUsersActivity;
import com.kk.sleep.liveplayer.InternalPlaybackService;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.model.User;
import com.kk.sleep.model.chatroom.ChatInfo;
import com.kk.sleep.model.chatroom.OnlineUserList;
import com.kk.sleep.square.envelope.SendEnvelopActivity;
import com.kk.sleep.square.envelope.ShowEnvelopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Screens of an older version that nothing opens (square envelopes, old room grid, old online list,
 * old voice room), each opened with its extras and showing what the stand-in server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    @Test
    public void oldSquareSendEnvelopeShowsTheBalanceAndSendsTheEnvelope() throws Exception {
        User sender = MineTestSupport.login("1390000400", "Sender", 0);
        final JsonObject account = MineTestSupport.account(sender.getAccount_id());
        // The balance is set on the account object held by the store. The screen's request
        // therefore reads 12, and the send below changes this same object.
        account.addProperty("time_capsule_balance", 12);
        final SendEnvelopActivity activity = Robolectric.buildActivity(SendEnvelopActivity.class).setup().get();
        final TextView balance = (TextView) activity.findViewById(R.id.envelope_balance);
        // The balance comes from a request, so the test waits for the exact text before reading
        // the view.
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return "12".equals(balance.getText().toString());
            }
        });
        assertEquals("12", balance.getText().toString());

        ((EditText) activity.findViewById(R.id.envelope_count)).setText("2");
        ((EditText) activity.findViewById(R.id.envelope_money)).setText("4");
        ((EditText) activity.findViewById(R.id.envelope_message)).setText("恭喜");
        // Two envelopes with an amount of 4 are sent. The later check of 8 shows that 4 is the
        // total taken from the balance (12 − 4 = 8), not 4 per envelope, which would leave 4.
        activity.findViewById(R.id.envelope_send).performClick();
        // The test takes the activity finishing as the sign that the send completed.
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return activity.isFinishing();
            }
        });

        assertTrue(activity.isFinishing());
        // The balance is read as a double with a 0.001 tolerance, so 8 and 8.0 both pass.
        assertEquals(8, account.get("time_capsule_balance").getAsDouble(), 0.001);
        // The envelope row is found by the sender's id, stored as a string, and its content holds
        // the message typed above.
        assertEquals("恭喜", MineTestSupport.server().getStore().where("envelopes", "account_id",
                String.valueOf(sender.getAccount_id())).get(0).get("content").getAsString());
    }

    @Test
    public void oldSquareEnvelopeShowsItsSenderAndOpensToTheTakersRow() throws Exception {
        User sender = MineTestSupport.login("1390000410", "Giver", 0);
        // No key column is given, so the test sets its own msg_id, and the screen is opened by
        // that id through extras_envelope_id.
        JsonObject envelope = MineTestSupport.server().getStore().insert("envelopes", null, new JsonObject());
        envelope.addProperty("msg_id", "old-envelope-1");
        envelope.addProperty("room_id", 900000);
        envelope.addProperty("account_type", 0);
        envelope.addProperty("account_id", sender.getAccount_id());
        envelope.addProperty("nickname", "Giver");
        envelope.addProperty("money_type", 1);
        envelope.addProperty("content", "新年快乐");
        envelope.addProperty("envelope_num", 2);
        // Two shares and an amount of 4 remain, so a taker still has something to open.
        envelope.addProperty("money_left", 4);
        envelope.addProperty("num_left", 2);
        // The taker logs in after the envelope is seeded, and the screen is built only afterwards,
        // so the open below runs under this account.
        MineTestSupport.login("1390000411", "Taker", 0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowEnvelopActivity.class);
        intent.putExtra("extras_envelope_id", "old-envelope-1");
        final ShowEnvelopActivity activity = Robolectric.buildActivity(ShowEnvelopActivity.class, intent).setup().get();
        final TextView message = (TextView) activity.findViewById(R.id.show_packet_msg_tv);
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return "新年快乐".equals(message.getText().toString());
            }
        });

        assertEquals("新年快乐", message.getText().toString());
        assertEquals("Giver", ((TextView) activity.findViewById(R.id.show_packet_name_tv)).getText().toString());

        activity.findViewById(R.id.show_packet_open_btn).performClick();
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                // The test relies on the nickname view being absent until the opened list is
                // shown, so its presence marks the end of the open.
                return activity.findViewById(R.id.nickname) != null;
            }
        });
        // the taker's row in the opened envelope's list
        assertEquals("Taker", ((TextView) activity.findViewById(R.id.nickname)).getText().toString());
    }

    /** An open room of the anchor, with the listener in it. */
    private static JsonObject openRoom(User anchor, User listener, String title) throws Exception {
        // The store assigns room_id on insert, and status 1 is what makes the room count as open
        // here.
        JsonObject room = MineTestSupport.server().getStore().insert("rooms", "room_id", new JsonObject());
        room.addProperty("account_id", anchor.getAccount_id());
        room.addProperty("title", title);
        room.addProperty("status", 1);
        // A listener row links an account to the room by room_id, written as a string. The screens
        // below count these rows: one row gives a listener count of 1.
        JsonObject row = MineTestSupport.server().getStore().insert("listeners", null, new JsonObject());
        row.addProperty("room_id", room.get("room_id").getAsString());
        row.addProperty("account_id", listener.getAccount_id());
        return room;
    }

    @Test
    public void oldRoomGridShowsTheOpenRooms() throws Exception {
        User anchor = MineTestSupport.login("1390000420", "Host", 1);
        openRoom(anchor, MineTestSupport.login("1390000421", "Guest", 0), "旧房间");
        ChatInfoActivity activity = Robolectric.buildActivity(ChatInfoActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.content);
        // The grid is the list's last header view; a HeaderViewListAdapter returns that header
        // view itself when asked for a header position.
        final GridView grid = (GridView) ((HeaderViewListAdapter) list.getAdapter()).getView(list.getHeaderViewsCount() - 1, null, list);
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return grid.getAdapter().getCount() > 0;
            }
        });

        // The last grid item is read, so the test needs the newest room to sort last.
        ChatInfo room = (ChatInfo) grid.getAdapter().getItem(grid.getAdapter().getCount() - 1);
        assertEquals("旧房间", room.title);
        assertEquals("Host", room.nickname);
        // One listener row was inserted by openRoom, so the count must be 1.
        assertEquals(1, room.listener_cnt);
    }

    @Test
    public void oldOnlineListShowsTheRoomsListeners() throws Exception {
        User anchor = MineTestSupport.login("1390000430", "Host", 1);
        JsonObject room = openRoom(anchor, MineTestSupport.login("1390000431", "Listener", 0), "夜聊");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineUsersActivity.class);
        // roomId goes as an int extra and title as a string, and the title view later shows that
        // string.
        intent.putExtra("roomId", room.get("room_id").getAsInt());
        intent.putExtra("title", "夜聊");
        OnlineUsersActivity activity = Robolectric.buildActivity(OnlineUsersActivity.class, intent).setup().get();
        final TextView count = (TextView) activity.findViewById(R.id.onlineuers_num);
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                // The wait checks only the prefix, and the full text with a count of 1 is checked
                // after it.
                return count.getText().toString().startsWith("在线");
            }
        });

        assertEquals("在线： 1人", count.getText().toString());
        assertEquals("夜聊", ((TextView) activity.findViewById(R.id.onlineusers_title_txt)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.onlineusers_listview);
        // Position headerCount skips the header views to reach the first listener.
        assertEquals("Listener", ((OnlineUserList) list.getAdapter().getItem(list.getHeaderViewsCount())).nickname);
    }

    @Test
    public void oldVoiceRoomShowsTheRoomItEntered() throws Exception {
        User anchor = MineTestSupport.login("1390000440", "Host", 1);
        JsonObject room = openRoom(anchor, MineTestSupport.login("1390000441", "Listener", 0), "老房间");
        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, InternalPlaybackService.class);
        // Under Robolectric, bindService hands back the binder registered here, taken from a
        // created InternalPlaybackService. It is registered before the activity is built because
        // setup runs onCreate, onStart and onResume, where any binding would already happen.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InternalPlaybackService.class),
                Robolectric.buildService(InternalPlaybackService.class, service).create().get().onBind(service));
        Intent intent = new Intent(app, ChatRoomActivity.class);
        intent.putExtra("roomId", room.get("room_id").getAsInt());
        // With isAnchor set to false, the room opens as a listener.
        intent.putExtra("isAnchor", false);
        ChatRoomActivity activity = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
        final TextView title = (TextView) activity.findViewById(R.id.chatroom_title_txt);
        // The room details load in the background; the title text shows they have arrived, and the
        // anchor name is checked after.
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return "老房间".equals(title.getText().toString());
            }
        });

        assertEquals("老房间", title.getText().toString());
        assertEquals("Host", ((TextView) activity.findViewById(R.id.chatroom_djname)).getText().toString());
    }
}
