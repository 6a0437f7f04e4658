/*
 * Drives the race game panel of LiveRoomActivity against the StubServer. It borrows the room setup
 * and teardown of a LiveRoomExtrasTest instance. Tests either act through the app's buttons and
 * then check the room and account rows, or broadcast race messages on the room's socket channel to
 * put the panel into a given step first. DialogFragments are found by scanning the activity's
 * fragment manager, so a dialog's presence or absence is the signal that a step finished.
 */
package com.kk.sleep.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.chatroom.activity.LiveRoomActivity;
import com.kk.sleep.liveroom.dialog.race.CancelRaceMasterConfirmDialog;
import com.kk.sleep.liveroom.dialog.race.RaceHelpDialog;
import com.kk.sleep.liveroom.dialog.race.RaceHistoryDialog;
import com.kk.sleep.liveroom.dialog.race.RaceResultDialog;
import com.kk.sleep.liveroom.dialog.race.RaceStartDialog;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.mine.pruse.SleepBeanExchangeActivity;
import com.kk.sleep.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The race game in a live room: the anchor starts it from the room's race button. */
@RunWith(RobolectricTestRunner.class)
public class RaceGameTest {

    /**
     * Only its helpers are used here: enter and leave, the room row (room.room), the visiting
     * account (room.viewer) and gameType, which must be set before enter.
     */
    private final LiveRoomExtrasTest room = new LiveRoomExtrasTest();

    @After
    public void leave() throws Exception {
        // Delegates to the helper, which closes the room this test opened.
        room.leave();
    }

