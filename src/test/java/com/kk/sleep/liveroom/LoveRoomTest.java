package com.kk.sleep.liveroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.liveplayer.InternalPlaybackService;
import com.kk.sleep.liveroom.view.LoveSeatLayout;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.model.User;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The love room (started from its own activity, as ActivityNavigator.openLiveRoom opens room type 1):
 * entering shows the room and its seats; a free seat is taken at the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoveRoomTest {

    private ActivityController<LoveRoomActivity> controller;

    private LoveRoomActivity enter(String contact) throws Exception {
        User host = MineTestSupport.login(contact + "0", "Host", 1);
        JsonObject room = MineTestSupport.server().getStore().insert("rooms", "room_id", new JsonObject());
        room.addProperty("account_id", host.getAccount_id());
        room.addProperty("title", "周末相亲");
        room.addProperty("type", 1);
        room.addProperty("status", 1);
        MineTestSupport.login(contact + "1", "Guest", 0);

        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, InternalPlaybackService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InternalPlaybackService.class),
                Robolectric.buildService(InternalPlaybackService.class, service).create().get().onBind(service));

        Intent intent = new Intent(app, LoveRoomActivity.class);
        intent.putExtra("roomId", room.get("room_id").getAsInt());
        intent.putExtra("isAnchor", false);
        controller = Robolectric.buildActivity(LoveRoomActivity.class, intent).setup();
        final LoveRoomActivity activity = controller.get();
        final LoveSeatLayout seats = (LoveSeatLayout) activity.findViewById(R.id.love_room_seat_layout);
        waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return seats.getData() != null;
            }
        });
        return activity;
    }

    /** Runs the main looper with its clock moving on (the room's heartbeat is a delayed task) until the condition holds. */
    static void waitUntil(MineTestSupport.Condition condition) throws Exception {
        for (int i = 0; i < 300 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @After
    public void leave() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void enteringTheLoveRoomShowsItsTitleAndSeats() throws Exception {
        LoveRoomActivity activity = enter("1390000040");

        assertEquals("周末相亲", ((TextView) activity.findViewById(R.id.love_room_title)).getText().toString());
        assertEquals(5, ((LoveSeatLayout) activity.findViewById(R.id.love_room_seat_layout)).getData().size());
    }

    @Test
    public void tappingAFreeSeatAndConfirmingTakesIt() throws Exception {
        LoveRoomActivity activity = enter("1390000041");
        final LoveSeatLayout seats = (LoveSeatLayout) activity.findViewById(R.id.love_room_seat_layout);

        seats.getSeatView(0).clickAvatar();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return seats.getData().get(0).account_id != 0;
            }
        });

        assertEquals("Guest", seats.getData().get(0).nickname);
    }
}
