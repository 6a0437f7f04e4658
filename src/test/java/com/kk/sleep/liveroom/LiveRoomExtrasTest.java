/*
 * Opens a live room of type 0 with LiveRoomActivity, using rows the test writes into the stub
 * server's store and a playback binder registered with the shadow application. enter builds the
 * room and, for a viewer, a seat 1, then waits for the room's title to show. After that, each test
 * clicks a control or pushes a socket message and waits on a running clock for the server state or
 * the views to change. leave releases each open room's ConnectionManager and stops the activities,
 * so the next test starts without live connections. ShadowGifMovie gives Movie real sizes and
 * durations, so the gift view can load the shower's GIF.
 */
package com.kk.sleep.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Movie;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.chatroom.activity.LiveRoomActivity;
import com.kk.sleep.liveplayer.InternalPlaybackManager;
import com.kk.sleep.liveplayer.InternalPlaybackService;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.model.User;
import com.kk.sleep.stubserver.StubServer;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The live room's extras (LiveRoomActivity, room type 0, with this area's ConnectionManager and BaseRoomRequest):
 * subscribing to the anchor, going on mic from a seat, and the anchor's meteor shower.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveRoomExtrasTest.ShadowGifMovie.class)
public class LiveRoomExtrasTest {

    /**
     * Both controllers are read by leave after each test; room and viewer hold the store row and
     * the user that the tests assert on.
     */
    ActivityController<LiveRoomActivity> controller;
    private ActivityController<LiveRoomActivity> viewerRoom;
    JsonObject room;
    /**
     * Written into each new room's game_type; it is never set here, so it stays 0.
     */
    int gameType;
    private User anchor;
    User viewer;

