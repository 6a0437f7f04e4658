/*
 * Drives the notice editor for faction 7 under Robolectric. openEditor fills in the title and
 * content and presses the release button, which either opens a confirmation dialog or rejects the
 * input with a toast. One test confirms and checks the stored notice and the activity's result;
 * the other checks that a two-character title is refused before any notice is stored.
 */
package com.kk.sleep.group;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.group.ui.CreateGroupNoticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Publishing a faction notice. */
@RunWith(RobolectricTestRunner.class)
public class GroupNoticeTest {

    /**
     * Only faction_id is passed. The release click runs before the method returns, so callers see
     * either the confirmation dialog or the refusal toast already in place.
     */
    private static Activity openEditor(String title, String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateGroupNoticeActivity.class);
        intent.putExtra("faction_id", 7);
        Activity activity = Robolectric.buildActivity(CreateGroupNoticeActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.release_notice_title)).setText(title);
        ((EditText) activity.findViewById(R.id.notice_content)).setText(content);
        activity.findViewById(R.id.release_notice_layout).performClick();
        return activity;
    }

    @Test
    public void confirmedNoticeIsPublishedAndReturnedToTheList() throws Exception {
        login("13800000011", "chief", 0);
        final Activity activity = openEditor("早睡通知", "今晚十点一起早睡哦");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();
        // Finishing is the signal that the server answered and the editor returned its result, so
        // the store and the result Intent are only read after it.
        waitUntil(() -> activity.isFinishing());
        List<JsonObject> notices = server().getStore().where("faction_notices", "faction_id", "7");
        assertEquals(1, notices.size());
        assertEquals("早睡通知", notices.get(0).get("title").getAsString());
        // RESULT_OK with a dataEntity extra is what the calling list receives to show the new
        // notice without reloading.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().hasExtra("dataEntity"));
    }

    @Test
    public void tooShortTitleIsRefusedWithoutRequest() throws Exception {
        login("13800000012", "chief2", 0);
        // The title "ab" is refused on the phone side, so no dialog opens and the store stays
        // empty for faction 7.
        openEditor("ab", "今晚十点一起早睡哦");
        assertEquals("标题字数不足", ShadowToast.getTextOfLatestToast());
        assertTrue(server().getStore().where("faction_notices", "faction_id", "7").isEmpty());
    }
}
