package com.kk.sleep.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.chatroom.activity.LiveOnlineUsersActivity;
import com.kk.sleep.chatroom.activity.LiveRoomActivity;
import com.kk.sleep.model.chatroom.ChatItem;
import com.kk.sleep.liveplayer.InternalPlaybackService;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.model.SocketConnection;
import com.kk.sleep.model.User;
import com.kk.sleep.model.chatroom.Seat;
import com.kk.sleep.socket.BaseSocketManager;
import com.kk.sleep.view.flower.FlowerLayout;
import com.kk.sleep.stubserver.StubServer;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A viewer in a common live room (LiveRoomActivity, as ActivityNavigator.openLiveRoom opens room type 0):
 * seats and chat come from the stand-in server; chat reaches the other members through the room socket;
 * seats, songs and flowers are bought with time capsules; the anchor mutes listeners from the online list.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    private ActivityController<LiveRoomActivity> controller;
    private JsonObject room;
    private User anchor;
    private User viewer;

    /** Another member of the room on the room socket. */
    static class Listener extends BaseSocketManager {
        final int roomId;
        volatile String message;

        Listener(int roomId) {
            this.roomId = roomId;
        }

        public int getRoomId() {
            return roomId;
        }

        protected List<SocketConnection> getSocketConnections(int roomId) {
            SocketConnection connection = new SocketConnection();
            connection.ip = StubServer.get().getSocketHost();
            connection.port = String.valueOf(StubServer.get().getSocketPort());
            return Collections.singletonList(connection);
        }

        protected void onMessage(String content) {
            message = content;
        }

        public int getPlatId() {
            return 0;
        }
    }

    private LiveRoomActivity enter(String contact, double balance) throws Exception {
        anchor = MineTestSupport.login(contact + "0", "Anchor", 1);
        room = MineTestSupport.server().getStore().insert("rooms", "room_id", new JsonObject());
        room.addProperty("account_id", anchor.getAccount_id());
        room.addProperty("title", "夜聊");
        room.addProperty("type", 0);
        room.addProperty("status", 1);
        JsonObject seat = MineTestSupport.server().getStore().insert("seats", null, new JsonObject());
        seat.addProperty("key", room.get("room_id").getAsString() + ":2");
        seat.addProperty("seat_id", 2);
        seat.addProperty("user_id", anchor.getAccount_id());
        seat.addProperty("nick_name", "Sitter");
        seat.addProperty("seat_price", 1);
        seat.addProperty("status", 1);
        viewer = MineTestSupport.login(contact + "1", "Viewer", 0);
        MineTestSupport.account(viewer.getAccount_id()).addProperty("time_capsule_balance", balance);

        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, InternalPlaybackService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InternalPlaybackService.class),
                Robolectric.buildService(InternalPlaybackService.class, service).create().get().onBind(service));
        Intent intent = new Intent(app, LiveRoomActivity.class);
        intent.putExtra("roomId", room.get("room_id").getAsInt());
        intent.putExtra("isAnchor", false);
        controller = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        final GridView seats = (GridView) controller.get().findViewById(R.id.gv_chatroom_grabseat);
        waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return seats.getAdapter().getCount() > 1 && "Sitter".equals(((Seat) seats.getAdapter().getItem(1)).nick_name);
            }
        });
        return controller.get();
    }

    /** Runs the main looper, its clock moving on (the room's heartbeat is a delayed task), until the condition holds. */
    static void waitUntil(MineTestSupport.Condition condition) throws Exception {
        for (int i = 0; i < 300 && !condition.holds(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Closes the room's connection as onDestroy does (its first line needs a real drawing surface, which the host lacks). */
    @After
    public void leave() throws Exception {
        if (controller != null) {
            java.lang.reflect.Field presenter = LiveRoomActivity.class.getDeclaredField("liveRoomPresenter");
            presenter.setAccessible(true);
            ((com.kk.sleep.liveroom.connection.ConnectionManager) presenter.get(controller.get())).release();
            controller.pause().stop();
        }
    }

    @Test
    public void enteringALiveRoomShowsItsSeatsAndJoinsTheRoom() throws Exception {
        LiveRoomActivity activity = enter("1390000300", 0);

        GridView seats = (GridView) activity.findViewById(R.id.gv_chatroom_grabseat);
        assertEquals("Sitter", ((Seat) seats.getAdapter().getItem(1)).nick_name);
        assertEquals(1, MineTestSupport.server().getStore().where("listeners", "room_id", room.get("room_id").getAsString()).size());
    }

    @Test
    public void aChatMessageReachesTheOtherMembersOfTheRoom() throws Exception {
        LiveRoomActivity activity = enter("1390000301", 0);
        final String roomId = room.get("room_id").getAsString();
        final int members = StubServer.get().getSockets().count(roomId);
        final Listener other = new Listener(room.get("room_id").getAsInt());
        other.connect();
        waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return StubServer.get().getSockets().count(roomId) > members;
            }
        });
        ListView chat = (ListView) activity.findViewById(R.id.chat_list);
        int before = chat.getAdapter().getCount();

        activity.findViewById(R.id.chat_room_input_box).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("chatroom");
        ((EditText) dialog.getView().findViewById(R.id.chat_edt)).setText("大家好");
        dialog.getView().findViewById(R.id.send_tv).performClick();
        waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return other.message != null;
            }
        });
        other.close();

        assertTrue(other.message, other.message.contains("大家好"));
        assertEquals(before + 1, chat.getAdapter().getCount());
    }

    @Test
    public void grabbingASeatPaysForItWithTimeCapsules() throws Exception {
        LiveRoomActivity activity = enter("1390000302", 10);
        final GridView seats = (GridView) activity.findViewById(R.id.gv_chatroom_grabseat);

        seats.performItemClick(null, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.price)).setText("1");
        dialog.findViewById(R.id.grab_seat).performClick();
        waitUntil(new MineTestSupport.Condition() {
            public boolean holds() throws Exception {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });

        assertEquals(9, MineTestSupport.account(viewer.getAccount_id()).get("time_capsule_balance").getAsDouble(), 0.001);
        assertEquals("抢座成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBidUnderTheSeatPriceIsRefusedBeforeAsking() throws Exception {
        LiveRoomActivity activity = enter("1390000303", 10);

        ((GridView) activity.findViewById(R.id.gv_chatroom_grabseat)).performItemClick(null, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.price)).setText("0.5");
        dialog.findViewById(R.id.grab_seat).performClick();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("输入金额不得少于"));
        assertEquals(10, MineTestSupport.account(viewer.getAccount_id()).get("time_capsule_balance").getAsDouble(), 0.001);
    }

    private double balance() throws Exception {
        return MineTestSupport.account(viewer.getAccount_id()).get("time_capsule_balance").getAsDouble();
    }

    @Test
    public void tappedFlowersAreSentAsOneGiftAndPaidFor() throws Exception {
        LiveRoomActivity activity = enter("1390000304", 10);

        View button = ((FlowerLayout) activity.findViewById(R.id.flower_layout)).getChildAt(0);
        button.performClick();
        button.performClick();
        waitUntil(() -> balance() < 10);

        assertEquals(8, balance(), 0.001);
        assertEquals(1, MineTestSupport.server().getStore().where("tickets", "room_id", room.get("room_id").getAsString()).size());
    }

    @Test
    public void aViewerOrdersASongFromTheAnchorsList() throws Exception {
        LiveRoomActivity activity = enter("1390000305", 10);
        JsonObject song = MineTestSupport.server().getStore().insert("songs", "id", new JsonObject());
        song.addProperty("account_id", anchor.getAccount_id());
        song.addProperty("songName", "晚安曲");

        activity.findViewById(R.id.choose_song).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("chatroom");
        final ListView songs = (ListView) dialog.getView().findViewById(R.id.content);
        waitUntil(() -> songs.getAdapter().getCount() > songs.getHeaderViewsCount() + songs.getFooterViewsCount());
        songs.getAdapter().getView(songs.getHeaderViewsCount(), null, songs).findViewById(R.id.operate).performClick();
        android.app.Dialog bid = ShadowDialog.getLatestDialog();
        ((EditText) bid.findViewById(R.id.price)).setText("3");
        bid.findViewById(R.id.grab_seat).performClick();
        waitUntil(() -> "点歌成功".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject order = MineTestSupport.server().getStore().where("song_orders", "room_id", room.get("room_id").getAsString()).get(0);
        assertEquals("晚安曲", order.get("songName").getAsString());
        assertEquals(7, balance(), 0.001);
    }

    @Test
    public void aSeatedViewerRollsTheDiceAndTheRoomSeesTheNumber() throws Exception {
        LiveRoomActivity activity = enter("1390000306", 10);
        final GridView seats = (GridView) activity.findViewById(R.id.gv_chatroom_grabseat);
        seats.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.grab_seat).performClick();
        waitUntil(() -> ((Seat) seats.getAdapter().getItem(0)).user_id == viewer.getAccount_id());
        final ListView chat = (ListView) activity.findViewById(R.id.chat_list);

        activity.findViewById(R.id.live_game).performClick();
        waitUntil(() -> dice(chat) != null);

        assertTrue(dice(chat).gameResult >= 1 && dice(chat).gameResult <= 6);
    }

    /** The chat list's dice result (message type 11), if one arrived. */
    private static ChatItem dice(ListView chat) {
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            if (((ChatItem) chat.getAdapter().getItem(i)).type == 11) {
                return (ChatItem) chat.getAdapter().getItem(i);
            }
        }
        return null;
    }

    @Test
    public void aViewerWithoutASeatCannotRollTheDice() throws Exception {
        LiveRoomActivity activity = enter("1390000307", 10);

        activity.findViewById(R.id.live_game).performClick();

        assertEquals("上座才能参与游戏哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAnchorMutesAListenerFromTheOnlineList() throws Exception {
        User listener = MineTestSupport.login("1390000308", "Listener", 0);
        User host = MineTestSupport.login("1390000309", "Host", 1);
        JsonObject live = MineTestSupport.server().getStore().insert("rooms", "room_id", new JsonObject());
        live.addProperty("account_id", host.getAccount_id());
        live.addProperty("status", 1);
        JsonObject row = MineTestSupport.server().getStore().insert("listeners", null, new JsonObject());
        row.addProperty("room_id", live.get("room_id").getAsInt());
        row.addProperty("account_id", listener.getAccount_id());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveOnlineUsersActivity.class);
        intent.putExtra("extras_room_id", live.get("room_id").getAsInt());
        intent.putExtra("extras_anchor_id", host.getAccount_id());
        intent.putExtra("extras_is_anchor", true);
        LiveOnlineUsersActivity activity = Robolectric.buildActivity(LiveOnlineUsersActivity.class, intent).setup().get();
        final ListView users = (ListView) activity.findViewById(R.id.list_view);
        waitUntil(() -> users.getAdapter() != null && users.getAdapter().getCount() > users.getHeaderViewsCount() + users.getFooterViewsCount());

        users.performItemClick(null, users.getHeaderViewsCount(), 0);
        ListView actions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dailog_base_list);
        actions.performItemClick(null, 1, 0);
        waitUntil(() -> !MineTestSupport.server().getStore().where("bans", "room_id", live.get("room_id").getAsString()).isEmpty());

        assertEquals(listener.getAccount_id(), MineTestSupport.server().getStore()
                .where("bans", "room_id", live.get("room_id").getAsString()).get(0).get("account_id").getAsInt());
    }
}