    /** Opens a new room of a new anchor, as the anchor or as a new viewer seated on seat 1. */
    LiveRoomActivity enter(final String contact, boolean asAnchor, int meteors) throws Exception {
        anchor = MineTestSupport.login(contact + "0", "Anchor", 1);
        room = MineTestSupport.server().getStore().insert("rooms", "room_id", new JsonObject());
        room.addProperty("account_id", anchor.getAccount_id());
        room.addProperty("title", "夜聊" + contact);
        room.addProperty("type", 0);
        room.addProperty("status", 1);
        room.addProperty("meteor_time", meteors);
        room.addProperty("game_type", gameType);
        // As anchor, the viewer is the anchor itself, and the anchor's contact is logged in again
        // so that it stays the app's user.
        viewer = asAnchor ? anchor : MineTestSupport.login(contact + "1", "Viewer", 0);
        if (asAnchor) {
            MineTestSupport.relogin(contact + "0");
        } else {
            JsonObject seat = MineTestSupport.server().getStore().insert("seats", null, new JsonObject());
            // The key "<room_id>:1" is the same one aSeatedViewerGoesOnMic uses to find this seat.
            seat.addProperty("key", room.get("room_id").getAsString() + ":1");
            seat.addProperty("seat_id", 1);
            seat.addProperty("user_id", viewer.getAccount_id());
            seat.addProperty("nick_name", "Viewer");
            seat.addProperty("seat_price", 1);
            seat.addProperty("status", 1);
        }

        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, InternalPlaybackService.class);
        // Registers the service's binder in the same way as the playback tests, so the room's
        // playback manager can bind under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InternalPlaybackService.class),
                Robolectric.buildService(InternalPlaybackService.class, service).create().get().onBind(service));
        Intent intent = new Intent(app, LiveRoomActivity.class);
        intent.putExtra("roomId", room.get("room_id").getAsInt());
        intent.putExtra("isAnchor", asAnchor);
        controller = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        final TextView title = (TextView) controller.get().findViewById(R.id.chatroom_title_txt);
        // The title showing "夜聊" plus the contact means the room's details have come back from the
        // server.
        waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return title.getText().toString().equals("夜聊" + contact);
            }
        });
        return controller.get();
    }

    /** A new viewer opens the anchor's room as well; the anchor stays the app's user for what follows. */
    LiveRoomActivity alsoAsViewer(String contact) throws Exception {
        MineTestSupport.login(contact + "1", "Viewer", 0);
        // Copies the anchor's Intent with isAnchor false, so both activities open the same room.
        viewerRoom = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(controller.get().getIntent()).putExtra("isAnchor", false)).setup();
        MineTestSupport.relogin(contact + "0");
        // Two sockets counted in the room means both the anchor and the viewer are connected.
        waitUntil(() -> StubServer.get().getSockets().count(room.get("room_id").getAsString()) == 2);
        return viewerRoom.get();
    }

    /** Robolectric has no GIF decoder behind Movie: this one reads the frames' delays, as the platform's does. */
    @Implements(Movie.class)
    public static class ShadowGifMovie {
        int width, height, duration;

        @Implementation
        protected static Movie decodeByteArray(byte[] data, int offset, int length) {
            try {
                // Takes the first GIF reader from ImageIO. If there is none, or the data cannot be
                // read, the exception is caught and null is returned.
                ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
                reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(data, offset, length)));
                // The Movie is built through its constructor taking a long, called by reflection,
                // so that its shadow can be filled with this GIF's values.
                Movie movie = ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
                ShadowGifMovie shadow = Shadow.extract(movie);
                shadow.width = reader.getWidth(0);
                shadow.height = reader.getHeight(0);
                for (int i = 0; i < reader.getNumImages(true); i++) {
                    IIOMetadataNode frame = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                    // A GIF frame's delayTime is in hundredths of a second, so it is multiplied by
                    // 10 to give milliseconds: three frames of 5 give 3 × 50 = 150 ms.
                    shadow.duration += 10 * Integer.parseInt(((IIOMetadataNode) frame.getElementsByTagName("GraphicControlExtension")
                            .item(0)).getAttribute("delayTime"));
                }
                return movie;
            } catch (Exception e) {
                return null;
            }
        }

        @Implementation
        protected int width() {
            return width;
        }

        @Implementation
        protected int height() {
            return height;
        }

        @Implementation
        protected int duration() {
            return duration;
        }
    }

    /** Runs the main looper with its clock moving on (the room's heartbeat is a delayed task) until the condition holds. */
    static void waitUntil(MineTestSupport.Condition condition) throws Exception {
        MineTestSupport.waitRunningClock(condition);
    }

    /** Closes the room's connection as onDestroy does, and lets answers still on their way arrive before the next test. */
    @After
    public void leave() throws Exception {
        // The viewer's room is released before the anchor's, and a controller that a test never
        // created stays null and is skipped.
        for (ActivityController<LiveRoomActivity> each : new ActivityController[] {viewerRoom, controller}) {
            if (each != null) {
                InternalPlaybackManager.bind(RuntimeEnvironment.getApplication()); // both rooms' one service, which a release unbinds
                // The activity keeps its ConnectionManager in the private field liveRoomPresenter,
                // so it is read by reflection in order to release it.
                java.lang.reflect.Field presenter = LiveRoomActivity.class.getDeclaredField("liveRoomPresenter");
                presenter.setAccessible(true);
                ((com.kk.sleep.liveroom.connection.ConnectionManager) presenter.get(each.get())).release();
                each.pause().stop();
                // Waits for answers that are still on their way, so they do not reach the next
                // test.
                MineTestSupport.settle();
            }
        }
    }

    @Test
    public void subscribingToTheAnchorIsKeptAtTheServer() throws Exception {
        LiveRoomActivity activity = enter("1390000500", false, 0);
        final TextView book = (TextView) activity.findViewById(R.id.book_anchor);

        book.performClick();
        waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return "已订阅".equals(book.getText().toString());
            }
        });

        assertEquals("已订阅", book.getText().toString());
        // The subscribes row whose subscriber is the viewer must point at the anchor through
        // sleeper_id.
        assertEquals(String.valueOf(anchor.getAccount_id()),
                StubServer.get().getStore().where("subscribes", "subscriber", String.valueOf(viewer.getAccount_id()))
                        .get(0).get("sleeper_id").getAsString());
    }

    @Test
    public void aSeatedViewerGoesOnMic() throws Exception {
        LiveRoomActivity activity = enter("1390000501", false, 0);
        final JsonObject seat = StubServer.get().getStore().find("seats", "key", room.get("room_id").getAsString() + ":1");

        activity.findViewById(R.id.mic).performClick();
        waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                // mic_status is missing from the seat row until the server handles the mic
                // request.
                return seat.has("mic_status");
            }
        });

        assertEquals(1, seat.get("mic_status").getAsInt());
    }

    @Test
    public void theAnchorStartsAMeteorShowerThatTheRoomSees() throws Exception {
        // Starting with 2 saved showers, sending one leaves 2 − 1 = 1, both on the server's row
        // and on the anchor's counter.
        LiveRoomActivity activity = enter("1390000502", true, 2);
        final TextView count = (TextView) activity.findViewById(R.id.meteor_count);
        final LiveRoomActivity viewers = alsoAsViewer("1390000502");

        activity.findViewById(R.id.send_meteor).performClick();
        // Waits for both the anchor's counter and the viewer's GIF, since the push reaches the two
        // rooms separately.
        waitUntil(() -> "1".equals(count.getText().toString()) && showerGif(viewers) != null);

        assertEquals(1, room.get("meteor_time").getAsInt());
        assertEquals("1", count.getText().toString()); // the shower's push, which the whole room gets
        assertNotNull(showerGif(viewers)); // the viewer's room loaded the shower's gif and started it
    }

    /** The gif the room's gift view has started playing, if any. */
    private static Movie showerGif(LiveRoomActivity room) {
        android.view.View gif = room.findViewById(R.id.gift_iv);
        // Reads the gift view's private movie field; it is null until a GIF has been loaded there.
        return gif == null ? null : (Movie) ReflectionHelpers.getField(gif, "movie");
    }

    @Test
    public void aMeteorShowerWithoutAnySavedUpOnlyTellsHowToEarnOne() throws Exception {
        // With 0 saved showers, the click only shows a toast and sends nothing, so meteor_time
        // stays 0.
        LiveRoomActivity activity = enter("1390000503", true, 0);

        activity.findViewById(R.id.send_meteor).performClick();

        assertEquals("每满2000哄票可积累1场流星雨哦~", ShadowToast.getTextOfLatestToast());
        assertEquals(0, room.get("meteor_time").getAsInt());
    }

    @Test
    public void aReceivedGiftFliesToTheAnchorAndShrinksAway() throws Exception {
        LiveRoomActivity activity = enter("1390000504", true, 0);
        final ImageView path = (ImageView) activity.findViewById(R.id.pathImageView);
        final String roomId = room.get("room_id").getAsString();
        // A local file path serves as the gift's image URL.
        String icon = new File("src/main/res/drawable/gift_icon.png").getAbsolutePath(); // the gift's picture
        // The broadcast reaches only sockets that are already open, so it waits for the room's
        // connection first.
        waitUntil(() -> StubServer.get().getSockets().count(roomId) > 0);

        // A socket message with msg_type 3 carries a gift sent by user 1.
        StubServer.get().getSockets().broadcast(roomId, "{\"msg_type\":3,\"user_id\":1,\"nick_name\":\"Fan\",\"grade\":{},"
                + "\"numbers\":1,\"gift_id\":2,\"gift_name\":\"抱抱\",\"gift_img_url\":\"" + icon + "\"}");
        // scaleX reaching 0 is the end of the shrinking animation after the gift flies to the
        // anchor.
        waitUntil(() -> path.getDrawable() != null && path.getScaleX() == 0);

        assertNotNull(path.getDrawable());
        assertEquals(0, path.getScaleX(), 0);
    }
}
