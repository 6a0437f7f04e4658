package com.kk.sleep.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.kk.sleep.R;
import com.kk.sleep.chatroom.activity.LiveRoomActivity;
import com.kk.sleep.liveroom.dialog.race.RaceHistoryDialog;
import com.kk.sleep.liveroom.dialog.race.RaceStartDialog;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The race game in a live room: the anchor starts it from the room's race button. */
@RunWith(RobolectricTestRunner.class)
public class RaceGameTest {

    private final LiveRoomExtrasTest room = new LiveRoomExtrasTest();

    @After
    public void leave() {
        room.leave();
    }

    @Test
    public void theAnchorStartsTheRaceGame() throws Exception {
        final LiveRoomActivity activity = room.enter("1390000600", true, 0);

        activity.findViewById(R.id.game_race).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(activity).getView().findViewById(R.id.race_start_iv).performClick();
        LiveRoomExtrasTest.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return find(activity) == null;
            }
        });

        assertEquals(1, room.room.get("game_type").getAsInt());
        assertNull(find(activity));
    }

    /** Enters a room whose race game is on: the race socket connects and the panel opens on the grab-host step. */
    private LiveRoomActivity enterRace(String contact) throws Exception {
        room.gameType = 1;
        final LiveRoomActivity activity = room.enter(contact, false, 0);
        LiveRoomExtrasTest.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return activity.findViewById(R.id.grab_host_confirm) != null;
            }
        });
        return activity;
    }

    @Test
    public void aViewerGrabsTheHostRoleWithAStake() throws Exception {
        LiveRoomActivity activity = enterRace("1390000601");
        final JsonObject account = MineTestSupport.account(room.viewer.getAccount_id());
        account.addProperty("red_bean_balance", 100000);

        activity.findViewById(R.id.grab_host_add_money_view).findViewById(R.id.race_money_add).performClick();
        activity.findViewById(R.id.grab_host_confirm).performClick();
        LiveRoomExtrasTest.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return "抢主公成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        assertEquals(room.viewer.getAccount_id(), room.room.get("race_master").getAsInt());
        assertEquals(100000 - 100, account.get("red_bean_balance").getAsInt());
        assertEquals("抢主公成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRaceHistoryShowsEachHerosWinRate() throws Exception {
        LiveRoomActivity activity = enterRace("1390000602");
        JsonObject race = StubServer.get().getStore().insert("race_history", null, new JsonObject());
        race.addProperty("room_id", room.room.get("room_id").getAsInt());
        for (int pos = 1; pos <= 4; pos++) {
            race.addProperty("pos" + pos + "_rank", pos == 2 ? 1 : pos == 1 ? 2 : pos);
        }

        activity.findViewById(R.id.race_title_history).performClick();
        final View[] rate = new View[1];
        LiveRoomExtrasTest.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                DialogFragment dialog = find(activity, RaceHistoryDialog.class);
                rate[0] = dialog == null ? null : dialog.getView().findViewById(R.id.race_history_liubei_pre_tv);
                return rate[0] != null && "100%".equals(((TextView) rate[0]).getText().toString());
            }
        });

        assertEquals("100%", ((TextView) rate[0]).getText().toString());
    }

    private static DialogFragment find(LiveRoomActivity activity) {
        return find(activity, RaceStartDialog.class);
    }

    private static DialogFragment find(LiveRoomActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }
}
