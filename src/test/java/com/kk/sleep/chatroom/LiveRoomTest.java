/*
 * Runs LiveRoomActivity and its dialogs against a StubServer whose store rows are the same
 * JsonObjects the tests hold. A test changes a room, seat or ban by editing its row, and reads the
 * server's changes back the same way. Each test calls enter, which seeds an anchor, a room, a held
 * seat 2 and a viewer with a time capsule balance, binds the playback service, and waits for the
 * seat list and the room socket. Server pushes go out through push, another member listens through
 * Listener, and leave releases the room connection after each test.
 */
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
import com.kk.sleep.splash.ui.EntryActivity;
import com.kk.sleep.view.EnterSpyMsgDialog;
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

    /**
     * Kept so leave can release and stop the activity, and so a test can hand it a new intent.
     */
    private ActivityController<LiveRoomActivity> controller;
    /**
     * The room row; the store hands back this same object, so room.get sees values the server
     * writes later, such as mic_status, game_type or status.
     */
    private JsonObject room;
    private User anchor;
    private User viewer;
    /**
     * When set before enter, the room row gets this extra field; it stays set for the rest of the
     * test.
     */
    private String extraKey;
    private com.google.gson.JsonElement extraValue;
    /**
     * Binder of the playback service created in enter, registered so the activity's bindService
     * receives it; the first test casts it to check playback.
     */
    private android.os.IBinder player;

    /** Another member of the room on the room socket. */
    static class Listener extends BaseSocketManager {
        /**
         * The room this member joins; getRoomId hands it to BaseSocketManager.
         */
        final int roomId;
        /**
         * Volatile because the socket thread writes the last message while the test thread polls
         * it.
         */
        volatile String message;

        Listener(int roomId) {
            this.roomId = roomId;
        }

        public int getRoomId() {
            return roomId;
        }

        protected List<SocketConnection> getSocketConnections(int roomId) {
            // Always one connection, to the StubServer's socket host and port, whatever room id is
            // asked for.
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
        return enter(contact, balance, false);
    }

    /** As the anchor, the viewer holds seat 2 (the room opened from the anchor's own account). */
    private LiveRoomActivity enter(String contact, double balance, boolean asAnchor) throws Exception {
        // The anchor logs in first and the viewer after, so the viewer is the current account
        // unless asAnchor logs the anchor back in. insert names room_id, which the store fills
        // with a new id that is read back below.
        anchor = MineTestSupport.login(contact + "0", "Anchor", 1);
        room = MineTestSupport.server().getStore().insert("rooms", "room_id", new JsonObject());
        room.addProperty("account_id", anchor.getAccount_id());
        room.addProperty("title", "夜聊");
        room.addProperty("type", 0);
        room.addProperty("status", 1);
        if (extraKey != null) {
            room.add(extraKey, extraValue);
        }
        // Seat 2 is keyed as the room id plus ":2" and priced at 1; it is held by the anchor for a
        // viewer, or by the viewer when the anchor opens the room.
        JsonObject seat = MineTestSupport.server().getStore().insert("seats", null, new JsonObject());
        seat.addProperty("key", room.get("room_id").getAsString() + ":2");
        seat.addProperty("seat_id", 2);
        seat.addProperty("nick_name", "Sitter");
        seat.addProperty("seat_price", 1);
        seat.addProperty("status", 1);
        viewer = MineTestSupport.login(contact + "1", "Viewer", 0);
        // The balance goes on the viewer's account row; the balance checks later read the same
        // row.
        MineTestSupport.account(viewer.getAccount_id()).addProperty("time_capsule_balance", balance);
        seat.addProperty("user_id", (asAnchor ? viewer : anchor).getAccount_id());
        if (asAnchor) {
            MineTestSupport.relogin(contact + "0");
        }

        Application app = RuntimeEnvironment.getApplication();
        // The playback service is created by hand and its binder registered with the shadow
        // application, so the activity's bindService connects to this service and the first test
        // can ask it whether it plays.
        Intent service = new Intent(app, InternalPlaybackService.class);
        player = Robolectric.buildService(InternalPlaybackService.class, service).create().get().onBind(service);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InternalPlaybackService.class), player);
        Intent intent = new Intent(app, LiveRoomActivity.class);
        intent.putExtra("roomId", room.get("room_id").getAsInt());
        intent.putExtra("isAnchor", asAnchor);
        controller = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        final GridView seats = (GridView) controller.get().findViewById(R.id.gv_chatroom_grabseat);
        // Entering counts as done only when the grid has more than one seat with Sitter at
        // position 1, and the server counts a socket in the room. Acting earlier could meet an
        // empty grid or a room that no message reaches.
        waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return seats.getAdapter().getCount() > 1 && "Sitter".equals(((Seat) seats.getAdapter().getItem(1)).nick_name)
                        && StubServer.get().getSockets().count(room.get("room_id").getAsString()) > 0; // the viewer's room link is open
            }
        });
        return controller.get();
    }

    /** Runs the main looper, its clock moving on (the room's heartbeat is a delayed task), until the condition holds. */
    static void waitUntil(MineTestSupport.Condition condition) throws Exception {
        MineTestSupport.waitRunningClock(condition);
    }

    /** Closes the room's connection as onDestroy does (its first line needs a real drawing surface, which the host lacks). */
    @After
    public void leave() throws Exception {
        if (controller != null) {
            // The presenter field is read by reflection and released directly; the activity is
            // then paused and stopped without destroy, so the room connection does not outlive the
            // test.
            java.lang.reflect.Field presenter = LiveRoomActivity.class.getDeclaredField("liveRoomPresenter");
            presenter.setAccessible(true);
            ((com.kk.sleep.liveroom.connection.ConnectionManager) presenter.get(controller.get())).release();
            controller.pause().stop();
        }
    }

    @Test
    public void enteringALiveRoomShowsItsSeatsJoinsTheRoomAndPlaysItsStream() throws Exception {
        // Entered with balance 0; the server must then hold exactly one listener row for the room,
        // and the bound player must report playing.
        LiveRoomActivity activity = enter("1390000300", 0);

        GridView seats = (GridView) activity.findViewById(R.id.gv_chatroom_grabseat);
        assertEquals("Sitter", ((Seat) seats.getAdapter().getItem(1)).nick_name);
        assertEquals(1, MineTestSupport.server().getStore().where("listeners", "room_id", room.get("room_id").getAsString()).size());
        assertTrue(((com.kk.sleep.liveplayer.IInternalPlaybackService) player).isPlaying());
    }

    @Test
    public void aChatMessageReachesTheOtherMembersOfTheRoom() throws Exception {
        LiveRoomActivity activity = enter("1390000301", 0);
        final String roomId = room.get("room_id").getAsString();
        // The count before the second member connects, so the wait below notices that member's own
        // socket.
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

        // The input box opens a DialogFragment tagged "chatroom"; idle runs its transaction so
        // getView returns the dialog's views.
        activity.findViewById(R.id.chat_room_input_box).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("chatroom");
        EditText input = (EditText) dialog.getView().findViewById(R.id.chat_edt);
        assertEquals("", input.getText().toString());
        assertEquals("说点什么吧", input.getHint().toString());
        input.setText("大家好");
        dialog.getView().findViewById(R.id.send_tv).performClick();
        // The message must reach the other member over its own socket, and the sender's chat list
        // must gain exactly one row.
        waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return other.message != null;
            }
        });
        // The listener's socket is closed before the assertions so it does not stay open after the
        // test.
        other.close();

        assertTrue(other.message, other.message.contains("大家好"));
        assertEquals(before + 1, chat.getAdapter().getCount());
    }

    @Test
    public void grabbingASeatPaysForItWithTimeCapsules() throws Exception {
        LiveRoomActivity activity = enter("1390000302", 10);
        final GridView seats = (GridView) activity.findViewById(R.id.gv_chatroom_grabseat);

        // A bid of 1 on the seat at position 0 must leave 10 - 1 = 9 on the account row once the
        // result toast appears.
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
    public void aBidUnderTheSeatPriceIsRefusedBeforeAskingAndOneOverTheBalanceOffersARecharge() throws Exception {
        LiveRoomActivity activity = enter("1390000303", 10);

        ((GridView) activity.findViewById(R.id.gv_chatroom_grabseat)).performItemClick(null, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.price)).setText("0.5");
        // The bid of 0.5 is refused at once with a toast; the balance is read straight away and is
        // still 10.
        dialog.findViewById(R.id.grab_seat).performClick();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("输入金额不得少于"));
        assertEquals(10, MineTestSupport.account(viewer.getAccount_id()).get("time_capsule_balance").getAsDouble(), 0.001);

        ((EditText) dialog.findViewById(R.id.price)).setText("20");
        // 20 is over the balance of 10, so a low-balance alert appears; its confirm button must
        // start MyPruseActivity.
        dialog.findViewById(R.id.grab_seat).performClick();
        waitUntil(() -> alert() != null);
        android.app.Dialog lowBalance = alert();
        assertEquals("提示", text(lowBalance, R.id.alert_title));
        assertEquals("您的时间胶囊余额不足，请尽快充值哟~", text(lowBalance, R.id.alert_content));
        assertEquals("去充值", text(lowBalance, R.id.dialog_sumbit_btn));
        assertEquals("取消", text(lowBalance, R.id.dialog_cancel_btn));
        lowBalance.findViewById(R.id.dialog_sumbit_btn).performClick();
        assertEquals(com.kk.sleep.mine.pruse.MyPruseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBidEqualToAnEmptySeatsFractionalPriceTakesTheSeat() throws Exception {
        LiveRoomActivity activity = enter("1390000377", 10);
        GridView seats = (GridView) activity.findViewById(R.id.gv_chatroom_grabseat);
        ((Seat) seats.getAdapter().getItem(0)).seat_price = 0.7;
        MineTestSupport.server().getStore().find("seats", "key", room.get("room_id").getAsString() + ":1").addProperty("seat_price", 0.7);

        seats.performItemClick(null, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.grab_seat).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("抢座成功", ShadowToast.getTextOfLatestToast());
    }

    private static android.app.Dialog alert() {
        // Returns the first showing dialog that has an alert_content view, or null; ShadowDialog
        // also lists dialogs already closed, hence the isShowing check.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.alert_content) != null) {
                return shown;
            }
        }
        return null;
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Read afresh from the account row on each call, so it reflects what the server has charged so
     * far.
     */
    private double balance() throws Exception {
        return MineTestSupport.account(viewer.getAccount_id()).get("time_capsule_balance").getAsDouble();
    }

    @Test
    public void tappedFlowersAreSentAsOneGiftAndPaidFor() throws Exception {
        LiveRoomActivity activity = enter("1390000304", 10);

        View button = ((FlowerLayout) activity.findViewById(R.id.flower_layout)).getChildAt(0);
        // Two taps take the balance from 10 to 8, so each flower costs 1. The server must still
        // keep a single ticket row for the room. The wait watches the app's own copy of the
        // balance, which updates once the gift is answered.
        button.performClick();
        button.performClick();
        waitUntil(() -> "8.0".equals(com.kk.sleep.base.SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()));

        assertEquals(8, balance(), 0.001);
        assertEquals(1, MineTestSupport.server().getStore().where("tickets", "room_id", room.get("room_id").getAsString()).size());
    }

    @Test
    public void aViewerOrdersASongFromTheAnchorsList() throws Exception {
        LiveRoomActivity activity = enter("1390000305", 10);
        // The song row belongs to the anchor; the store fills its id.
        JsonObject song = MineTestSupport.server().getStore().insert("songs", "id", new JsonObject());
        song.addProperty("account_id", anchor.getAccount_id());
        song.addProperty("songName", "晚安曲");

        activity.findViewById(R.id.choose_song).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("chatroom");
        final ListView songs = (ListView) dialog.getView().findViewById(R.id.content);
        // Rows beyond headers and footers mean the song list has loaded; the first data row's
        // operate button opens a bid dialog.
        waitUntil(() -> songs.getAdapter().getCount() > songs.getHeaderViewsCount() + songs.getFooterViewsCount());
        songs.getAdapter().getView(songs.getHeaderViewsCount(), null, songs).findViewById(R.id.operate).performClick();
        android.app.Dialog bid = ShadowDialog.getLatestDialog();
        ((EditText) bid.findViewById(R.id.price)).setText("3");
        bid.findViewById(R.id.grab_seat).performClick();
        waitUntil(() -> "点歌成功".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject order = MineTestSupport.server().getStore().where("song_orders", "room_id", room.get("room_id").getAsString()).get(0);
        assertEquals("晚安曲", order.get("songName").getAsString());
        // A bid of 3 leaves 10 - 3 = 7, and the order row keeps the song's name.
        assertEquals(7, balance(), 0.001);
    }

    @Test
    public void aSeatedViewerRollsTheDiceAndTheRoomSeesTheNumber() throws Exception {
        LiveRoomActivity activity = enter("1390000306", 10);
        final GridView seats = (GridView) activity.findViewById(R.id.gv_chatroom_grabseat);
        // A seat is grabbed without typing a price; it counts as taken once position 0's user_id
        // is the viewer.
        seats.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.grab_seat).performClick();
        waitUntil(() -> ((Seat) seats.getAdapter().getItem(0)).user_id == viewer.getAccount_id());
        final ListView chat = (ListView) activity.findViewById(R.id.chat_list);

        activity.findViewById(R.id.live_game).performClick();
        // The roll arrives as a chat item of type 11 with a result from 1 to 6, and its row's
        // picture is an AnimationDrawable with more than one frame.
        waitUntil(() -> dice(chat) != null);

        assertTrue(dice(chat).gameResult >= 1 && dice(chat).gameResult <= 6);
        View row = chat.getAdapter().getView(diceRow(chat), null, chat);
        android.graphics.drawable.AnimationDrawable roll = (android.graphics.drawable.AnimationDrawable)
                ((android.widget.ImageView) row.findViewById(R.id.my_content)).getDrawable();
        assertTrue(roll.getNumberOfFrames() > 1);
    }

    /** The chat list's dice result (message type 11), if one arrived. */
    private static ChatItem dice(ListView chat) {
        int row = diceRow(chat);
        return row < 0 ? null : (ChatItem) chat.getAdapter().getItem(row);
    }

    /**
     * First position of a type 11 item, or -1 while none has arrived.
     */
    private static int diceRow(ListView chat) {
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            if (((ChatItem) chat.getAdapter().getItem(i)).type == 11) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aViewerWithoutASeatCannotRollTheDice() throws Exception {
        LiveRoomActivity activity = enter("1390000307", 10);

        // Without a seat, the game button answers with a toast straight away, so no wait is
        // needed.
        activity.findViewById(R.id.live_game).performClick();

        assertEquals("上座才能参与游戏哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAnchorMakesAListenerAManagerAndMutesThemFromTheOnlineList() throws Exception {
        // The host logs in last and is therefore the current account when the online list opens as
        // anchor.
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

        // The first user row opens an action menu: item 0 makes the user a manager, and item 1
        // mutes them. Each step waits for its toast before the next.
        users.performItemClick(null, users.getHeaderViewsCount(), 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dailog_base_list)).performItemClick(null, 0, 0);
        waitUntil(() -> "已设置为管理员".equals(ShadowToast.getTextOfLatestToast()));
        users.performItemClick(null, users.getHeaderViewsCount(), 0);
        ListView actions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dailog_base_list);
        actions.performItemClick(null, 1, 0);
        waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(listener.getAccount_id(), MineTestSupport.server().getStore()
                .where("bans", "room_id", live.get("room_id").getAsString()).get(0).get("account_id").getAsInt());
        // a later visit finds the listener on the managers page
        LiveOnlineUsersActivity again = Robolectric.buildActivity(LiveOnlineUsersActivity.class, intent).setup().get();
        // idle lets the pages' fragments attach before the search; the managers page found
        // supplies the list that must show the listener.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView found = null;
        for (android.support.v4.app.Fragment page : again.getSupportFragmentManager().getFragments()) {
            if (page instanceof com.kk.sleep.chatroom.activity.LiveOnlineUsersManagerFragment) {
                found = (ListView) page.getView().findViewById(R.id.list_view);
            }
        }
        final ListView managers = found;
        waitUntil(() -> managers.getAdapter().getCount() > managers.getHeaderViewsCount() + managers.getFooterViewsCount());
        assertEquals(listener.getAccount_id(), ((com.kk.sleep.model.chatroom.OnlineUserList)
                managers.getAdapter().getItem(managers.getHeaderViewsCount())).account_id);
        // the new manager, in the room's online list, may mute another listener
        row = MineTestSupport.server().getStore().insert("listeners", null, new JsonObject());
        // Other logs in only to get an account; relogin then makes the listener, now a manager,
        // the current account again.
        row.addProperty("room_id", live.get("room_id").getAsInt());
        row.addProperty("account_id", MineTestSupport.login("1390000332", "Other", 0).getAccount_id());
        MineTestSupport.relogin("1390000308");
        // The same intent is reopened as a non-anchor; the wait needs at least two user rows, and
        // the second, Other, must offer mute as its first action.
        intent.putExtra("extras_is_anchor", false);
        final ListView seen = (ListView) Robolectric.buildActivity(LiveOnlineUsersActivity.class, intent).setup().get().findViewById(R.id.list_view);
        waitUntil(() -> seen.getAdapter() != null && seen.getAdapter().getCount() > seen.getHeaderViewsCount() + seen.getFooterViewsCount() + 1);
        seen.performItemClick(null, seen.getHeaderViewsCount() + 1, 0);
        assertEquals("禁言", ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dailog_base_list)).getAdapter().getItem(0));
    }

    private String roomId() {
        return room.get("room_id").getAsString();
    }

    /** Sends a message to the room socket as the stand-in server pushes one. */
    private void push(String json) throws Exception {
        // A broadcast with no socket in the room would reach nobody, so push first waits for the
        // room's link.
        waitUntil(() -> StubServer.get().getSockets().count(roomId()) > 0);
        StubServer.get().getSockets().broadcast(roomId(), json);
    }

    @Test
    public void aDanmakuIsPaidForAndFliesOverTheRoom() throws Exception {
        LiveRoomActivity activity = enter("1390000310", 10);
        activity.findViewById(R.id.chat_room_input_box).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("chatroom");
        // The marquee switch sends the text as a danmaku; paying for it must take the balance
        // below 10.
        dialog.getView().findViewById(R.id.marquee_switch).performClick();
        ((EditText) dialog.getView().findViewById(R.id.chat_edt)).setText("晚安弹幕");
        dialog.getView().findViewById(R.id.send_tv).performClick();
        final master.flame.danmaku.a.f danmaku = (master.flame.danmaku.a.f) activity.findViewById(R.id.danmaku_view);
        waitUntil(() -> danmakuText(danmaku).contains("晚安弹幕"));

        assertTrue(danmakuText(danmaku), danmakuText(danmaku).contains("晚安弹幕"));
        assertTrue(balance() < 10);
    }

    /** The texts of the danmaku items on the view (the stand-in view keeps them). */
    private static String danmakuText(master.flame.danmaku.a.f view) {
        // The texts are joined with '|' so one contains check covers every visible item.
        StringBuilder text = new StringBuilder();
        master.flame.danmaku.danmaku.model.k items = view.getCurrentVisibleDanmakus().e();
        while (items.b()) {
            text.append(items.a().b_3).append('|');
        }
        return text.toString();
    }

    @Test
    public void theGiftButtonOpensTheGiftPanelForTheAnchor() throws Exception {
        LiveRoomActivity activity = enter("1390000311", 10);

        // The gift panel must open as the fragment tagged "chatroom".
        activity.findViewById(R.id.gift).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("chatroom")
                instanceof com.kk.sleep.view.gift.SendGiftDialogFragment);
    }

    @Test
    public void afterSwitchingRoomsTheGiftPanelIsForTheNewAnchor() throws Exception {
        LiveRoomActivity activity = enter("1390000378", 10);
        activity.findViewById(R.id.gift).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("chatroom")).dismiss();
        User other = MineTestSupport.login("13900003782", "Other", 1);
        // Other logs in to become the new room's anchor; relogin with contact plus "1" makes the
        // viewer current again.
        MineTestSupport.relogin("13900003781");
        JsonObject next = MineTestSupport.server().getStore().insert("rooms", "room_id", new JsonObject());
        next.addProperty("account_id", other.getAccount_id());
        next.addProperty("title", "早安");
        next.addProperty("type", 0);
        next.addProperty("status", 1);

        // newIntent reuses the same activity; the title changing to the new room's shows the
        // switch happened, and the panel opened afterwards must name the new anchor in
        // send_gift_to_user.
        controller.newIntent(new Intent(activity, LiveRoomActivity.class).putExtra("roomId", next.get("room_id").getAsInt()));
        final android.widget.TextView title = (android.widget.TextView) activity.findViewById(R.id.chatroom_title_txt);
        waitUntil(() -> "早安".equals(title.getText().toString()));
        activity.findViewById(R.id.gift).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        User receiver = (User) activity.getSupportFragmentManager().findFragmentByTag("chatroom").getArguments().getSerializable("send_gift_to_user");
        assertEquals(other.getAccount_id(), receiver.getAccount_id());
    }

    @Test
    public void quickGiftTapsAreSentAsOneGiftAndPaidAtItsPrice() throws Exception {
        JsonObject gift = new JsonObject();
        gift.addProperty("id", 2); // 抱抱, 5 time capsules each in the gift list
        com.google.gson.JsonArray gifts = new com.google.gson.JsonArray();
        gifts.add(gift);
        // The room row carries the quick_gift list; two taps at 5 each take the balance from 10 to
        // 0, kept by the server as one ticket with gift_id 2.
        LiveRoomActivity activity = enterWith("1390000312", "quick_gift", gifts);
        final ListView chat = (ListView) activity.findViewById(R.id.chat_list);

        activity.findViewById(R.id.fire_work).performClick();
        activity.findViewById(R.id.fire_work).performClick();
        waitUntil(() -> "0.0".equals(com.kk.sleep.base.SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance())
                && gift(chat) != null);

        assertEquals(0, balance(), 0.001);
        assertEquals(2, MineTestSupport.server().getStore().where("tickets", "room_id", roomId()).get(0).get("gift_id").getAsInt());
        assertEquals("抱抱", gift(chat).gift.getName());
    }

    /** The chat list's gift message (type 3), if one arrived. */
    private static ChatItem gift(ListView chat) {
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            if (((ChatItem) chat.getAdapter().getItem(i)).type == 3) {
                return (ChatItem) chat.getAdapter().getItem(i);
            }
        }
        return null;
    }

    /** Enters a room whose row at the stand-in has the given field (set before entering). */
    private LiveRoomActivity enterWith(String contact, String key, com.google.gson.JsonElement value) throws Exception {
        // Both fields stay set, so any later enter in the same test adds the same field to its
        // room.
        extraKey = key;
        extraValue = value;
        return enter(contact, 10);
    }

    @Test
    public void theAnchorOpensASeatedUsersCardAndBansThemFromChat() throws Exception {
        extraKey = "is_agora_live"; // a voice room, whose cards offer the mic ban
        extraValue = new com.google.gson.JsonPrimitive(1);
        LiveRoomActivity activity = enter("1390000313", 0, true);
        // The server's seat row is marked mic-forbidden after entering, so the card, fetched on
        // tap, shows the lift-mic-ban label checked below.
        MineTestSupport.server().getStore().find("seats", "key", roomId() + ":2").addProperty("is_forbidden_mic", 1);

        ((GridView) activity.findViewById(R.id.gv_chatroom_grabseat)).performItemClick(null, 1, 0);
        // Position 1 is seat 2, which the viewer holds in the anchor's room; the card is built
        // asynchronously, hence the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.kk.sleep.chatroom.view.AnchorCardDialog);
        final android.app.Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("解除禁麦", ((android.widget.TextView) card.findViewById(R.id.forbid_mic)).getText().toString());
        card.findViewById(R.id.ban_speak).performClick();
        // The button label flips to unban_speak once the server answers, and the bans table then
        // holds the viewer.
        waitUntil(() -> activity.getString(R.string.unban_speak).equals(((android.widget.TextView) card.findViewById(R.id.ban_speak)).getText().toString()));

        assertEquals(viewer.getAccount_id(),
                MineTestSupport.server().getStore().where("bans", "room_id", roomId()).get(0).get("account_id").getAsInt());
        card.dismiss(); // opened again, the card shows the ban the server keeps
        ((GridView) activity.findViewById(R.id.gv_chatroom_grabseat)).performItemClick(null, 1, 0);
        // The same card object is shown again, so waiting on its isShowing is enough.
        waitUntil(card::isShowing);
        assertEquals(activity.getString(R.string.unban_speak), ((android.widget.TextView) card.findViewById(R.id.ban_speak)).getText().toString());
    }

    @Test
    public void theAnchorOpensABannedUsersCardAndLiftsTheBan() throws Exception {
        LiveRoomActivity activity = enter("1390000379", 0, true);
        // The ban row is added after entering, so it is the card's own fetch that has to report
        // it.
        JsonObject ban = MineTestSupport.server().getStore().insert("bans", null, new JsonObject());
        ban.addProperty("room_id", room.get("room_id").getAsInt());
        ban.addProperty("account_id", viewer.getAccount_id());

        ((GridView) activity.findViewById(R.id.gv_chatroom_grabseat)).performItemClick(null, 1, 0);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.kk.sleep.chatroom.view.AnchorCardDialog);
        final android.app.Dialog card = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.unban_speak), text(card, R.id.ban_speak));
        card.findViewById(R.id.ban_speak).performClick();
        // Lifting the ban flips the label back to ban_speak and must leave no ban rows for the
        // room.
        waitUntil(() -> activity.getString(R.string.ban_speak).equals(text(card, R.id.ban_speak)));

        assertTrue(MineTestSupport.server().getStore().where("bans", "room_id", roomId()).isEmpty());
    }

    @Test
    public void aViewerOpensTheAnchorsCard() throws Exception {
        LiveRoomActivity activity = enter("1390000314", 0);

        // The head portrait opens the anchor's card; a viewer's card has no ban button and shows
        // zero fans.
        activity.findViewById(R.id.chatroom_head_portrait_image).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.kk.sleep.chatroom.view.AnchorCardDialog);

        android.app.Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("粉丝数：0", ((android.widget.TextView) card.findViewById(R.id.fan_num)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.ban_speak).getVisibility());
    }

    /** The room opens with the anchor's mic off (mic_status 0); a tap turns it on. */
    private void turnMicOn(LiveRoomActivity activity) throws Exception {
        activity.findViewById(R.id.chatroom_mic).performClick();
        // mic_status appears on the room row once the server handles the mic request.
        waitUntil(() -> room.has("mic_status") && room.get("mic_status").getAsInt() == 1);
    }

    @Test
    public void theAnchorTurnsTheMicOnAndOff() throws Exception {
        LiveRoomActivity activity = enter("1390000316", 0, true);
        turnMicOn(activity);
        assertEquals(1, room.get("mic_status").getAsInt());

        // A second tap turns the mic off again, back to 0 on the row.
        activity.findViewById(R.id.chatroom_mic).performClick();
        waitUntil(() -> room.get("mic_status").getAsInt() == 0);

        assertEquals(0, room.get("mic_status").getAsInt());
    }

    @Test
    public void aPhoneCallTurnsTheAnchorsMicOff() throws Exception {
        turnMicOn(enter("1390000317", 0, true));

        // Posting this event with arg1 0 through EventBusHelper must make the room write
        // mic_status 0.
        com.kk.sleep.event.EventMessage call = new com.kk.sleep.event.EventMessage(55);
        call.arg1 = 0;
        com.kk.sleep.event.EventBusHelper.post(call);
        waitUntil(() -> room.get("mic_status").getAsInt() == 0);

        assertEquals(0, room.get("mic_status").getAsInt());
    }

    @Test
    public void aPictureIsUploadedAndSentToTheRoom() throws Exception {
        LiveRoomActivity activity = enter("1390000318", 0, true);
        final ListView chat = (ListView) activity.findViewById(R.id.chat_list);

        // send_pic starts the photo picker; its answer is supplied as a 40x30 JPEG path under the
        // picker's result extra.
        activity.findViewById(R.id.send_pic).performClick();
        java.util.ArrayList<String> photos = new java.util.ArrayList<>();
        java.io.File photo = java.io.File.createTempFile("room", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        photos.add(photo.getPath());
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(com.kk.sleep.base.cropimage.ui.PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH, photos));
        // The type 2 chat item reaches status 1 once uploaded; its msg is the uploaded address,
        // fetched here to check the server serves a 40-wide image.
        waitUntil(() -> picture(chat) != null && picture(chat).status == 1);

        assertTrue(picture(chat).msg.endsWith(".jpg"));
        assertEquals(40, javax.imageio.ImageIO.read(new java.net.URL(picture(chat).msg)).getWidth()); // the answered address serves it
        // the sender's chat shows the picture
        int row = 0;
        // Steps to the row holding that exact item, compared by reference, so it can be rendered.
        while (chat.getAdapter().getItem(row) != picture(chat)) {
            row++;
        }
        final android.widget.ImageView shown = (android.widget.ImageView) chat.getAdapter().getView(row, null, chat)
                .findViewById(R.id.chat_receive_picture_iv);
        // The row's image loads asynchronously; a 40x30 bitmap shows the picture was decoded at
        // full size.
        waitUntil(() -> shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 40);
        assertEquals(30, ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());
    }

    /**
     * First chat item of type 2, or null while none has arrived.
     */
    private static ChatItem picture(ListView chat) {
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            if (((ChatItem) chat.getAdapter().getItem(i)).type == 2) {
                return (ChatItem) chat.getAdapter().getItem(i);
            }
        }
        return null;
    }

    @Test
    public void aRedBeanEnvelopeIsSentFromTheRoomAndOpensFromItsChatRow() throws Exception {
        LiveRoomActivity activity = enter("1390000319", 10);
        // Red beans are kept apart from time capsules: sending 200 beans in 2 envelopes must leave
        // 500 - 200 = 300 beans and the capsule balance at 10.
        MineTestSupport.account(viewer.getAccount_id()).addProperty("red_bean_balance", 500);
        final ListView chat = (ListView) activity.findViewById(R.id.chat_list);

        activity.findViewById(R.id.send_envelope).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        final android.app.Activity send = Robolectric.buildActivity(com.kk.sleep.envelope.SendEnvelopActivity.class, next).setup().get();
        // Waits until the balance line, filled after the send screen opens, starts with 10.
        MineTestSupport.waitUntil(() -> ((android.widget.TextView) send.findViewById(R.id.envelope_balance)).getText().toString().startsWith("10"));
        send.findViewById(R.id.envelope_type_bean).performClick();
        ((EditText) send.findViewById(R.id.envelope_count)).setText("2");
        ((EditText) send.findViewById(R.id.envelope_money)).setText("200");
        ((EditText) send.findViewById(R.id.envelope_message)).setText("直播间红包");
        send.findViewById(R.id.envelope_send).performClick();
        MineTestSupport.waitUntil(send::isFinishing);

        assertEquals(300, MineTestSupport.account(viewer.getAccount_id()).get("red_bean_balance").getAsDouble(), 0.001);
        assertEquals(10, balance(), 0.001);
        // The envelope row found by its message carries this room's id; its chat item, type 5,
        // opens ShowEnvelopActivity when tapped.
        JsonObject envelope = MineTestSupport.server().getStore().where("envelopes", "content", "直播间红包").get(0);
        assertEquals(room.get("room_id").getAsInt(), envelope.get("room_id").getAsInt());
        waitUntil(() -> envelopeRow(chat) >= 0);
        View row = chat.getAdapter().getView(envelopeRow(chat), null, chat);
        assertEquals("直播间红包", ((android.widget.TextView) row.findViewById(R.id.square_msg_envelop_content_tv)).getText().toString());
        row.findViewById(R.id.square_msg_envelop_content_rl).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.kk.sleep.envelope.ShowEnvelopActivity.class.getName(), open.getComponent().getClassName());
    }

    /** The position of the chat list's envelope message (type 5), or -1. */
    private static int envelopeRow(ListView chat) {
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            if (((ChatItem) chat.getAdapter().getItem(i)).type == 5) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aViewerGrabsTheRoomsTopEnvelope() throws Exception {
        LiveRoomActivity activity = enter("1390000320", 0);
        // The envelope row goes into the store first so the show screen can fetch it; one share of
        // 3 is left.
        JsonObject envelope = MineTestSupport.server().getStore().insert("envelopes", null, new JsonObject());
        envelope.addProperty("msg_id", "room-envelope-" + roomId());
        envelope.addProperty("room_id", room.get("room_id").getAsInt());
        envelope.addProperty("account_id", anchor.getAccount_id());
        envelope.addProperty("account_type", 1);
        envelope.addProperty("nickname", "Anchor");
        envelope.addProperty("envelope_status", 1);
        envelope.addProperty("money_type", 1);
        envelope.addProperty("content", "抢");
        envelope.addProperty("envelope_num", 1);
        envelope.addProperty("money_left", 3);
        envelope.addProperty("num_left", 1);
        // The pushed message embeds the envelope row as JSON, and the top grid must list it.
        push("{\"msg_type\":5,\"user_id\":" + anchor.getAccount_id() + ",\"grade\":{},\"envelope_info\":" + envelope + "}");
        final GridView top = (GridView) activity.findViewById(R.id.top_envelop);
        waitUntil(() -> top.getAdapter().getCount() > 0);

        top.getAdapter().getView(0, null, top).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        android.app.Activity show = Robolectric.buildActivity(com.kk.sleep.envelope.ShowEnvelopActivity.class, next).setup().get();
        final android.widget.TextView name = (android.widget.TextView) show.findViewById(R.id.show_packet_name_tv);
        MineTestSupport.waitUntil(() -> name.getText().toString().contains("Anchor"));
        show.findViewById(R.id.show_packet_open_btn).performClick();
        MineTestSupport.waitUntil(() -> show.findViewById(R.id.envelope_nickname) != null // the detail that follows the answer
                && "Anchor".equals(((android.widget.TextView) show.findViewById(R.id.envelope_nickname)).getText().toString()));

        // Opening the only share left moves all 3 to the viewer: 0 + 3 = 3.
        assertEquals(3, balance(), 0.001);
    }

    @Test
    public void shareContributionsReportAndBannerOpenTheirScreens() throws Exception {
        LiveRoomActivity activity = enter("1390000321", 0);

        // sleep_stock must start SleepTicketActivity with the room id in its extras.
        activity.findViewById(R.id.sleep_stock).performClick();
        Intent stock = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.kk.sleep.mine.ticket.SleepTicketActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals(room.get("room_id").getAsInt(), stock.getExtras().getInt("roomId"));

        // Item 1 of the more menu must start a screen whose class name contains Report.
        activity.findViewById(R.id.chatroom_more).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dailog_base_list)).performItemClick(null, 1, 0);
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().contains("Report"));

        // The share dialog's share button must end with the success toast.
        activity.findViewById(R.id.share_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.kk.sleep.chatroom.view.ShareDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.invite_share_weixin_btn).performClick();
        MineTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theActivityBannerOpensItsPage() throws Exception {
        com.google.gson.JsonObject banner = new JsonObject();
        // jump_type 1 with a page address makes the banner open WebViewActivity.
        banner.addProperty("jump_type", 1);
        banner.addProperty("jump_url", "http://127.0.0.1/active");
        LiveRoomActivity activity = enterWith("1390000322", "activity", banner);

        activity.findViewById(R.id.activity_iv).performClick();

        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.kk.sleep.webview.WebViewActivity.class.getName(), web.getComponent().getClassName());
    }

    @Test
    public void aSharedSpyRoomLinkAsksInTheRoomBehindThePageOnTop() throws Exception {
        com.google.gson.JsonObject banner = new JsonObject();
        banner.addProperty("jump_type", 1);
        banner.addProperty("jump_url", "http://127.0.0.1/active");
        LiveRoomActivity activity = enterWith("1390000331", "activity", banner);
        activity.findViewById(R.id.activity_iv).performClick();
        // A web page is put on top of the room before the shared link arrives.
        Robolectric.buildActivity(com.kk.sleep.webview.WebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup();

        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                "http://active.sleepapp.example/redirect?share_page_type=1&share_room_type=1&share_room_id=77"));
        // The link goes through EntryActivity, which must start LiveRoomActivity; the room already
        // open must show EnterSpyMsgDialog for the link's room id 77 behind the web page.
        Intent next = shadowOf(Robolectric.buildActivity(EntryActivity.class, link).setup().get()).getNextStartedActivity();
        // idleMainLooper runs the pending fragment transaction before the fragments are searched.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertEquals(LiveRoomActivity.class.getName(), next.getComponent().getClassName());
        boolean asked = false;
        for (android.support.v4.app.Fragment shown : activity.getSupportFragmentManager().getFragments()) {
            // |= keeps the flag true once any fragment matches.
            asked |= shown instanceof EnterSpyMsgDialog && shown.getArguments().getInt("roomId") == 77;
        }
        assertTrue(asked);
    }

    @Test
    public void aViewerLeavesTheRoomAfterConfirming() throws Exception {
        LiveRoomActivity activity = enter("1390000323", 0);

        activity.findViewById(R.id.chatroom_back).performClick();
        // Confirming the leave must remove the viewer's listener row on the server and finish the
        // activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        waitUntil(() -> MineTestSupport.server().getStore().where("listeners", "room_id", roomId()).isEmpty());

        assertTrue(activity.isFinishing());
        assertTrue(MineTestSupport.server().getStore().where("listeners", "room_id", roomId()).isEmpty());
    }

    @Test
    public void theAnchorEndsTheLiveAndSeesItsLengthAndWhatItReceived() throws Exception {
        LiveRoomActivity activity = enter("1390000324", 0, true);
        // 7380 s is 2 h 3 min; the duration is checked only up to the tens of seconds, "02:03:0",
        // because a few seconds pass before the end card.
        room.addProperty("started_at", System.currentTimeMillis() / 1000 - 7380); // opened 2 h 3 min ago
        JsonObject ticket = MineTestSupport.server().getStore().insert("tickets", null, new JsonObject());
        ticket.add("room_id", room.get("room_id"));
        ticket.addProperty("account_id", viewer.getAccount_id());
        // A ticket worth 42 must appear on the end card zero-padded to six digits, 000042; ending
        // also sets the room row's status to 3.
        ticket.addProperty("value", 42);
        ticket.addProperty("created_at", System.currentTimeMillis() / 1000);

        activity.findViewById(R.id.chatroom_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.kk.sleep.chatroom.view.LiveEndDialog && ((android.widget.TextView)
                ShadowDialog.getLatestDialog().findViewById(R.id.sleep_stock)).getText().toString().equals("000042"));

        android.app.Dialog end = ShadowDialog.getLatestDialog();
        assertEquals("000042", ((android.widget.TextView) end.findViewById(R.id.sleep_stock)).getText().toString());
        assertTrue(((android.widget.TextView) end.findViewById(R.id.live_duration)).getText().toString().contains("02:03:0"));
        assertEquals(3, room.get("status").getAsInt());
    }

    @Test
    public void viewersSeeTheEndCardWhenTheLiveCloses() throws Exception {
        enter("1390000325", 0);

        // After this push, viewers get the end card naming the anchor.
        push("{\"msg_type\":1003,\"user_id\":0,\"msg_data\":\"主播结束了本次直播\"}");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.kk.sleep.chatroom.view.LiveEndDialog);

        android.app.Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("Anchor", ((android.widget.TextView) card.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aKickedAnchorConfirmsAndSeesTheEndCard() throws Exception {
        enter("1390000326", 0, true);

        // The anchor is asked first through KickDialog; its positive button leads to the end card.
        push("{\"msg_type\":1005,\"user_id\":0,\"msg_data\":\"直播违规\"}");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.kk.sleep.liveroom.dialog.KickDialog);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof com.kk.sleep.chatroom.view.LiveEndDialog);
    }

    @Test
    public void theThroneHoldersNameIsShownAndTheirCardOpens() throws Exception {
        LiveRoomActivity activity = enter("1390000327", 0);
        activity.findViewById(R.id.bed_head).performClick();
        // With no holder yet, tapping the seat only shows a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("本场贡献榜第一"));

        push("{\"msg_type\":1006,\"user_id\":" + anchor.getAccount_id() + ",\"nick_name\":\"Anchor\",\"img_url\":\"\","
                + "\"top_type\":1,\"sum\":600,\"txt\":\"<from_name>上座\"}");
        final android.widget.TextView name = (android.widget.TextView) activity.findViewById(R.id.bed_name);
        // Once the push names the anchor, the seat shows that name, and a tap then opens the
        // holder's card.
        waitUntil(() -> "Anchor".equals(name.getText().toString()));
        activity.findViewById(R.id.bed_head).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.kk.sleep.chatroom.view.AnchorCardDialog);

        assertTrue(ShadowDialog.getLatestDialog() instanceof com.kk.sleep.chatroom.view.AnchorCardDialog);
    }

    @Test
    public void aLoudspeakerMessageRunsOverTheRoom() throws Exception {
        LiveRoomActivity activity = enter("1390000328", 0);
        com.kk.sleep.model.BigHorn horn = new com.kk.sleep.model.BigHorn();
        horn.type = com.kk.sleep.model.BigHorn.HORN_LABA;
        horn.from_nickname = "Crier";
        horn.content = "大家好";
        horn.created_at = (int) (System.currentTimeMillis() / 1000);

        // The horn arrives through EventBusHelper, not the socket; idle runs its delivery so the
        // horn view becomes visible.
        com.kk.sleep.event.EventMessage event = new com.kk.sleep.event.EventMessage(35);
        event.payload = horn;
        com.kk.sleep.event.EventBusHelper.post(event);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.common_horn_view).getVisibility());
    }

    @Test
    public void theAnchorClosesTheRaceGame() throws Exception {
        LiveRoomActivity activity = enter("1390000329", 0, true);
        // The game is marked running on the room row after entering; item 1 of the more menu and
        // its confirmation must set game_type back to 0.
        room.addProperty("game_type", 1);

        activity.findViewById(R.id.chatroom_more).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dailog_base_list)).performItemClick(null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();
        waitUntil(() -> room.get("game_type").getAsInt() == 0);

        assertEquals(0, room.get("game_type").getAsInt());
    }

    @Test
    public void theAnchorAcceptsOneSongOrderAndRefusesAnother() throws Exception {
        LiveRoomActivity activity = enter("1390000330", 0, true);
        // Two pending orders at status 1; accepting must set 2 and refusing 3, read straight from
        // the rows.
        JsonObject first = order("晚安曲");
        JsonObject second = order("摇篮曲");

        ListView orders = songOrders(activity);
        orders.getAdapter().getView(orders.getHeaderViewsCount(), null, orders).findViewById(R.id.agree).performClick();
        waitUntil(() -> "已同意".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog is reopened to get a fresh list after the first answer, and the second order
        // is taken from the next row.
        orders = songOrders(activity);
        orders.getAdapter().getView(orders.getHeaderViewsCount() + 1, null, orders).findViewById(R.id.refuse).performClick();
        waitUntil(() -> "已拒绝".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(2, first.get("status").getAsInt());
        assertEquals(3, second.get("status").getAsInt());
    }

    /** Opens the song dialog and its order list (the anchor's second page), once the orders are in. */
    private static ListView songOrders(LiveRoomActivity activity) throws Exception {
        activity.findViewById(R.id.choose_song).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("chatroom");
        ListView list = null;
        // The order list lives in the dialog's child fragments, on the SongOrderFragment page; the
        // wait needs both orders shown.
        for (android.support.v4.app.Fragment page : dialog.getChildFragmentManager().getFragments()) {
            if (page instanceof com.kk.sleep.chatroom.activity.SongOrderFragment) {
                list = (ListView) page.getView().findViewById(R.id.content);
            }
        }
        final ListView orders = list;
        waitUntil(() -> orders.getAdapter().getCount() >= orders.getHeaderViewsCount() + 2);
        return orders;
    }

    private JsonObject order(String name) throws Exception {
        // The store fills song_key with a new value for each order.
        JsonObject order = MineTestSupport.server().getStore().insert("song_orders", "song_key", new JsonObject());
        order.addProperty("room_id", room.get("room_id").getAsInt());
        order.addProperty("account_id", viewer.getAccount_id());
        order.addProperty("songName", name);
        order.addProperty("from_nickname", "Viewer");
        order.addProperty("status", 1);
        order.addProperty("created_at", System.currentTimeMillis() / 1000);
        return order;
    }
}
