package com.kk.sleep.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.kk.sleep.R;
import com.kk.sleep.chatroom.activity.LiveRoomActivity;
import com.kk.sleep.liveroom.dialog.race.RaceStartDialog;
import com.kk.sleep.mine.MineTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    private static DialogFragment find(LiveRoomActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RaceStartDialog) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }
}
