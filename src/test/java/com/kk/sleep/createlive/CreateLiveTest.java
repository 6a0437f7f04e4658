/*
 * Robolectric tests of CreateLivingActivity launched with type 0. open() logs in the current user
 * and waits until the tag flow layout holds tag views loaded from the server. The main test fills
 * the title, answers the cover picker with a temp file and picks a tag. It then waits, by reading
 * the coverUrl field of the activity's superclass through reflection, until the cover upload has
 * finished, taps create, and checks the fake server's room row and the LiveRoomActivity intent.
 * The second test shows that a title alone is refused with a toast.
 */
package com.kk.sleep.createlive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.chatroom.activity.LiveRoomActivity;
import com.kk.sleep.createlive.activity.CreateLivingActivity;
import com.kk.sleep.createlive.view.flowlayout.TagFlowLayout;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.model.User;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Creating a common live room: title, cover, one tag; the room goes live and the anchor enters it. */
@RunWith(RobolectricTestRunner.class)
public class CreateLiveTest {

    private CreateLivingActivity open(String contact) throws Exception {
        // The third argument is 1 here, the same value other tests give the account that
        // publishes.
        MineTestSupport.login(contact, "Anchor", 1);
        final CreateLivingActivity activity = Robolectric.buildActivity(CreateLivingActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        final TagFlowLayout tags = (TagFlowLayout) activity.findViewById(R.id.tfl_createdjliving_roomtable);
        // The tags arrive asynchronously, and the test later clicks the child at index 1, so at
        // least one tag view must exist before the test goes on.
        MineTestSupport.waitUntil(() -> tags.getChildCount() > 0);
        return activity;
    }

    @Test
    public void anAnchorCreatesARoomAndEntersItLive() throws Exception {
        final CreateLivingActivity activity = open("1390000510");
        User anchor = com.kk.sleep.base.SleepApplication.getInstance().getCurrentUser();
        ((EditText) activity.findViewById(R.id.title_et)).setText("晚安故事");
        // Tapping the cover starts the photo picker; its recorded intent is answered just below.
        activity.findViewById(R.id.cover).performClick();
        File cover = File.createTempFile("cover", ".jpg");
        ArrayList<String> photos = new ArrayList<>();
        photos.add(cover.getPath());
        // The picker's result carries the photo path list under the key PhotoSelectActivity
        // defines.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH, photos));
        ((TagFlowLayout) activity.findViewById(R.id.tfl_createdjliving_roomtable)).getChildAt(1).performClick();
        // coverUrl stays null until the cover upload answers, so the wait blocks until a cover URL
        // is known.
        MineTestSupport.waitUntil(() -> coverUploaded(activity));

        activity.findViewById(R.id.create_room).performClick();
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns the same LiveRoomActivity intent.
        MineTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The room is looked up by the anchor's account id, given as a string.
        JsonObject room = MineTestSupport.server().getStore().find("rooms", "account_id", String.valueOf(anchor.getAccount_id()));
        assertEquals("晚安故事", room.get("title").getAsString());
        assertEquals(2, room.get("tag_id").getAsInt());
        // A status of 1 is the live state the room must have after creation.
        assertEquals(1, room.get("status").getAsInt());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), next.getComponent().getClassName());
        // The room screen is opened with the id the server assigned to the new room.
        assertEquals(room.get("room_id").getAsInt(), next.getIntExtra("roomId", 0));
    }

    @Test
    public void aRoomWithoutACoverIsNotCreated() throws Exception {
        CreateLivingActivity activity = open("1390000511");
        ((EditText) activity.findViewById(R.id.title_et)).setText("晚安故事");

        // No cover was picked, so coverUrl is still null when create is tapped.
        activity.findViewById(R.id.create_room).performClick();

        // The latest toast must be the message asking for a live cover.
        assertEquals("请上传直播封面", ShadowToast.getTextOfLatestToast());
    }

    private static boolean coverUploaded(CreateLivingActivity activity) throws Exception {
        // coverUrl is declared on the activity's superclass, so getDeclaredField on the runtime
        // class would not find it; setAccessible lets the test read it.
        java.lang.reflect.Field field = activity.getClass().getSuperclass().getDeclaredField("coverUrl");
        field.setAccessible(true);
        return field.get(activity) != null;
    }
}
