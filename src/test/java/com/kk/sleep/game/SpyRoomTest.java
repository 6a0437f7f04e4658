/*
 * Robolectric tests that play the spy game on the game screen. The other players are simulated
 * through HTTP calls to the MineTestSupport server, each made under that player's own session, and
 * through messages pushed onto the room socket. Every test first calls enter. enter fills the
 * shared fields (the sessions, the account ids, the room id and the activity controller) that the
 * helpers and close then read. Checks on asynchronous results poll through waitUntil rather than
 * sleeping. The seat, item and fragment helpers find views and dialogs in the live screen once
 * they exist.
 */
package com.kk.sleep.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kk.sleep.R;
import com.kk.sleep.downloader.core.Downloader;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.game.spy.SpyGameActivity;
import com.kk.sleep.splash.ui.EntryActivity;
import com.kk.sleep.game.spy.SpyMatchActivity;
import com.kk.sleep.game.spy.dialog.SpyIdCardDialog;
import com.kk.sleep.game.spy.dialog.SpyResultDialog;
import com.kk.sleep.game.spy.dialog.SpySettingDialog;
import com.kk.sleep.game.spy.dialog.SpyUserInfoDialog;
import com.kk.sleep.game.spy.model.BasePropMessage;
import com.kk.sleep.game.spy.model.BaseTextMessage;
import com.kk.sleep.game.spy.model.SpyJoinResponse;
import com.kk.sleep.game.spy.model.VoteResultMessageWrapper;
import com.kk.sleep.liveplayer.IInternalPlaybackService;
import com.kk.sleep.liveplayer.InternalPlaybackService;
import com.kk.sleep.liveplayer.openlive.OpenLiveAudioManager;
import com.kk.sleep.liveplayer.openlive.rtc.engine.EngineWorkerThread;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.mine.invite.InviteFriendActivity;
import com.kk.sleep.stubserver.StubStore;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.PreferenceUtils;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * A round of the spy game on the game screen; the other players act through the stand-in server's
 * endpoints with their own sessions, and their events reach the screen over the room socket.
 */
@RunWith(RobolectricTestRunner.class)
public class SpyRoomTest {

    /**
     * Set by enter and cleared by a test that destroys the screen itself, so that close does not
     * destroy it a second time.
     */
    private ActivityController<SpyGameActivity> controller;
    private SpyGameActivity activity;
    /**
     * Client of the playback service binder handed to the activity in enter, so the test reads the
     * same recorder state the screen drives.
     */
    private IInternalPlaybackService playback;
    /**
     * Session id of the user who owns the screen; posts made with it act as that user.
     */
    private String mine;
    /**
     * Session ids of the other players, in the order they were logged in and seated; ids holds
     * their account ids at the same indexes.
     */
    private String[] others;
    private int[] ids;
    /**
     * Taken from the user's last join answer; it is the key for the room's row in the store and
     * for its socket count.
     */
    private int roomId;

    @After
    public void close() throws Exception {
        // Null when enter never ran or the test already tore the screen down.
        if (controller != null) {
            controller.pause().stop().destroy();
            // The next test's room may get the same id: its messages must not reach this screen.
            waitUntil(() -> MineTestSupport.server().getSockets().count(String.valueOf(roomId)) == 0);
        }
    }

    /**
     * Shared record store of the MineTestSupport server; tests read and change room and account
     * rows through it directly.
     */
    private static StubStore store() throws Exception {
        return MineTestSupport.server().getStore();
    }

