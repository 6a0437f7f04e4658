/*
 * Drives the love room screen end to end against the StubServer. Each test builds a room row and
 * seat holders through enter, opens LoveRoomActivity, and waits until the seats are loaded and the
 * room socket is connected. It then taps the real views and checks the server store or the screen.
 * Server-side moves are made either through the app's own request client (send) or through a raw
 * HTTP post from another account's session (confessAs); the results reach the screen through
 * socket pushes. The fields controller, roomId and seats are set by enter and read by the helpers
 * and by leave.
 */
package com.kk.sleep.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.http.api.SleepApiClient;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.liveplayer.InternalPlaybackService;
import com.kk.sleep.liveroom.dialog.ShareDialog;
import com.kk.sleep.liveroom.view.LoveSeatLayout;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.model.User;
import com.kk.sleep.stubserver.StubServer;
import com.kk.sleep.view.RechargeDialog;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The love room (started from its own activity, as ActivityNavigator.openLiveRoom opens room type 1):
 * entering shows the room and its seats; a free seat is taken at the server; the seat card, the anchor's
 * step controls, the seat grid's buttons and the love dialogs act at the stand-in server, whose love
 * pushes reach the screen through the room socket.
 */
@RunWith(RobolectricTestRunner.class)
public class LoveRoomTest {
    /**
     * Passed to answers.handled() in leave after every test.
     */
    @Rule
    public final MineTestSupport.Answers answers = new MineTestSupport.Answers();

    /**
     * Null until enter builds the activity, so leave only tears down a room that was opened.
     */
    private ActivityController<LoveRoomActivity> controller;
    /**
     * Id of the rooms row inserted by the latest enter; every request, store query and socket
     * count below is keyed on it.
     */
    private int roomId;
    /**
     * The activity's seat grid, looked up by enter; its getData() is null until the seat list
     * arrives.
     */
    private LoveSeatLayout seats;
    /** The price the stand-in asks for free seat 1 (0: it is free), set before the room opens. */
    private double seat1Price;

    /**
     * Plain visitor: the account "Guest" joins without a seat, nobody else is seated and the date
     * is not moved on.
     */
    private LoveRoomActivity enter(String contact) throws Exception {
        return enter(contact, false, -1, 0);
    }

