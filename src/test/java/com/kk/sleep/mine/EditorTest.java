/*
 * Tests of the profile editor opened in "mode_user". Each test logs in one account, opens
 * EditorActivity (or EditorSortActivity for categories) and taps a row or works a sub-screen. It
 * then waits until the server's account record from account() or the app's current user shows the
 * change. Sub-screens are fragments, so top() takes the newest one, and the tests wait for its
 * view before touching it. Some state is seeded directly before the editor opens, such as a rename
 * card in my_props or a cleared local contact. The voice test feeds ShadowAudioRecord a paced
 * source. The @After hook settles pending replies between tests.
 */
package com.kk.sleep.mine;

import static com.kk.sleep.mine.MineTestSupport.account;
import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.mine.editor.ui.EditorActivity;
import com.kk.sleep.model.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Profile editor: emotional state, signature, renaming, avatar, voice greeting, phone binding. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @After
    public void letAnswersArrive() throws Exception {
        MineTestSupport.settle();
    }

    /**
     * The editor is started with the "mode_user" action on an intent built from the application
     * instance.
     */
    private static FragmentActivity openEditor() {
        Intent intent = new Intent(SleepApplication.getInstance(), EditorActivity.class).setAction("mode_user");
        return Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
    }

    private static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Takes the last entry of the support fragment list as the screen in front. An empty list
        // makes get(-1) throw, so at least one fragment must be added.
        return fragments.get(fragments.size() - 1);
    }

    @Test
    public void emotionalStateIsSavedToTheProfile() throws Exception {
        User me = login("13300000001", "feelings", 0);
        final FragmentActivity editor = openEditor();
        editor.findViewById(R.id.editor_feeling_state).performClick();
        ListView states = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_feeling_state_list);
        // Clicks list position 1 with a freshly bound row. The test expects this position to save
        // emotion "1".
        states.performItemClick(states.getAdapter().getView(1, null, states), 1, 1);
        // has() is checked first, so get() isn't called on a field that hasn't been written yet.
        waitUntil(() -> account(me.getAccount_id()).has("emotion") && "1".equals(account(me.getAccount_id()).get("emotion").getAsString()));
        assertEquals("1", account(me.getAccount_id()).get("emotion").getAsString());
    }

    @Test
    public void signatureIsSavedAndTheEditorComesBack() throws Exception {
        User me = login("13300000002", "signer", 0);
        final FragmentActivity editor = openEditor();
        editor.findViewById(R.id.editor_show_sign).performClick();
        // The signature screen's view is created after the transaction runs, so the test polls
        // until the EditText exists.
        waitUntil(() -> top(editor).getView() != null && top(editor).getView().findViewById(R.id.editor_sign_et) != null);
        ((EditText) top(editor).getView().findViewById(R.id.editor_sign_et)).setText("晚安，世界");
        // The title bar's right button acts as save on these sub-screens.
        top(editor).getView().findViewById(R.id.common_right_iv).performClick();
        waitUntil(() -> "晚安，世界".equals(account(me.getAccount_id()).get("description").getAsString()));
        assertEquals("晚安，世界", account(me.getAccount_id()).get("description").getAsString());
    }

    @Test
    public void renameCardChangesTheNickname() throws Exception {
        User me = login("13300000003", "before", 0);
        // Seeds a single rename card (num 1) for this account before the editor opens, so the card
        // is already stored when the name row is tapped.
        JsonObject card = server().getStore().insert("my_props", null, new JsonObject());
        card.addProperty("account_id", String.valueOf(me.getAccount_id()));
        card.addProperty("prop_id", 51);
        card.addProperty("name", "改名卡");
        card.addProperty("type", 5);
        card.addProperty("use_type", 5);
        card.addProperty("buy_type", 2);
        card.addProperty("num", 1);
        final FragmentActivity editor = openEditor();
        editor.findViewById(R.id.editor_name).performClick();
        // The rename dialog may only appear after a reply, so the test waits for its EditText and
        // not just for any dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.modify_name_et) != null);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.modify_name_et)).setText("after");
        rename.findViewById(R.id.modify_ok_tv).performClick();
        // Waits for the name shown in the editor, then checks both the server record and the
        // cached current user.
        waitUntil(() -> "after".equals(((TextView) editor.findViewById(R.id.editor_name_content)).getText().toString()));
        assertEquals("after", account(me.getAccount_id()).get("nickname").getAsString());
        assertEquals("after", SleepApplication.getInstance().getCurrentUser().getNickname());
    }

    /** Taps the grid's entries from index from up to (not including) to. */
    private static void tap(android.widget.GridView grid, int from, int to) {
        // from is inclusive and to is exclusive, so tap(grid, 0, 2) clicks positions 0 and 1.
        for (int i = from; i < to; i++) {
            // Each click passes a freshly bound view and uses the index as both position and id.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
    }

    @Test
    public void anchorNeedsThreeTagsThenTheyAreSaved() throws Exception {
        User me = login("13300000004", "tagger", 1);
        final FragmentActivity editor = openEditor();
        editor.findViewById(R.id.editor_label).performClick();
        waitUntil(() -> top(editor).getView() != null && ((android.widget.GridView) top(editor).getView()
                .findViewById(R.id.label_list)).getAdapter() != null);
        android.widget.GridView grid = (android.widget.GridView) top(editor).getView().findViewById(R.id.label_list);
        // Selects only two tags before the first save attempt.
        tap(grid, 0, 2);
        top(editor).getView().findViewById(R.id.common_right_iv).performClick();
        // The refusal toast is checked synchronously, so two tags are rejected before any request.
        assertEquals("必须选择三个标签才可提交修改", ShadowToast.getTextOfLatestToast());
        // Adds position 2, making three selected tags.
        tap(grid, 2, 3);
        Thread.sleep(1000); // the title button ignores a second tap within its click interval
        top(editor).getView().findViewById(R.id.common_right_iv).performClick();
        waitUntil(() -> account(me.getAccount_id()).has("tag_id_list"));
        // Spaces are removed so "[1, 2, 3]" and "[1,2,3]" compare equal. Positions 0 to 2 are
        // expected to save tag ids 1 to 3.
        assertEquals("[1,2,3]", account(me.getAccount_id()).get("tag_id_list").getAsString().replace(" ", ""));
    }

    @Test
    public void anchorChoosesTwoCategories() throws Exception {
        User me = login("13300000005", "sorter", 1);
        // The category screen is built directly, not opened from an editor row.
        final FragmentActivity sort = Robolectric.buildActivity(com.kk.sleep.mine.editor.ui.EditorSortActivity.class).setup().get();
        final android.widget.GridView grid = (android.widget.GridView) sort.findViewById(R.id.sort_list);
        // Grid entries come from a reply, so clicks wait until the adapter has entries.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        tap(grid, 0, 2);
        sort.findViewById(R.id.common_right_iv).performClick();
        waitUntil(() -> account(me.getAccount_id()).has("labels"));
        // Choosing the first two entries is expected to store labels as "3/7".
        assertEquals("3/7", account(me.getAccount_id()).get("labels").getAsString());
    }

    @Test
    public void pickedAvatarIsUploadedAndSavedToTheProfile() throws Exception {
        final User me = login("13300000006", "face", 0);
        FragmentActivity editor = openEditor();
        // Tapping the avatar starts a photo-picking activity, which the lines below answer.
        editor.findViewById(R.id.editor_face).performClick();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(File.createTempFile("face", ".jpg").getPath());
        // Answers the activity the avatar tap started with RESULT_OK and a one-path list under the
        // picker's result key, the way PhotoSelectActivity returns its choice.
        org.robolectric.Shadows.shadowOf(editor).receiveResult(org.robolectric.Shadows.shadowOf(editor).getNextStartedActivity(),
                android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                        com.kk.sleep.base.cropimage.ui.PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH, photos));
        waitUntil(() -> account(me.getAccount_id()).has("logo_image_hash"));
        // The stored hash is expected to keep the picked file's .jpg extension.
        assertEquals(true, account(me.getAccount_id()).get("logo_image_hash").getAsString().endsWith(".jpg"));
    }

    @Test
    public void recordedVoiceGreetingIsUploadedAndSaved() throws Exception {
        final User me = login("13300000007", "voice", 0);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() { // 2 s at once, then at a microphone's pace,
            int given; // so the 30 s limit (which stops the countdown) can't come before the ticks below

            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // The first 16000 samples return at once. Past that, each read parks 125,000 ns
                // per sample, so a 1600-sample read takes 200 ms, which is 8000 samples per
                // second. At that rate the 16000 samples are the 2 s head start.
                if ((given += size) > 16000) java.util.concurrent.locks.LockSupport.parkNanos(size * 125000L);
                return size;
            }
        });
        final FragmentActivity editor = openEditor();
        editor.findViewById(R.id.editor_radio).performClick();
        waitUntil(() -> top(editor).getView() != null && top(editor).getView().findViewById(R.id.start_radio_rl) != null);
        android.view.View hold = top(editor).getView().findViewById(R.id.start_radio_rl);
        // Pressing the hold area starts recording. The event carries zero down and event times at
        // coordinates 0,0.
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The countdown text confirms recording has begun before the clock is advanced.
        waitUntil(() -> ((android.widget.TextView) top(editor).getView().findViewById(R.id.editor_radio_content))
                .getText().toString().contains("距离录音结束"));
        // Advances the main looper 3 s so the countdown ticks run.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Thread.sleep(600); // the button ignores a release within half a second of the press
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        // Saves the recording through the title bar's right button.
        top(editor).getView().findViewById(R.id.common_right_iv).performClick();
        waitUntil(() -> account(me.getAccount_id()).has("audio_hash"));
        // The expected size of 3 equals the seconds the main looper was advanced above.
        assertEquals(3, account(me.getAccount_id()).get("audio_size").getAsInt());
        // The cached current user is updated separately from the server record, so the test polls
        // for it too.
        waitUntil(() -> SleepApplication.getInstance().getCurrentUser().getAudio_size() == 3);
        assertEquals(3, SleepApplication.getInstance().getCurrentUser().getAudio_size());
    }

    @Test
    public void aUserWithoutPhoneBindsOneFromTheEditor() throws Exception {
        final User me = login("13300000008", "nophone", 0);
        // Only the local user's contact is cleared, not the server record.
        SleepApplication.getInstance().getCurrentUser().setContact(null);
        final FragmentActivity editor = openEditor();
        editor.findViewById(R.id.bind_phone).performClick();
        waitUntil(() -> top(editor).getView() != null && top(editor).getView().findViewById(R.id.user_phone_et) != null);
        android.view.View bind = top(editor).getView();
        ((EditText) bind.findViewById(R.id.user_phone_et)).setText("13300000009");
        bind.findViewById(R.id.get_checknum_btn).performClick();
        // The server records the code sent for the number in "codes", and the test reads
        // check_code from there.
        waitUntil(() -> server().getStore().find("codes", "contact", "13300000009") != null);
        ((EditText) bind.findViewById(R.id.user_checknum_et)).setText(
                server().getStore().find("codes", "contact", "13300000009").get("check_code").getAsString());
        bind.findViewById(R.id.submit_btn).performClick();
        // Binding is done when the cached current user carries the new number.
        waitUntil(() -> "13300000009".equals(SleepApplication.getInstance().getCurrentUser().getContact()));
        assertEquals("13300000009", SleepApplication.getInstance().getCurrentUser().getContact());
    }

    @Test
    public void freeTextNameScreenShowsMyNameAndSavesANewOne() throws Exception {
        final User me = login("13300000010", "plain", 0);
        FragmentActivity editor = openEditor();
        // Puts the free-text name fragment into the editor's own container through FragmentUtils,
        // since no row here opens it.
        com.kk.sleep.utils.FragmentUtils.replaceFragment(editor.getSupportFragmentManager(),
                ((EditorActivity) editor).getFramentLayout(), new com.kk.sleep.mine.editor.ui.EditorNameFragment());
        waitUntil(() -> editor.findViewById(R.id.editor_name_et) != null);
        EditText name = (EditText) editor.findViewById(R.id.editor_name_et);
        // The field is filled with the logged-in user's current nickname.
        assertEquals("plain", name.getText().toString());
        name.setText("fancy");
        // Saves through the title bar's right button of the fragment now in front.
        top(editor).getView().findViewById(R.id.common_right_iv).performClick();
        waitUntil(() -> "fancy".equals(SleepApplication.getInstance().getCurrentUser().getNickname()));
        assertEquals("fancy", account(me.getAccount_id()).get("nickname").getAsString());
        assertEquals("fancy", SleepApplication.getInstance().getCurrentUser().getNickname());
    }
}