    /** Calls an undercover endpoint of the stand-in server as the session's player. */
    private static JsonObject post(String session, String path, String body) throws Exception {
        // Any status that HttpURLConnection treats as an error makes getInputStream throw, so a
        // rejected call fails the test instead of returning a body.
        HttpURLConnection c = (HttpURLConnection) new URL(MineTestSupport.server().getApiHost()
                + "/sleep/v1/undercover/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("x-session-id", session);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        // The whole response must be one JSON object; callers read its "data" member where they
        // need it.
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
    }

    /**
     * Logging in overwrites the stored session and account id, so callers must read them right
     * after each login and before the next one.
     */
    private static String session(String contact, String nickname) throws Exception {
        MineTestSupport.login(contact, nickname, 0);
        // The key string is used exactly as spelled, and the same goes for "acount_id" further
        // down.
        return PreferenceUtils.getString(RuntimeEnvironment.getApplication(), "session_id");
    }

    /**
     * Seats the user (first, as owner, unless meFirst is false) and n other players in a new room,
     * the others ready; opens the game screen with the user's join answer (socket port changed when
     * given) and waits until it is linked to the room socket.
     */
    private void enter(String contact, int n, boolean meFirst, int socketPort) throws Exception {
        // Empties the room table, so the next joins cannot land in a room left over from an
        // earlier test.
        store().table("spy_rooms").clear();
        others = new String[n];
        ids = new int[n];
        for (int i = 0; i < n; i++) {
            // Makes a distinct contact for each other player from the user's contact, for example
            // "13900000941" with i = 0 gives "137" + "00941" + "00" + "0" = "13700941000"; it
            // stays distinct only while n is below 10.
            others[i] = session("137" + contact.substring(6) + "00" + i, "P" + i);
            ids[i] = PreferenceUtils.getInt(RuntimeEnvironment.getApplication(), "acount_id");
        }
        // The user logs in last, so the preferences the activity reads hold the user's session and
        // account id.
        mine = session(contact, "Me");
        // Joining before the others gives the user the first seat; when meFirst is false the user
        // joins only after the others are seated and ready.
        if (meFirst) {
            post(mine, "room/join", "{}");
        }
        for (String other : others) {
            post(other, "room/join", "{}");
            post(other, "room/ready", "{}");
        }
        // In both cases the screen gets the answer to the user's final join, made after every
        // other player has joined and readied.
        JsonElement data = post(mine, "room/join", "{}").get("data");
        SpyJoinResponse response = JsonUtils.fromJson(data.toString(), SpyJoinResponse.class);
        roomId = response.room.room_id;
        // A positive socketPort sends the screen to that port instead of the room socket the
        // server named.
        response.socket.port = socketPort > 0 ? socketPort : response.socket.port;
        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, InternalPlaybackService.class);
        // The service is created and bound by hand, and the next line registers its binder with
        // the shadow application, so the activity's bindService call receives this same binder.
        IBinder binder = Robolectric.buildService(InternalPlaybackService.class, service).create().get().onBind(service);
        playback = IInternalPlaybackService.Stub.asInterface(binder);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InternalPlaybackService.class), binder);
        controller = Robolectric.buildActivity(SpyGameActivity.class,
                new Intent(app, SpyGameActivity.class).putExtra("extras_spy_join_response", response)).setup();
        activity = controller.get();
        // A screen given a replaced port is not expected to link, so the wait for the link is
        // skipped.
        if (socketPort == 0) {
            waitUntil(() -> linked());
        }
    }

    private boolean linked() throws Exception {
        // Exactly one open socket for the room means only this screen is linked; zero means it has
        // dropped off.
        return MineTestSupport.server().getSockets().count(String.valueOf(roomId)) == 1;
    }

    private static void waitUntil(MineTestSupport.Condition condition) throws Exception {
        MineTestSupport.waitUntil(condition);
    }

    private JsonObject room() throws Exception {
        return store().find("spy_rooms", "room_id", String.valueOf(roomId));
    }

    private void waitShown(final int id) throws Exception {
        waitUntil(() -> activity.findViewById(id).getVisibility() == View.VISIBLE);
    }

    /** The newest row of the room feed of that type, once one matches. */
    private <T> T item(Class<T> type, Predicate<T> match) throws Exception {
        // The adapter's list is read live, so each poll of the condition sees rows added since the
        // last poll.
        List<?> items = ((MultiTypeAdapter) ((RecyclerView) activity.findViewById(R.id.message_view)).getAdapter()).getItems();
        // Only the newest row of the type is tested; an older matching row does not end the wait.
        waitUntil(() -> find(items, type) != null && match.test(find(items, type)));
        return find(items, type);
    }

    /**
     * Scans from the end, so it returns the last instance of the type in the list, or null when
     * there is none.
     */
    private static <T> T find(List<?> items, Class<T> type) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (type.isInstance(items.get(i))) {
                return type.cast(items.get(i));
            }
        }
        return null;
    }

    /**
     * Waits until the fragment manager holds a fragment of the type and returns the last one
     * listed.
     */
    private <T extends Fragment> T fragment(final Class<T> type) throws Exception {
        waitUntil(() -> find(activity.getSupportFragmentManager().getFragments(), type) != null);
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    /** The view of the account's seat row (laid out on demand). */
    private View seat(int accountId, int id) {
        // The user's account can also be found here, since both seat lists are searched.
        for (int list : new int[]{R.id.player_list_left, R.id.player_list_right}) {
            RecyclerView view = (RecyclerView) activity.findViewById(list);
            // Measuring and laying out at 300 by 1500 px makes the RecyclerView create its child
            // rows. The lookup by getChildAt(i) assumes row i is child i, which holds while every
            // seat fits unscrolled.
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 1500);
            List<?> seats = ((MultiTypeAdapter) view.getAdapter()).getItems();
            for (int i = 0; i < seats.size(); i++) {
                // Each item in a seat list must be a SeatBean, or this cast throws.
                if (((SpyJoinResponse.SeatBean) seats.get(i)).account_id == accountId) {
                    // The returned view is looked up inside the row, so it can be null when the
                    // row lacks that id.
                    return view.getChildAt(i).findViewById(id);
                }
            }
        }
        // Null when the account sits in neither list, for example after it was kicked.
        return null;
    }

    /** Starts the game; every player speaks (the user by PASS) until the vote opens. */
    private void startAndSpeak() throws Exception {
        activity.findViewById(R.id.action_start_game).performClick();
        // The pass button appears only once the user's turn to speak has come.
        waitShown(R.id.action_pass);
        activity.findViewById(R.id.action_pass).performClick();
        // The user, seated first as owner, talks at seat 1; the wait ends once the turn has moved
        // on, and only then do the others end their talks in seat order.
        waitUntil(() -> room().get("talking_seat_id").getAsInt() != 1);
        for (String other : others) {
            post(other, "room/talk/end", "{}");
        }
        // A vote button on the first other player's seat marks the start of the vote phase.
        waitUntil(() -> seat(ids[0], R.id.vote) != null && seat(ids[0], R.id.vote).getVisibility() == View.VISIBLE);
    }

    /** Plays the round to its end (a player is voted out, so that the user's side wins) and returns the result card. */
    private SpyResultDialog playToTheResult() throws Exception {
        startAndSpeak();
        // ids[1] goes when it is the spy, else ids[0]: the spy is out, or the user is the spy with one civilian left
        int spy = 0;
        // A seat whose card_type is 2 is taken as the spy; the loop leaves spy at 0 when no seat
        // has that card.
        for (JsonElement seat : room().getAsJsonArray("seats")) {
            if (seat.getAsJsonObject().has("card_type") && seat.getAsJsonObject().get("card_type").getAsInt() == 2) {
                spy = seat.getAsJsonObject().get("account_id").getAsInt();
            }
        }
        // With the votes below, the user and others[1] vote for ids[0] and others[0] votes for
        // ids[1]. When ids[1] is the spy, the user votes for ids[1] instead, so ids[1] gets 2
        // votes to 1 and goes out. Otherwise ids[0] gets 2 votes to 1 and goes out.
        final int out = spy == ids[1] ? ids[1] : ids[0];
        waitUntil(() -> seat(out, R.id.vote).getVisibility() == View.VISIBLE);
        seat(out, R.id.vote).performClick();
        post(others[1], "room/vote", "{\"to_id\":" + ids[0] + "}");
        post(others[0], "room/vote", "{\"to_id\":" + ids[1] + "}");
        SpyResultDialog result = fragment(SpyResultDialog.class);
        // Lets the dialog's pending view work run, so its views are filled in before callers read
        // them.
        ShadowLooper.idleMainLooper();
        return result;
    }

    /** Opens the account's player card once its record has loaded. */
    private SpyUserInfoDialog card(int accountId) throws Exception {
        seat(accountId, R.id.avatar).performClick();
        final SpyUserInfoDialog card = fragment(SpyUserInfoDialog.class);
        // The gift button becoming visible is the sign that the player's record has arrived.
        waitUntil(() -> card.getDialog() != null
                && card.getDialog().findViewById(R.id.spy_userinfo_gift_tv).getVisibility() == View.VISIBLE);
        return card;
    }

    @Test
    public void ownerStartsTheGameWhenTheOthersAreReady() throws Exception {
        enter("13900000941", 2, true, 0);
        // The texts checked here come from the screen's step and role views once the room is in
        // its waiting state.
        assertEquals("准备阶段", ((TextView) activity.findViewById(R.id.step_title)).getText().toString());
        assertEquals("6人局：4个平民，2个卧底", ((TextView) activity.findViewById(R.id.game_role_info)).getText().toString());
        activity.findViewById(R.id.action_start_game).performClick();
        // A room status of 2 marks the game as started, and the start button is hidden once the
        // screen has seen it.
        waitUntil(() -> room().get("status").getAsInt() == 2
                && activity.findViewById(R.id.action_start_game).getVisibility() == View.INVISIBLE);

        assertEquals(2, room().get("status").getAsInt());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.action_start_game).getVisibility());
    }

    @Test
    public void dealtCardsShowThePlayersOwnWord() throws Exception {
        // meFirst is false, so others[0] holds the owner's seat and the user is an ordinary player
        // who must get ready.
        enter("13900000942", 2, false, 0);
        int seatId = 0;
        // Finds the user's seat number in the stored room by matching the account id saved at
        // login.
        for (JsonElement seat : room().getAsJsonArray("seats")) {
            if (seat.getAsJsonObject().get("account_id").getAsInt() == PreferenceUtils.getInt(activity, "acount_id")) {
                seatId = seat.getAsJsonObject().get("seat_id").getAsInt();
            }
        }
        final TextView status = (TextView) activity.findViewById(R.id.step_description);
        assertEquals("你是" + seatId + "号，请准备游戏", status.getText().toString());
        activity.findViewById(R.id.action_prepare).performClick();
        waitUntil(() -> "已准备，等待其他玩家".equals(status.getText().toString()));
        assertEquals("已准备，等待其他玩家", status.getText().toString());
        // The owner starts the game from outside the screen, and the dealt cards arrive over the
        // socket.
        post(others[0], "room/start", "{}");
        fragment(SpyIdCardDialog.class);

        String word = null;
        // The card dealt to the user is read from the server's copy of the room, so the check does
        // not depend on which word was dealt.
        for (JsonElement seat : room().getAsJsonArray("seats")) {
            if (seat.getAsJsonObject().get("account_id").getAsInt() == PreferenceUtils.getInt(activity, "acount_id")) {
                word = seat.getAsJsonObject().get("card_name").getAsString();
            }
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.role_view).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.role_view).findViewById(R.id.role)).getText().toString().contains(word));
    }

    @Test
    public void holdingSpeakOpensTheMicUntilReleased() throws Exception {
        enter("13900000943", 1, true, 0);
        View speak = activity.findViewById(R.id.speak);
        // The press and the release both hit coordinate (1, 1) inside the speak view.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(playback.isRecordPaused());

        speak.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // The mic's pause is checked only after the main clock has moved on 600 ms, so a close
        // that is posted for later when the button is released gets to run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(playback.isRecordPaused());
    }

    @Test
    public void passEndsTheOwnTurnAndTheNextSeatSpeaks() throws Exception {
        enter("13900000944", 2, true, 0);
        activity.findViewById(R.id.action_start_game).performClick();
        waitShown(R.id.action_pass);
        activity.findViewById(R.id.action_pass).performClick();
        // Seat 2 is the first other player, who speaks right after the user's seat 1.
        waitUntil(() -> room().get("talking_seat_id").getAsInt() == 2
                && activity.findViewById(R.id.action_pass).getVisibility() == View.INVISIBLE);

        assertEquals(2, room().get("talking_seat_id").getAsInt());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.action_pass).getVisibility());
    }

    @Test
    public void aVoteTakesAPlayerOutAndTheResultIsShown() throws Exception {
        enter("13900000945", 2, true, 0);
        startAndSpeak();
        // The user votes for ids[0] and others[1] does too, so ids[0] gets 2 votes to 1 and
        // exactly one player dies.
        seat(ids[0], R.id.vote).performClick();
        post(others[1], "room/vote", "{\"to_id\":" + ids[0] + "}");
        post(others[0], "room/vote", "{\"to_id\":" + ids[1] + "}");

        assertEquals(1, item(VoteResultMessageWrapper.class, m -> true).getDeadIdList().size());
    }

    @Test
    public void aTiedVoteStartsAPkRound() throws Exception {
        enter("13900000946", 2, true, 0);
        startAndSpeak();
        // Each player gets one vote (user to ids[0], others[0] to ids[1], others[1] to the user),
        // so the vote ties and a second sub-round starts.
        seat(ids[0], R.id.vote).performClick();
        post(others[0], "room/vote", "{\"to_id\":" + ids[1] + "}");
        post(others[1], "room/vote", "{\"to_id\":" + PreferenceUtils.getInt(activity, "acount_id") + "}");
        waitUntil(() -> ((TextView) activity.findViewById(R.id.step_title)).getText().toString()
                        .equals(activity.getString(R.string.spy_game_round_pk)));

        assertEquals(activity.getString(R.string.spy_game_round_pk),
                ((TextView) activity.findViewById(R.id.step_title)).getText().toString());
        // round_sub_id moves from the first vote to 2 for the PK round.
        assertEquals(2, room().get("round_sub_id").getAsInt());
    }

    @Test
    public void typedTextReachesTheRoomFeed() throws Exception {
        enter("13900000947", 1, true, 0);
        activity.findViewById(R.id.chat).performClick();
        // Takes the last DialogFragment added, which is the text input opened by the chat button.
        DialogFragment input = (DialogFragment) fragment(DialogFragment.class);
        // Runs pending main-thread work so the dialog and its views exist before the text is
        // typed.
        ShadowLooper.idleMainLooper();
        ((EditText) input.getDialog().findViewById(R.id.edit_text)).setText("我的词是水果");
        input.getDialog().findViewById(R.id.send).performClick();

        // Waits for the user's own text row in the feed, which shows the line came back through
        // the room.
        assertEquals("我的词是水果", item(BaseTextMessage.class, m -> m.isTextFromSelf()).getTextContent());
    }

    @Test
    public void aQuickPhraseIsSentWithItsId() throws Exception {
        enter("13900000948", 1, true, 0);
        activity.findViewById(R.id.quick_message_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quick_message_view).getVisibility()); // starts hidden
        RecyclerView phrases = (RecyclerView) activity.findViewById(R.id.quick_message_recycler_view);
        phrases.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        // Layout makes the phrase rows exist; clicking the second row sends the phrase whose id is
        // 101.
        phrases.layout(0, 0, 300, 1500);
        phrases.getChildAt(1).performClick();

        assertEquals(101, item(BaseTextMessage.class, m -> m.isTextFromSelf()).getTextMessageId());
        // the phrase's sound, played by its id
        assertTrue(activity.getAssets().openFd("quick_message_audio_101.mp3").getLength() > 0);
    }

    @Test
    public void aPropFromAnotherPlayerShowsInTheFeed() throws Exception {
        enter("13900000949", 1, true, 0);
        // Gives the sending player enough red beans for the server to accept the prop.
        MineTestSupport.account(ids[0]).addProperty("red_bean_balance", 10);
        seat(ids[0], R.id.avatar); // the prop's path runs between the two seats as laid out
        // The prop goes from others[0] to the user, with product id 105.
        post(others[0], "prop/use", "{\"product_id\":105,\"num\":1,\"to_id\":"
                + PreferenceUtils.getInt(activity, "acount_id") + "}");

        assertEquals(105, item(BasePropMessage.class, m -> true).getPropId());
    }

    @Test
    public void aPropFliesToItsTargetThenItsAnimationPlaysThere() throws Exception {
        enter("13900000961", 1, true, 0);
        seat(ids[0], R.id.avatar); // the prop's path runs between the two seats as laid out
        JsonArray seats = room().getAsJsonArray("seats");
        String icon = new File("src/main/res/drawable/gift_icon.png").getAbsolutePath(); // the prop's picture
        // A raw prop message is pushed onto the room socket: from the second stored seat (ids[0])
        // to the first seat, carrying a local image file as the prop's picture.
        MineTestSupport.server().getSockets().broadcast(String.valueOf(roomId), "{\"msg_type\":16,\"seat_id\":"
                + seats.get(1).getAsJsonObject().get("seat_id") + ",\"account_id\":" + ids[0] + ",\"to_seat_id\":"
                + seats.get(0).getAsJsonObject().get("seat_id") + ",\"product_id\":105,\"prop_num\":1,\"prop_url\":\"" + icon + "\"}");
        View lottie = activity.findViewById(R.id.lottie_animation_view);
        ImageView path = (ImageView) activity.findViewById(R.id.pathImageView);
        // Up to 300 steps of 100 ms on the main clock plus a 10 ms real pause each. The loop stops
        // once the picture is set, the path image has shrunk to scale 0 and the Lottie view is
        // hidden again.
        for (int i = 0; i < 300 && (path.getDrawable() == null || path.getScaleX() != 0 || lottie.getVisibility() != View.INVISIBLE); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the clock runs the path, then Lottie
            Thread.sleep(10);
        }

        assertEquals(0, path.getScaleX(), 0);
        assertEquals(View.INVISIBLE, lottie.getVisibility());
    }

    @Test
    public void leavingWhileOnePropFliesAndAnotherWaitsClosesTheScreen() throws Exception {
        enter("13900000962", 1, true, 0);
        seat(ids[0], R.id.avatar); // the prop's path runs between the two seats as laid out
        JsonArray seats = room().getAsJsonArray("seats");
        String icon = new File("src/main/res/drawable/gift_icon.png").getAbsolutePath(); // the prop's picture
        String prop = "{\"msg_type\":16,\"seat_id\":" + seats.get(1).getAsJsonObject().get("seat_id") + ",\"account_id\":"
                + ids[0] + ",\"to_seat_id\":" + seats.get(0).getAsJsonObject().get("seat_id")
                + ",\"product_id\":105,\"prop_num\":1,\"prop_url\":\"" + icon + "\"}";
        // Two props are sent at once, so one is in flight while the second is still queued when
        // the screen goes away.
        MineTestSupport.server().getSockets().broadcast(String.valueOf(roomId), prop);
        MineTestSupport.server().getSockets().broadcast(String.valueOf(roomId), prop);
        final ImageView path = (ImageView) activity.findViewById(R.id.pathImageView);
        waitUntil(() -> path.getDrawable() != null); // the first flies (its clock stands still), the second waits
        // The controller field is cleared, so close does not destroy the screen a second time.
        ActivityController<SpyGameActivity> leaving = controller;
        controller = null;

        leaving.pause().stop().destroy();
        // The screen must also drop its socket; the test fails by timeout if it does not.
        waitUntil(() -> !linked());

        assertTrue(activity.isDestroyed());
    }

    @Test
    public void theOwnerKicksAPlayerFromTheirCard() throws Exception {
        enter("13900000950", 1, true, 0);
        seat(ids[0], R.id.avatar).performClick();
        final SpyUserInfoDialog card = fragment(SpyUserInfoDialog.class);
        // The kick button is shown only once the card has loaded and the user is the owner.
        waitUntil(() -> card.getView() != null && card.getDialog().findViewById(R.id.spy_userinfo_kick_tv).getVisibility() == View.VISIBLE);
        card.getDialog().findViewById(R.id.spy_userinfo_kick_tv).performClick();
        waitUntil(() -> seat(ids[0], R.id.avatar) == null);

        assertEquals(null, seat(ids[0], R.id.avatar));
        // Index 1 is the other player's seat; an account_id of 0 means it is empty.
        assertEquals(0, room().getAsJsonArray("seats").get(1).getAsJsonObject().get("account_id").getAsInt());
    }

    @Test
    public void aGiftFromAPlayersCardIsPaidAndShownInTheFeed() throws Exception {
        enter("13900000957", 1, true, 0);
        JsonObject me = MineTestSupport.account(PreferenceUtils.getInt(activity, "acount_id"));
        // With a balance of 10 and one gift sent, the check below expects 9 left.
        me.addProperty("time_capsule_balance", 10);
        card(ids[0]).getDialog().findViewById(R.id.spy_userinfo_gift_tv).performClick();
        final DialogFragment gifts = fragment(com.kk.sleep.view.gift.SendGiftDialogFragment.class);
        waitUntil(() -> gifts.getView() != null && gifts.getView().findViewById(R.id.send_gift_list_ll).getVisibility() == View.VISIBLE);
        // The first page of the gift pager is a GridView, whose first item is the gift sent.
        android.widget.GridView page = (android.widget.GridView) ((android.support.v4.view.ViewPager) gifts.getView()
                .findViewById(R.id.send_gift_vp)).getChildAt(0);
        // The click goes to a view newly built by the adapter for position 0, not to one already
        // on screen.
        page.getAdapter().getView(0, null, page).performClick();
        gifts.getView().findViewById(R.id.gift_send_btn).performClick();

        assertTrue(item(com.kk.sleep.game.spy.model.BaseGiftMessage.class, m -> true).isGiftFromSelf());
        assertEquals(9, me.get("time_capsule_balance").getAsDouble(), 0.001);
    }

    @Test
    public void aPropFromAPlayersCardIsPaidInRedBeans() throws Exception {
        enter("13900000958", 1, true, 0);
        JsonObject me = MineTestSupport.account(PreferenceUtils.getInt(activity, "acount_id"));
        // Starts at 100 red beans; any charge for the prop shows as a lower balance.
        me.addProperty("red_bean_balance", 100);
        SpyUserInfoDialog card = card(ids[0]);
        ((ViewGroup) card.getDialog().findViewById(R.id.prop_list_view)).getChildAt(0).performClick();
        card.getDialog().findViewById(R.id.send_prop).performClick();

        assertTrue(item(BasePropMessage.class, m -> true).isPropFromSelf());
        assertTrue(me.get("red_bean_balance").getAsDouble() < 100);
    }

    @Test
    public void markingAPlayerAsTheSpyLabelsTheirSeat() throws Exception {
        enter("13900000959", 2, true, 0);
        activity.findViewById(R.id.action_start_game).performClick();
        waitShown(R.id.action_pass);
        // The mark is set from the ids[0] player card after the game starts, and only that seat's
        // role label may appear.
        card(ids[0]).getDialog().findViewById(R.id.role_spy).performClick();
        waitUntil(() -> seat(ids[0], R.id.role).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, seat(ids[0], R.id.role).getVisibility());
        assertEquals(View.INVISIBLE, seat(ids[1], R.id.role).getVisibility());
    }

    @Test
    public void theResultCardIsSharedAndSavedAsAPicture() throws Exception {
        enter("13900000960", 2, true, 0);
        SpyResultDialog result = playToTheResult();
        result.getDialog().findViewById(R.id.spy_result_share_iv).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the card is written 100 ms later
        // The share sheet is a plain dialog, so it is found through the latest shown dialog rather
        // than the fragment manager.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.kk.sleep.game.spy.dialog.SpyShareDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.invite_share_weixin_btn).performClick();
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        result.getDialog().findViewById(R.id.spy_result_save_iv).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
        // The text after the prefix is taken as the file path, and the file must exist there.
        assertTrue(new java.io.File(ShadowToast.getTextOfLatestToast().substring("图片已保存到".length())).isFile());
    }

    @Test
    public void inviteOpensTheFriendList() throws Exception {
        enter("13900000951", 1, true, 0);
        activity.findViewById(R.id.invite).performClick();
        // Runs the pending transaction so the invite dialog is added before it is looked up.
        ShadowLooper.idleMainLooper();
        ((DialogFragment) fragment(com.kk.sleep.game.spy.dialog.SpyInviteDialog.class)).getDialog()
                .findViewById(R.id.spy_invite_friend).performClick();

        // Checks only which screen the invite button asked to start.
        assertEquals(InviteFriendActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShareResultAfterTheInviteSheetWasClosedStillShowsItsToast() throws Exception {
        enter("13900000963", 1, true, 0);
        activity.findViewById(R.id.invite).performClick();
        ShadowLooper.idleMainLooper();
        View sheet = ((DialogFragment) fragment(com.kk.sleep.game.spy.dialog.SpyInviteDialog.class)).getDialog()
                .getWindow().getDecorView();
        // The share is started, and the sheet is closed before any answer arrives.
        sheet.findViewById(R.id.spy_invite_wx).performClick();
        // The user closes the sheet before the share answers.
        sheet.findViewById(R.id.spy_invite_cancel_tv).performClick();
        // Commits the dismissal before the looper runs, so the share answer is handled with the
        // sheet already gone.
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();

        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGameResultOpensItsCardAndALikeReachesTheServer() throws Exception {
        enter("13900000952", 2, true, 0);
        final SpyResultDialog result = playToTheResult();
        // The user's side won: the result shows the game's beans paid and today's total.
        assertEquals("+5", ((TextView) result.getDialog().findViewById(R.id.spy_result_bean_get_bean_tv)).getText().toString());
        waitUntil(() -> ((TextView) result.getDialog().findViewById(R.id.spy_result_bean_get_total_bean_tv)).length() > 0);
        assertEquals("(5/50)", ((TextView) result.getDialog().findViewById(R.id.spy_result_bean_get_total_bean_tv)).getText().toString());
        // The win's end sound came from the stand-in into the app's download cache.
        final File sound = Downloader.getInstance(activity).getCacheFile(ReflectionHelpers
                .<SpyJoinResponse.EndRecordConfig>getField(activity, "endRecordConfig").win_audio_url);
        waitUntil(sound::isFile);
        assertTrue(sound.isFile());
        ViewGroup villagers = (ViewGroup) result.getDialog().findViewById(R.id.spy_villager_result_auto_new_line_layout);
        // Clicks the first visible like and stops as soon as any account's praise count goes up,
        // so exactly one like is sent.
        for (int i = 0; i < villagers.getChildCount() && praised() == 0; i++) {
            View like = villagers.getChildAt(i).findViewById(R.id.spy_result_zan_iv);
            if (like.getVisibility() == View.VISIBLE) {
                like.performClick();
                waitUntil(() -> praised() > 0);
            }
        }

        assertEquals(1, praised());
    }

    /**
     * Sums the praise counts of every account in the room; an account with no count yet adds 0.
     */
    private int praised() throws Exception {
        int sum = 0;
        for (int id : ids) {
            JsonObject account = MineTestSupport.account(id);
            sum += account.has("spy_praise_cnt") ? account.get("spy_praise_cnt").getAsInt() : 0;
        }
        JsonObject me = MineTestSupport.account(PreferenceUtils.getInt(activity, "acount_id"));
        return sum + (me.has("spy_praise_cnt") ? me.get("spy_praise_cnt").getAsInt() : 0);
    }

    @Test
    public void settingsOpenTheSettingsSheet() throws Exception {
        enter("13900000953", 1, true, 0);
        activity.findViewById(R.id.settings).performClick();
        SpySettingDialog settings = fragment(SpySettingDialog.class);
        ShadowLooper.idleMainLooper();
        settings.getDialog().findViewById(R.id.spy_setting_close_tv).performClick();
        ShadowLooper.idleMainLooper();

        // Closing through its own button must remove the settings sheet from the fragment manager.
        assertFalse(settings.isAdded());
    }

    @Test
    public void aSharedRoomLeavesThisRoomForTheSharedOne() throws Exception {
        enter("13900000954", 1, true, 0);
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                "http://active.sleepapp.example/redirect?share_page_type=1&share_room_type=1&share_room_id=77"));
        // The link is opened on the entry screen, and the intent that screen starts is delivered
        // to the live game screen as a new intent.
        controller.newIntent(shadowOf(Robolectric.buildActivity(EntryActivity.class, link).setup().get()).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        ((DialogFragment) fragment(com.kk.sleep.view.EnterSpyMsgDialog.class)).getDialog()
                .findViewById(R.id.dialog_sumbit_btn).performClick();
        waitUntil(() -> activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpyMatchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(77, next.getIntExtra("room_id", 0));
        // Leaving frees the user's seat, the first seat in the stored room.
        assertEquals(0, room().getAsJsonArray("seats").get(0).getAsJsonObject().get("account_id").getAsInt());
    }

    @Test
    public void aVoiceCallStopsTheRoomVoiceUntilItEnds() throws Exception {
        enter("13900000955", 1, true, 0);
        // Waits until the voice engine is set up before posting the events that switch its audio.
        waitUntil(() -> OpenLiveAudioManager.isInitialized());
        // The same event code is posted twice: first with arg1 left at its default, then with arg1
        // set to 1.
        EventBusHelper.post(new EventMessage(55));
        ShadowLooper.idleMainLooper();
        assertFalse(roomAudio());

        EventMessage hangUp = new EventMessage(55);
        hangUp.arg1 = 1;
        EventBusHelper.post(hangUp);
        ShadowLooper.idleMainLooper();
        assertTrue(roomAudio());
    }

    /** Whether the voice engine plays the room's audio. */
    private static boolean roomAudio() {
        // Reads the private engine field of the audio manager and the private audioEnabled field
        // of the engine by reflection.
        Object engine = ReflectionHelpers.getField(OpenLiveAudioManager.getInstance(RuntimeEnvironment.getApplication()), "engine");
        return ReflectionHelpers.<Boolean>getField(((EngineWorkerThread) engine).getRtcEngine(), "audioEnabled");
    }

    @Test
    public void aFailedSocketLinkRejoinsTheRoomAtItsCurrentRound() throws Exception {
        // Binding port 0 takes a free port, and closing the socket right away leaves nothing
        // listening there, so the screen's first socket link fails.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        enter("13900000956", 2, true, port);
        // One second on the main clock gives the failed link time to show, and the test confirms
        // that no socket was counted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(linked());
        // The game starts while the screen is unlinked, so it misses the start message.
        post(mine, "room/start", "{}");

        // Five more seconds on the clock let retry timers run; after rejoining, the screen must be
        // linked again and showing the round the room is now in.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        final TextView title = (TextView) activity.findViewById(R.id.step_title);
        waitUntil(() -> linked() && "第1轮".equals(title.getText().toString()));
        assertTrue(linked());
        assertEquals("第1轮", title.getText().toString());
    }
}
