/*
 * Drives the spy game's screens under Robolectric against the in-process server store reached
 * through MineTestSupport, then checks the store's spy_rooms, spy_members and accounts tables, the
 * shown dialogs, or the activity a screen started. The match helper logs an account in, grants
 * audio recording, builds the match screen and waits until that screen starts the game screen,
 * whose intent it returns. seatOf walks every room's seats to find an account, and a null result
 * stands for "not seated". The one test that builds the game screen keeps its controller in a
 * field so the @After step can wind it down.
 */
package com.kk.sleep.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.game.spy.SpyGameActivity;
import com.kk.sleep.game.spy.SpyGameHistoryActivity;
import com.kk.sleep.game.spy.SpyMatchActivity;
import com.kk.sleep.jpush.MessageReceiver;
import com.kk.sleep.liveplayer.InternalPlaybackService;
import com.kk.sleep.main.MainActivity;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.model.User;
import com.kk.sleep.view.ConfirmDialog;
import com.kk.sleep.view.LoadingDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

/** The spy game: opening it from home or an invite, matching into a room, getting ready and leaving it, the history. */
@RunWith(RobolectricTestRunner.class)
public class SpyTest {

    /** Matches the account into a room as the match screen does; returns the game screen's intent. */
    private static Intent match(String contact) throws Exception {
        // The nickname comes from the contact's characters after index 9: "13900000931" gives
        // "31", so "Spy31", the name the first test looks up. A contact shorter than 9 characters
        // would make substring throw.
        MineTestSupport.login(contact, "Spy" + contact.substring(9), 0);
        // The permission is granted before the match screen is built, so it is already in place
        // when that screen's setup runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        final Activity activity = Robolectric.buildActivity(SpyMatchActivity.class).setup().get();
        // Running the main looper a second ahead lets work the match screen posted during setup
        // run before polling begins.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        // getNextStartedActivity removes the intent from the queue as it returns it.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns the store's own seat object for the first seat, in any room, whose account_id
     * matches; returns null when the account sits nowhere.
     */
    private static JsonObject seatOf(int accountId) throws Exception {
        for (JsonObject room : MineTestSupport.server().getStore().table("spy_rooms")) {
            for (com.google.gson.JsonElement seat : room.getAsJsonArray("seats")) {
                if (seat.getAsJsonObject().get("account_id").getAsInt() == accountId) {
                    return seat.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * Stays null unless a test builds the game screen, and then close() has nothing to tear down.
     */
    private ActivityController<SpyGameActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            // Winding the game screen down through pause, stop and destroy keeps it from staying
            // resumed after the test ends.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void matchingSeatsThePlayerAndOpensTheGame() throws Exception {
        // The game screen's intent is what match returned, and it belongs to account "Spy31".
        Intent game = match("13900000931");

        assertEquals(SpyGameActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(seatOf(MineTestSupport.server().getStore().find("accounts", "nickname", "Spy31")
                .get("account_id").getAsInt()) != null);
    }

    @Test
    public void aGuestGetsReadyAndThenLeavesTheRoom() throws Exception {
        // Another account is matched first, so "13900000933" is not the first account the store
        // matches.
        match("13900000932");
        Intent game = match("13900000933");
        final int me = MineTestSupport.server().getStore().find("accounts", "nickname", "Spy33").get("account_id").getAsInt();
        Application app = RuntimeEnvironment.getApplication();
        // The playback service is built and bound here so that a bindService for
        // InternalPlaybackService is answered with that service's real binder from onBind.
        Intent service = new Intent(app, InternalPlaybackService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InternalPlaybackService.class),
                Robolectric.buildService(InternalPlaybackService.class, service).create().get().onBind(service));
        controller = Robolectric.buildActivity(SpyGameActivity.class, game).setup();
        SpyGameActivity activity = controller.get();

        // Ready is checked on the server side: the wait ends when the store's seat for this
        // account has ready_status 1.
        activity.findViewById(R.id.action_prepare).performClick();
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() throws Exception {
                return seatOf(me).get("ready_status").getAsInt() == 1;
            }
        });
        assertEquals(1, seatOf(me).get("ready_status").getAsInt());

        // Exit opens a dialog, and the leave goes through that dialog's dialog_cancel_btn, not
        // through its submit button.
        activity.findViewById(R.id.exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_btn).performClick();
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() throws Exception {
                // A null seat means the account no longer sits in any room's seats.
                return seatOf(me) == null;
            }
        });
        assertEquals(null, seatOf(me));
        // The leave is answered, so "处理中" goes, and then the room tells that the player left.
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                // Both must hold together: no loading dialog is showing, and the newest dialog is
                // a ConfirmDialog.
                return !processing() && ShadowDialog.getLatestDialog() instanceof ConfirmDialog;
            }
        });
        assertFalse(processing());
    }

    /**
     * True while any shown LoadingDialog is still on screen; a LoadingDialog that has been
     * dismissed does not count.
     */
    private static boolean processing() {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void historyListsThePlayersGames() throws Exception {
        User me = MineTestSupport.login("13900000934", "Veteran", 0);
        JsonObject row = new JsonObject();
        row.addProperty("account_id", me.getAccount_id());
        row.addProperty("card_name", "饺子");
        row.addProperty("card_type", 1);
        row.addProperty("win_type", 1);
        row.addProperty("created_at", System.currentTimeMillis() / 1000);
        // The history row goes straight into spy_members, with created_at in seconds (milliseconds
        // divided by 1000).
        MineTestSupport.server().getStore().insert("spy_members", null, row);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpyGameHistoryActivity.class);
        // accountId tells the history screen whose games to load.
        intent.putExtra("accountId", me.getAccount_id());
        Activity activity = Robolectric.buildActivity(SpyGameHistoryActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.spy_history_listview);
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                // The adapter counts header and footer views too, so the list holds a game only
                // once the count is larger than both added together.
                return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });

        // The first game sits just after the header views.
        Object game = list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("饺子", ((com.kk.sleep.game.spy.model.SpyHistoryListResponse.SpyHistoryBean) game).getCard_name());
    }

    @Test
    public void theHomeSpyIconShowsTheGuideFirstThenOpensMatching() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The first tap on the home spy icon shows a guide dialog, and the match screen starts
        // only after its spy_guide_konw_iv is tapped.
        main.findViewById(R.id.sheep_spy_iv).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.spy_guide_konw_iv).performClick();
        assertEquals(SpyMatchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The second tap starts matching directly, with no dialog to dismiss, so the guide is not
        // shown a second time.
        main.findViewById(R.id.sheep_spy_iv).performClick();
        assertEquals(SpyMatchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anInvitePushOffersTheRoomAndAgreeingMatchesIntoIt() throws Exception {
        MineTestSupport.login("13900000935", "Invitee", 0);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The push is handed straight to MessageReceiver with its JSON extra; room_id 5 in that
        // extra is what has to reach the match screen.
        new MessageReceiver().onReceive(main, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"event\":15,\"nickname\":\"Host\",\"room_id\":5}")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "来玩欢乐卧底"));
        // Idling the looper lets the invite dialog be shown before its agree button is looked up.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.spy_invite_msg_agree_tv).performClick();

        Intent match = shadowOf(main).getNextStartedActivity();
        assertEquals(SpyMatchActivity.class.getName(), match.getComponent().getClassName());
        // The room id from the push is passed on as the match screen's int extra "room_id".
        assertEquals(5, match.getIntExtra("room_id", 0));
    }

    @Test
    public void leavingTheMatchScreenBeforeTheJoinSeatsNoOne() throws Exception {
        User me = MineTestSupport.login("13900000936", "Quitter", 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The match screen goes through setup and straight to destroy before any posted work or
        // server reply is handled.
        Robolectric.buildActivity(SpyMatchActivity.class).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Idling and settling afterwards give any late join the chance to land, so a null seat
        // shows the destroyed screen seated no one.
        MineTestSupport.settle();

        assertEquals(null, seatOf(me.getAccount_id()));
    }
}