    /**
     * Opens the room as its anchor or as the user "Guest" (seated in mySeat unless -1), after a new account
     * "Seat N" took each of the other seats and the anchor moved the date on nexts times, all at the server.
     */
    private LoveRoomActivity enter(String contact, boolean asAnchor, int mySeat, int nexts, int... others) throws Exception {
        // Accounts follow from the contact: suffix 0 is the host, 1 the guest, and i + 2 the
        // holder of others[i]. For example, contact "1390000051" with others {0, 4} gives
        // "13900000512" in seat 0 and "13900000513" in seat 4.
        User host = MineTestSupport.login(contact + "0", "Host", 1);
        JsonObject room = MineTestSupport.server().getStore().insert("rooms", "room_id", new JsonObject());
        room.addProperty("account_id", host.getAccount_id());
        room.addProperty("title", "周末相亲");
        room.addProperty("type", 1);
        room.addProperty("status", 1);
        // Read back from the inserted row, where the store fills in room_id.
        roomId = room.get("room_id").getAsInt();
        for (int i = 0; i < others.length; i++) {
            MineTestSupport.login(contact + (i + 2), "Seat " + others[i], 0);
            // Each grab is sent as the account that logged in just before it, so every seat gets
            // its own holder.
            grab(others[i]);
        }
        // Zero skips pricing. Otherwise the seat list is requested first so that seatRow(1)
        // returns a row to put the price on; a null row would throw here.
        if (seat1Price > 0) {
            send(a -> SleepApiClient.getInstance().requestLoveSeatList(roomId, a, new RequestState(1)));
            seatRow(1).addProperty("price", seat1Price);
        }
        // Each next request is awaited before the following one, so the steps advance one at a
        // time and in order.
        for (int i = 0; i < nexts; i++) {
            send(a -> SleepApiClient.getInstance().requestLoveNext(roomId, a, new RequestState(1)));
        }
        // The account logged in last is the one the activity runs as: the host after relogin, or
        // "Guest".
        if (asAnchor) {
            MineTestSupport.relogin(contact + "0");
        } else {
            MineTestSupport.login(contact + "1", "Guest", 0);
            // Guest takes its seat before the room opens, so the first seat list already shows it
            // seated.
            if (mySeat >= 0) {
                grab(mySeat);
            }
        }

        // Registers the binder of a Robolectric-built InternalPlaybackService for that component,
        // so a bindService call from the activity gets a working binder.
        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, InternalPlaybackService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InternalPlaybackService.class),
                Robolectric.buildService(InternalPlaybackService.class, service).create().get().onBind(service));

        Intent intent = new Intent(app, LoveRoomActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("isAnchor", asAnchor);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(LoveRoomActivity.class, intent).setup();
        final LoveRoomActivity activity = controller.get();
        seats = (LoveSeatLayout) activity.findViewById(R.id.love_room_seat_layout);
        // Both conditions are needed: seat data means the list answer arrived, and a socket
        // counted under the room id means later server pushes will reach this activity.
        waitUntil(() -> seats.getData() != null && StubServer.get().getSockets().count(String.valueOf(roomId)) > 0);
        return activity;
    }

    /**
     * Lets send build any SleepApiClient request around its own callback.
     */
    private interface Sending {
        Request<?> request(HttpRequestHelper.ResultCallback<String> answer);
    }

    /** Sends a request to the stand-in server as the logged-in account and waits for its answer. */
    private static void send(Sending sending) throws Exception {
        // A one-slot array, because the callback can only set a field of a captured final
        // reference.
        final boolean[] done = new boolean[1];
        SleepApiClient.getInstance().addRequest(sending.request(new HttpRequestHelper.ResultCallback<String>() {
            // Success and failure both end the wait; send never reports which one came back, so
            // callers read the store to see the effect.
            public void onHttpSuccess(String result, RequestState state) {
                done[0] = true;
            }

            public void onHttpFail(int errorCode, String errorMessage, RequestState state) {
                done[0] = true;
            }
        }), "LoveRoomTest");
        waitUntil(() -> done[0]);
    }

    /** The chooser holds hands with the candidate from the chooser's own session (another phone's app). */
    private void confessAs(int chooser, int candidate) throws Exception {
        // The chooser's newest session row is taken, which is the latest login of that account.
        java.util.List<JsonObject> sessions = MineTestSupport.server().getStore().where("sessions", "account_id", String.valueOf(chooser));
        // Posted directly rather than through SleepApiClient, so the request comes from the
        // chooser's session, not from the account the activity runs as.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(MineTestSupport.server().getApiHost()
                + "/sleep/v1/live/love/confession").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The session is chosen by this header alone.
        c.setRequestProperty("x-session-id", sessions.get(sessions.size() - 1).get("session_id").getAsString());
        c.getOutputStream().write(("{\"room_id\":" + roomId + ",\"to_account_id\":" + candidate + "}").getBytes("UTF-8"));
        // Reading the response code sends the request; anything other than 200 fails the test
        // here.
        assertEquals(200, c.getResponseCode());
    }

    private void grab(int seat) throws Exception {
        // Always bids 0 for the seat.
        send(a -> SleepApiClient.getInstance().requestLoveSeatGrab(roomId, seat, 0f, a, new RequestState(1)));
    }

    /**
     * Returns null when the room has no row for that seat.
     */
    private JsonObject seatRow(int seat) throws Exception {
        for (JsonObject row : MineTestSupport.server().getStore().where("love_seats", "room_id", String.valueOf(roomId))) {
            if (row.get("seat_id").getAsInt() == seat) {
                return row;
            }
        }
        return null;
    }

    private JsonObject roomRow() throws Exception {
        return MineTestSupport.server().getStore().find("rooms", "room_id", String.valueOf(roomId));
    }

    /** The latest dialog once it shows a view with the id (its content comes with the server's answer). */
    private static Dialog dialogWith(final int id) throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The button of the seat card's action row with the text. */
    private static View cardButton(Dialog card, String text) {
        // Each child of the row is cast to TextView, so a non-TextView child would throw
        // ClassCastException rather than be skipped.
        ViewGroup row = (ViewGroup) card.findViewById(R.id.function_button_view);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (text.equals(((TextView) row.getChildAt(i)).getText().toString())) {
                return row.getChildAt(i);
            }
        }
        // An AssertionError, so a test calling this directly fails with the missing text, and
        // hasButton can turn it into false.
        throw new AssertionError("no button " + text);
    }

    private static boolean hasButton(Dialog card, String text) {
        try {
            return cardButton(card, text) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** Taps the choose button of the dialog's candidate in the position. */
    private static void chooseCandidate(Dialog dialog, int position) {
        // Until it is measured and laid out the RecyclerView has bound no rows, and
        // findViewHolderForAdapterPosition would return null.
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.candidate_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // A 1000 by 2000 area is large enough to bind the few candidates the tests use.
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.choose).performClick();
    }

    /** Runs the main looper with its clock moving on (the room's heartbeat is a delayed task) until the condition holds. */
    static void waitUntil(MineTestSupport.Condition condition) throws Exception {
        MineTestSupport.waitRunningClock(condition);
    }

    @After
    public void leave() throws Exception {
        // Called before the activity is torn down.
        answers.handled();
        if (controller != null) {
            // Torn down in lifecycle order, so the activity's own teardown runs before the next
            // test opens a new room.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void enteringTheLoveRoomShowsItsTitleAndSeats() throws Exception {
        LoveRoomActivity activity = enter("1390000040");

        assertEquals("周末相亲", ((TextView) activity.findViewById(R.id.love_room_title)).getText().toString());
        // Five seats, indexes 0 to 4, come back even when none is taken.
        assertEquals(5, ((LoveSeatLayout) activity.findViewById(R.id.love_room_seat_layout)).getData().size());
    }

    @Test
    public void tappingAFreeSeatAndConfirmingTakesIt() throws Exception {
        LoveRoomActivity activity = enter("1390000041");
        final LoveSeatLayout seats = (LoveSeatLayout) activity.findViewById(R.id.love_room_seat_layout);

        seats.getSeatView(0).clickAvatar();
        // The confirm dialog opens on the tap itself, so it is read at once without waiting.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return seats.getData().get(0).account_id != 0;
            }
        });

        assertEquals("Guest", seats.getData().get(0).nickname);
        // Index 0 of getCompoundDrawables is the left drawable; the seated name is expected to
        // carry one.
        assertTrue(((TextView) seats.getSeatView(0).findViewById(R.id.name)).getCompoundDrawables()[0] != null);
    }

    @Test
    public void seatUserCardFollowsTheUserAndOpensTheGiftPanel() throws Exception {
        // One other account, "Seat 0", sits in seat 0, and Guest watches without a seat.
        final LoveRoomActivity activity = enter("1390000042", false, -1, 0, 0);
        final int me = SleepApplication.getInstance().getAccountId();

        seats.getSeatView(0).clickAvatar();
        Dialog card = dialogWith(R.id.function_button_view);
        card.findViewById(R.id.focus).performClick();
        // The focus icon only switches to live_liked_icon after the follow request comes back.
        waitUntil(() -> shadowOf(((android.widget.ImageView) card.findViewById(R.id.focus)).getDrawable()).getCreatedFromResId() == R.drawable.live_liked_icon);
        cardButton(card, "送礼").performClick();
        // Runs the pending fragment transaction that adds the gift panel.
        shadowOf(Looper.getMainLooper()).idle();

        // The attention row stored for Guest must point at the seat 0 holder.
        assertEquals(String.valueOf(seats.getData().get(0).account_id), MineTestSupport.server().getStore()
                .where("attentions", "from_account_id", String.valueOf(me)).get(0).get("to_account_id").getAsString());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("chatroom") != null);
    }

    @Test
    public void anchorCardBansTheMicSilencesAndKicksTheSeatUser() throws Exception {
        // Opened as the anchor, with "Seat 0" in seat 0.
        enter("1390000043", true, -1, 0, 0);
        final int guest = seats.getData().get(0).account_id;

        seats.getSeatView(0).clickAvatar();
        final Dialog card = dialogWith(R.id.function_button_view);
        cardButton(card, "禁麦").performClick();
        // The mic button's label flips in place, so the test waits for the new text instead of a
        // new dialog.
        waitUntil(() -> hasButton(card, "解除禁麦"));
        card.findViewById(R.id.ban_typing).performClick();
        final String banned = RuntimeEnvironment.getApplication().getString(R.string.unban_speak);
        waitUntil(() -> banned.equals(((TextView) card.findViewById(R.id.ban_typing)).getText().toString()));
        cardButton(card, "抱Ta下座").performClick();
        // Kicking the user closes the card.
        waitUntil(() -> !card.isShowing());

        // The dismissed card still keeps the lifted-ban label on its mic button.
        assertEquals("解除禁麦", ((TextView) cardButton(card, "解除禁麦")).getText().toString());
        assertEquals(0, seatRow(0).get("account_id").getAsInt());
        assertTrue(!MineTestSupport.server().getStore().where("bans", "account_id", String.valueOf(guest)).isEmpty());
    }

    @Test
    public void anchorCardOfABannedSeatUserLiftsTheBan() throws Exception {
        enter("1390000055", true, -1, 0, 0);
        final int guest = seats.getData().get(0).account_id;
        // The ban is stored before the card opens, so the card must load it and start in the
        // banned state.
        JsonObject ban = MineTestSupport.server().getStore().insert("bans", null, new JsonObject());
        ban.addProperty("room_id", roomId);
        ban.addProperty("account_id", guest);

        seats.getSeatView(0).clickAvatar();
        final Dialog card = dialogWith(R.id.function_button_view);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unban_speak),
                ((TextView) card.findViewById(R.id.ban_typing)).getText().toString());
        card.findViewById(R.id.ban_typing).performClick();
        final String lifted = RuntimeEnvironment.getApplication().getString(R.string.ban_speak);
        waitUntil(() -> lifted.equals(((TextView) card.findViewById(R.id.ban_typing)).getText().toString()));

        assertTrue(MineTestSupport.server().getStore().where("bans", "account_id", String.valueOf(guest)).isEmpty());
    }

    @Test
    public void startStaysDisabledUntilTheChooserSeatIsTaken() throws Exception {
        LoveRoomActivity activity = enter("1390000044", true, -1, 0, 0);

        // Only seat 0 is taken and seat 4, the chooser's seat in these tests, is empty.
        activity.findViewById(R.id.love_action_next).performClick();
        // Lets the request run if one was sent; no love_moment on the room row afterwards means
        // the step never started.
        MineTestSupport.settle();

        assertTrue(!roomRow().has("love_moment"));
    }

    @Test
    public void anchorStartsTheDateAndSendsATopic() throws Exception {
        // Seats 0 and 4 are both taken, so the anchor can start.
        final LoveRoomActivity activity = enter("1390000045", true, -1, 0, 0, 4);

        activity.findViewById(R.id.love_action_next).performClick();
        waitUntil(() -> activity.findViewById(R.id.love_generate_topic).getVisibility() == View.VISIBLE
                && "操作成功！".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.love_generate_topic).performClick();
        // After the topic is sent, the topic button is hidden again.
        waitUntil(() -> activity.findViewById(R.id.love_generate_topic).getVisibility() != View.VISIBLE);

        // Starting the date and then sending a topic leaves the room at love_moment 2.
        assertEquals(2, roomRow().get("love_moment").getAsInt());
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anchorEndsTheDateAfterConfirmingNoOneHeldHands() throws Exception {
        // The date has already been moved on three times before the anchor ends it.
        LoveRoomActivity activity = enter("1390000046", true, -1, 3, 0, 4);

        activity.findViewById(R.id.love_action_end).performClick();
        dialogWith(R.id.confirm).findViewById(R.id.confirm).performClick();
        waitUntil(() -> "操作成功！".equals(ShadowToast.getTextOfLatestToast()));

        // Ending the date empties seat 4, the chooser's seat.
        assertEquals(0, seatRow(4).get("account_id").getAsInt());
    }

    @Test
    public void candidateTurnsHerLightOffOnTheChooser() throws Exception {
        // Guest sits in seat 0 as a candidate, "Seat 4" is the chooser, and the date is one step
        // in.
        enter("1390000047", false, 0, 1, 4);

        // The light-off button is on the chooser's seat view (4), but the off flag is stored on
        // the candidate's own seat 0 row.
        seats.getSeatView(4).findViewById(R.id.light_off_button).performClick();
        waitUntil(() -> seats.getData().get(0).is_off == 1);

        assertEquals(1, seatRow(0).get("is_off").getAsInt());
    }

    @Test
    public void chooserGivesUpAtTheHoldHandsStepAndSeesTheFailedResult() throws Exception {
        // Guest is the chooser in seat 4, "Seat 0" is the candidate, and two steps have passed,
        // which puts the room at hold-hands.
        LoveRoomActivity activity = enter("1390000048", false, 4, 2, 0);

        activity.findViewById(R.id.chooser_give_up_hold_hands).performClick();
        dialogWith(R.id.confirm).findViewById(R.id.confirm).performClick();
        Dialog result = dialogWith(R.id.restart);

        assertEquals("Guest", ((TextView) result.findViewById(R.id.from_name)).getText().toString());
        // The chooser's result dialog offers a new round; a watcher's offers the text checked in
        // watcherSeesTheMatchResult.
        assertEquals("再来一局", ((TextView) result.findViewById(R.id.restart)).getText().toString());

        result.findViewById(R.id.share).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.invite_share_weixin_btn).performClick();
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The share to the WeChat platform must have been given a path to an image file that
        // exists.
        assertTrue(new java.io.File((String) ShareSDK.getPlatform(Wechat.NAME).getShared().get("imagePath")).isFile());
    }

    @Test
    public void chooserPicksALoverAndSendsAMysteryGift() throws Exception {
        // Guest is the chooser in seat 4, one step in.
        enter("1390000049", false, 4, 1, 0);
        final JsonObject me = MineTestSupport.account(SleepApplication.getInstance().getAccountId());
        // The balance is set on the account row the server charges, before the gift is sent.
        me.addProperty("time_capsule_balance", 20);

        seats.getSeatView(0).findViewById(R.id.choose_button).performClick();
        Dialog lovers = dialogWith(R.id.candidate_view);
        assertEquals(1, ((RecyclerView) lovers.findViewById(R.id.candidate_view)).getAdapter().getItemCount()); // seats 1-3 are empty
        chooseCandidate(lovers, 0);
        Dialog gifts = dialogWith(R.id.mystery_gift_list);
        final ListView list = (ListView) gifts.findViewById(R.id.mystery_gift_list);
        // The gift list fills from its own request, so the test waits for both entries.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Picks the second gift (position 1).
        list.performItemClick(null, 1, 1);
        gifts.findViewById(R.id.mystery_gift_send).performClick();
        waitUntil(() -> "心动成功".equals(ShadowToast.getTextOfLatestToast()));

        // Sending the second gift takes the balance from 20 to 10.
        assertEquals(10, me.get("time_capsule_balance").getAsInt());
        JsonObject heart = MineTestSupport.server().getStore().where("love_touched", "room_id", String.valueOf(roomId)).get(0);
        assertEquals(502, heart.get("gift_id").getAsInt());
        assertEquals(String.valueOf(seats.getData().get(0).account_id), heart.get("to_account_id").getAsString());
    }

    @Test
    public void chooserHoldsHandsWithACandidate() throws Exception {
        enter("1390000050", false, 4, 2, 0);

        seats.getSeatView(0).findViewById(R.id.hold_hands_button).performClick();
        // The hold-hands dialog is the one that has a give_up view.
        final Dialog hands = dialogWith(R.id.give_up);
        assertEquals(1, ((RecyclerView) hands.findViewById(R.id.candidate_view)).getAdapter().getItemCount());
        chooseCandidate(hands, 0);
        // Choosing a candidate closes the dialog once the confession is accepted.
        waitUntil(() -> !hands.isShowing());

        assertEquals("confession", MineTestSupport.server().getStore().where("love_touched", "room_id", String.valueOf(roomId))
                .get(0).get("kind").getAsString());
    }

    @Test
    public void watcherSeesTheMatchResult() throws Exception {
        // Guest only watches; "Seat 0" and "Seat 4" are seated, two steps in.
        enter("1390000051", false, -1, 2, 0, 4);
        final int candidate = seats.getData().get(0).account_id;
        final int chooser = seats.getData().get(4).account_id;

        // The confession comes from the chooser's session; Guest learns of it only through the
        // room socket.
        confessAs(chooser, candidate);
        Dialog result = dialogWith(R.id.to_name);

        assertEquals("Seat 4", ((TextView) result.findViewById(R.id.from_name)).getText().toString());
        assertEquals("Seat 0", ((TextView) result.findViewById(R.id.to_name)).getText().toString());
        // A watcher's result dialog shows this label where the chooser's shows a new round.
        assertEquals("确定", ((TextView) result.findViewById(R.id.restart)).getText().toString());
    }

    @Test
    public void mysteryGiftIsRevealedWhenTheHoldHandsStepBegins() throws Exception {
        LoveRoomActivity activity = enter("1390000052", false, -1, 1, 0, 4);
        // A gift touch from the seat 4 holder to the seat 0 holder is stored before the step
        // changes, so the next step has a gift to reveal.
        JsonObject heart = MineTestSupport.server().getStore().insert("love_touched", null, new JsonObject());
        heart.addProperty("room_id", roomId);
        heart.addProperty("account_id", String.valueOf(seats.getData().get(4).account_id));
        heart.addProperty("to_account_id", String.valueOf(seats.getData().get(0).account_id));
        heart.addProperty("gift_id", 501);

        // Moves the date from step one to the next step; the reveal comes to the screen through
        // the socket.
        send(a -> SleepApiClient.getInstance().requestLoveNext(roomId, a, new RequestState(1)));
        Dialog reveal = dialogWith(R.id.mystery_gift_name);

        assertEquals("神秘玫瑰", ((TextView) reveal.findViewById(R.id.mystery_gift_name)).getText().toString());
        // The name appears both in the reveal dialog and in the room's own view with the same id.
        assertEquals("神秘玫瑰", ((TextView) activity.findViewById(R.id.mystery_gift_name)).getText().toString());
    }

    @Test
    public void stepBarShowsTheRoundAndTheRulesOpen() throws Exception {
        LoveRoomActivity activity = enter("1390000053", false, -1, 1, 0, 4);

        activity.findViewById(R.id.love_room_rules).performClick();
        dialogWith(R.id.love_rule_close_iv).findViewById(R.id.love_rule_close_iv).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.love_step_start_rl).getVisibility());
        // After one step, the step bar shows the step_one_male description.
        assertEquals(activity.getString(R.string.step_one_male),
                ((TextView) activity.findViewById(R.id.love_step_des_tv)).getText().toString());
        // Closing the rules leaves no dialog showing.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPaidSeatIsTakenForAtLeastItsPriceInTimeCapsulesOrOffersARecharge() throws Exception {
        // Set before enter, which prices seat 1 at 5 on the server.
        seat1Price = 5;
        enter("1390000054");
        final JsonObject me = MineTestSupport.account(SleepApplication.getInstance().getAccountId());
        me.addProperty("time_capsule_balance", 6);

        seats.getSeatView(1).clickAvatar();
        Dialog pay = dialogWith(R.id.seat_price_input);
        ((EditText) pay.findViewById(R.id.seat_price_input)).setText("4.9");
        pay.findViewById(R.id.confirm).performClick();
        assertEquals("输入金额不得少于5时间胶囊哦", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.seat_price_input)).setText("6.25");
        pay.findViewById(R.id.confirm).performClick();
        // 6.25 passes the minimum and is sent as 6.2, which exceeds the balance of 6, so a
        // recharge dialog is offered instead.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog); // 6.2 is more than the 6 left
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // With 20 in the balance, the same 6.25 entry now succeeds.
        me.addProperty("time_capsule_balance", 20);
        seats.getSeatView(1).clickAvatar();
        pay = dialogWith(R.id.seat_price_input);
        ((EditText) pay.findViewById(R.id.seat_price_input)).setText("6.25");
        pay.findViewById(R.id.confirm).performClick();
        waitUntil(() -> seats.getData().get(1).account_id != 0);

        assertEquals("Guest", seats.getData().get(1).nickname);
        // 20 minus the 6.2 charged leaves 13.8, so the amount entered is charged at one decimal
        // place.
        assertEquals(13.8, me.get("time_capsule_balance").getAsDouble(), 0.001);
        assertEquals("上座成功", ShadowToast.getTextOfLatestToast());
    }
}