    @Test
    public void theAnchorStartsTheRaceGame() throws Exception {
        final LiveRoomActivity activity = room.enter("1390000600", true, 0);

        activity.findViewById(R.id.game_race).performClick();
        // Runs the fragment transaction that shows RaceStartDialog, so find can return it.
        shadowOf(Looper.getMainLooper()).idle();
        find(activity).getView().findViewById(R.id.race_start_iv).performClick();
        // The start dialog goes away once the server accepts the start.
        LiveRoomExtrasTest.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return find(activity) == null;
            }
        });

        // Starting the race sets game_type 1 on the room row.
        assertEquals(1, room.room.get("game_type").getAsInt());
        assertNull(find(activity));
    }

    /** Enters a room whose race game is on: the race socket connects and the panel opens on the grab-host step. */
    private LiveRoomActivity enterRace(String contact) throws Exception {
        // Set before enter so that the room row already carries the race game when the activity
        // loads.
        room.gameType = 1;
        final LiveRoomActivity activity = room.enter(contact, false, 0);
        LiveRoomExtrasTest.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                // The grab-host confirm view only exists once the race panel has opened on that
                // step.
                return activity.findViewById(R.id.grab_host_confirm) != null;
            }
        });
        return activity;
    }

    @Test
    public void aViewerGrabsTheHostRoleWithAStake() throws Exception {
        LiveRoomActivity activity = enterRace("1390000601");
        final JsonObject account = MineTestSupport.account(room.viewer.getAccount_id());
        // A large balance so the stake cannot be refused for lack of beans.
        account.addProperty("red_bean_balance", 100000);

        // One tap on the add button raises the stake to 100.
        activity.findViewById(R.id.grab_host_add_money_view).findViewById(R.id.race_money_add).performClick();
        activity.findViewById(R.id.grab_host_confirm).performClick();
        LiveRoomExtrasTest.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return "抢主公成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        assertEquals(room.viewer.getAccount_id(), room.room.get("race_master").getAsInt());
        // Exactly the stake of 100 is taken: 100000 becomes 99900.
        assertEquals(100000 - 100, account.get("red_bean_balance").getAsInt());
        assertEquals("抢主公成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRaceHistoryShowsEachHerosWinRate() throws Exception {
        LiveRoomActivity activity = enterRace("1390000602");
        // One stored race. Positions 1 to 4 get ranks 2, 1, 3 and 4, so position 2 won it.
        JsonObject race = StubServer.get().getStore().insert("race_history", null, new JsonObject());
        race.addProperty("room_id", room.room.get("room_id").getAsInt());
        for (int pos = 1; pos <= 4; pos++) {
            race.addProperty("pos" + pos + "_rank", pos == 2 ? 1 : pos == 1 ? 2 : pos);
        }

        activity.findViewById(R.id.race_title_history).performClick();
        final View[] rate = new View[1];
        // The history dialog fills from its own request, so the test waits for the rate text, not
        // just for the dialog.
        LiveRoomExtrasTest.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                DialogFragment dialog = find(activity, RaceHistoryDialog.class);
                rate[0] = dialog == null ? null : dialog.getView().findViewById(R.id.race_history_liubei_pre_tv);
                // With a single race, the expected rate on the liubei view is 100%.
                return rate[0] != null && "100%".equals(((TextView) rate[0]).getText().toString());
            }
        });

        assertEquals("100%", ((TextView) rate[0]).getText().toString());
    }

    @Test
    public void theRulesOpenFromTheRacePanel() throws Exception {
        LiveRoomActivity activity = enterRace("1390000603");

        activity.findViewById(R.id.grab_host_title_view).findViewById(R.id.race_title_help).performClick();
        // Runs the transaction that adds the help dialog.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(find(activity, RaceHelpDialog.class));
    }

    @Test
    public void theHostPicksAHeroAndBets() throws Exception {
        final LiveRoomActivity activity = enterRace("1390000604");
        // The stake pushed by hostIs is 100, and the account starts with 1000.
        JsonObject account = hostIs(activity, room.viewer.getAccount_id(), 1000);

        activity.findViewById(R.id.host_choose_hero_3).performClick();
        activity.findViewById(R.id.host_choose_confirm).performClick();
        LiveRoomExtrasTest.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                // race_master_pos appears on the room row only after the server takes the choice.
                return room.room.has("race_master_pos");
            }
        });

        assertEquals(3, room.room.get("race_master_pos").getAsInt());
        // Picking the hero costs 100: 1000 becomes 900.
        assertEquals(900, account.get("red_bean_balance").getAsInt());
    }

    @Test
    public void aPlayerBetsOnAHeroButNotOnTheHosts() throws Exception {
        final LiveRoomActivity activity = enterRace("1390000605");
        final JsonObject account = MineTestSupport.account(room.viewer.getAccount_id());
        account.addProperty("red_bean_balance", 1000);
        // The host's hero is stored at position 1, matching master_pos in the pushed message.
        room.room.addProperty("race_master_pos", 1);
        // msg_type 1 moves the panel to the players' betting step.
        push("{\"msg\":{\"msg_type\":1,\"master_id\":1,\"master_pos\":1,\"master_money\":100,\"countdown\":30}}");
        waitForHint(activity, R.id.player_choose_hint_text, "选择金额，点击英雄下注");

        activity.findViewById(R.id.player_choose_hero_1).performClick();
        // Hero 1 is the host's, so it is refused at once with a toast.
        assertEquals("无法选择主公英雄，请选择其他", ShadowToast.getTextOfLatestToast());
        // Picks 50 as the amount for the next hero tap.
        activity.findViewById(R.id.player_choose_money_50).performClick();
        activity.findViewById(R.id.player_choose_hero_2).performClick();
        LiveRoomExtrasTest.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return account.get("red_bean_balance").getAsInt() < 1000;
            }
        });

        // The first bet stored for this room must be 50 on hero 2, leaving 1000 − 50 = 950.
        JsonObject bet = StubServer.get().getStore().where("race_bets", "room_id", room.room.get("room_id").getAsString()).get(0);
        assertEquals(2, bet.get("pos").getAsInt());
        assertEquals(50, bet.get("money").getAsInt());
        assertEquals(950, account.get("red_bean_balance").getAsInt());
    }

    @Test
    public void theHostStepsDownAndGetsTheStakeBack() throws Exception {
        final LiveRoomActivity activity = enterRace("1390000606");
        JsonObject account = hostIs(activity, room.viewer.getAccount_id(), 1000);
        // The host's stake of 100 is stored on the room row, so stepping down can pay it back.
        room.room.addProperty("race_master_money", 100);

        activity.findViewById(R.id.host_choose_title_view).findViewById(R.id.race_title_cancel_host).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(activity, CancelRaceMasterConfirmDialog.class).getView().findViewById(R.id.race_cancel_master_sure_iv).performClick();
        LiveRoomExtrasTest.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return find(activity, CancelRaceMasterConfirmDialog.class) == null;
            }
        });

        assertEquals(0, room.room.get("race_master").getAsInt());
        // The 100 stake comes back: 1000 becomes 1100.
        assertEquals(1100, account.get("red_bean_balance").getAsInt());
    }

    @Test
    public void theChargeIconOpensTheBeanExchange() throws Exception {
        LiveRoomActivity activity = enterRace("1390000607");

        // Opens the bean exchange as a new activity; Robolectric records it without starting it.
        activity.findViewById(R.id.bean_charge_icon).performClick();

        assertEquals(SleepBeanExchangeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRaceRunsAfterTheCountDownAndEndsOnTheResult() throws Exception {
        final LiveRoomActivity activity = enterRace("1390000608");
        StringBuilder lanes = new StringBuilder();
        for (int pos = 1; pos <= 4; pos++) {
            // The four lanes get times of 0.5, 1.0, 1.5 and 2.0 for ranks 1 to 4.
            lanes.append(pos > 1 ? "," : "").append("{\"time\":").append(pos * 0.5).append(",\"rank\":").append(pos)
                    .append(",\"x1\":0.2,\"y1\":0.1,\"x2\":0.8,\"y2\":0.9}");
        }
        // msg_type 3 carries the result. For the bet on position 2, the win of 150 minus the 50
        // staked gives the +100 asserted below. red_bean 1100 is the new balance.
        push("{\"msg\":{\"msg_type\":3,\"end_type\":0,\"master_pos\":1,\"red_bean\":1100,\"rank\":[2,1,3,4],"
                + "\"my_ret\":{\"pos_2\":{\"money\":50,\"win_money\":150}},\"ani_param\":[" + lanes + "]}}");
        LiveRoomExtrasTest.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return find(activity, RaceResultDialog.class) != null;
            }
        });

        DialogFragment result = find(activity, RaceResultDialog.class);
        assertEquals("+100", ((TextView) result.getView().findViewById(R.id.race_result_all_tv)).getText().toString());
        // The fourth-place ranking view shows once the race has run.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.race_fourth_road_ranking).getVisibility());
        // The balance from the pushed message is stored on the current user.
        assertEquals(1100, Double.parseDouble(SleepApplication.getInstance().getCurrentUser().getRed_bean_balance()), 0.001);
    }

    @Test
    public void theRacePanelHidesAndComesBackFromTheRaceButton() throws Exception {
        LiveRoomActivity activity = enterRace("1390000609");
        final View panel = activity.findViewById(R.id.game_race_layout);

        // Laid out first, so that hiding has a height of 200 to move by.
        layOut(panel);
        activity.findViewById(R.id.grab_host_title_view).findViewById(R.id.race_title_hide).performClick();
        // Hiding moves the panel down by its full height of 200.
        LiveRoomExtrasTest.waitUntil(() -> panel.getTranslationY() == 200);
        assertEquals(200, panel.getTranslationY(), 0);
        // Laid out again before the panel is brought back with the race button.
        layOut(panel);
        activity.findViewById(R.id.game_race).performClick();
        LiveRoomExtrasTest.waitUntil(() -> panel.getTranslationY() == 0);

        assertEquals(0, panel.getTranslationY(), 0);
    }

    @Test
    public void aLostRaceConnectionIsRetriedFromTheErrorLine() throws Exception {
        LiveRoomActivity activity = enterRace("1390000610");
        final TextView error = (TextView) activity.findViewById(R.id.race_connection_error_view);
        // The port is kept so the sockets can be started again at the same address.
        int port = StubServer.get().getSocketPort();

        StubServer.get().getSockets().stop();
        LiveRoomExtrasTest.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("当前网络异常，快点检查网络设置啦", error.getText().toString());
        // Reopened before the tap, so the retry has a server to connect to.
        StubServer.get().getSockets().start(port);
        error.performClick();
        LiveRoomExtrasTest.waitUntil(() -> error.getVisibility() != View.VISIBLE);

        // After a successful retry the error line is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, error.getVisibility());
    }

    /** Gives the panel a height of 200 at its place (the placeholder screen leaves it none). */
    private static void layOut(View panel) {
        // Exactly 320 by 200, whatever size the screen gave the panel.
        panel.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // Keeps the panel's current top and only sets its size.
        panel.layout(0, panel.getTop(), 320, panel.getTop() + 200);
    }

    /** Makes accountId the host at the server and pushes the grab-host message, which opens the hero choice. */
    private JsonObject hostIs(LiveRoomActivity activity, int accountId, int balance) throws Exception {
        JsonObject account = MineTestSupport.account(accountId);
        account.addProperty("red_bean_balance", balance);
        // Stored on the room row first, so later host requests match the pushed host.
        room.room.addProperty("race_master", accountId);
        // msg_type 6 names the host and the stake of 100, which opens the hero choice for that
        // account.
        push("{\"msg\":{\"msg_type\":6,\"master_id\":" + accountId + ",\"master_money\":100,\"countdown\":30}}");
        // Waits until the host's hint shows that the panel reached the hero choice.
        waitForHint(activity, R.id.host_choose_hint_text, "你是主公，请选择英雄");
        return account;
    }

    private void push(String body) {
        // Sent to every socket on the room's channel, keyed by the room id as a string.
        StubServer.get().getSockets().broadcast(room.room.get("room_id").getAsString(), body);
    }

    private static void waitForHint(final LiveRoomActivity activity, final int id, final String hint) throws Exception {
        LiveRoomExtrasTest.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                // Re-reads the view on each check, since the panel's views can change while it
                // switches steps.
                return hint.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
        assertEquals(hint, ((TextView) activity.findViewById(id)).getText().toString());
    }

    private static DialogFragment find(LiveRoomActivity activity) {
        // The race start dialog is the default type to look for.
        return find(activity, RaceStartDialog.class);
    }

    private static DialogFragment find(LiveRoomActivity activity, Class<?> type) {
        // Returns the first fragment of the type, or null when none is added.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }
}
