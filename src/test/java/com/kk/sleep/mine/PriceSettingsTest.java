/*
 * Drives the price and settings screens as a freshly logged-in account, then checks the result in
 * the StubServer's account row or on the screen itself. Each test logs in its own contact through
 * MineTestSupport.login, builds the activity with Robolectric, clicks its views, and polls with
 * waitUntil until the server row or view changes. After each test, settle runs the main looper for
 * about half a second so late answers are handled before the next test starts.
 */
package com.kk.sleep.mine;

import static com.kk.sleep.mine.MineTestSupport.account;
import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckedTextView;

import com.kk.sleep.R;
import com.kk.sleep.mine.callsetting.ui.CallSettingActivity;
import com.kk.sleep.mine.makemoney.ui.MakeMoneyActivity;
import com.kk.sleep.mine.notifcation.NotificationSettingsActivity;
import com.kk.sleep.model.User;
import com.kk.sleep.view.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Prices and settings: an anchor's call price, a user's call price, the stranger switches, message notify. */
@RunWith(RobolectricTestRunner.class)
public class PriceSettingsTest {

    /**
     * Runs after every test, passed or failed, idling the main looper a fixed 50 times with 10 ms
     * sleeps between them.
     */
    @After
    public void letAnswersArrive() throws Exception {
        MineTestSupport.settle();
    }

    /** Picks entry index on the price wheel of the dialog the click opened and saves it. */
    private static void pickPrice(Activity activity, int clickId, int index) throws Exception {
        // The click is inside the polled condition, so it repeats on every step until the latest
        // dialog is showing with a wheel that has a selection. A dialog opened before the prices
        // load has a wheel that reports -1. If this never happens within waitUntil's 1000 steps,
        // the wait returns without failing and the lines below fail on the dialog instead.
        waitUntil(() -> {
            activity.findViewById(clickId).performClick();
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() && latest.findViewById(R.id.wheelview) != null
                    && ((WheelView) latest.findViewById(R.id.wheelview)).getSelected() != -1; // it opens empty until the prices load
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wheelview)).setDefault(index);
        dialog.findViewById(R.id.choose_save_btn).performClick();
    }

    @Test
    public void anchorSetsTheVoiceCallPrice() throws Exception {
        User me = login("13200000001", "anchor", 1);
        Activity activity = Robolectric.buildActivity(MakeMoneyActivity.class).setup().get();
        // Index 2 on the anchor's wheel is expected to save a cost of 2 in the account row.
        pickPrice(activity, R.id.reward_layout, 2);
        waitUntil(() -> account(me.getAccount_id()).has("cost"));
        assertEquals(2, account(me.getAccount_id()).get("cost").getAsDouble(), 0);
    }

    @Test
    public void userSetsTheCallPrice() throws Exception {
        User me = login("13200000002", "caller", 0);
        Activity activity = Robolectric.buildActivity(CallSettingActivity.class).setup().get();
        // Index 3 on the user's wheel is expected to save a cost of 5, so on this wheel an entry's
        // value is not its position.
        pickPrice(activity, R.id.price_setting_title, 3);
        waitUntil(() -> account(me.getAccount_id()).has("cost"));
        assertEquals(5, account(me.getAccount_id()).get("cost").getAsDouble(), 0);
    }

    @Test
    public void strangerCallSwitchTurnsOffAtTheServer() throws Exception {
        User me = login("13200000003", "private", 0);
        final Activity activity = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        final CheckedTextView calls = (CheckedTextView) activity.findViewById(R.id.switch_stranger_call);
        // The test waits for the switch to show checked before clicking, so the click turns it
        // from on to off.
        waitUntil(calls::isChecked);
        calls.performClick();
        waitUntil(() -> !calls.isChecked());
        assertEquals(0, account(me.getAccount_id()).get("stranger_call").getAsInt());
        assertFalse(calls.isChecked());
    }

    @Test
    public void messageNotifySwitchOffStopsMessageNotifications() throws Exception {
        login("13200000004", "quiet", 0);
        Activity activity = Robolectric.buildActivity(com.kk.sleep.mine.messagenotify.ui.MessageNotifyActivity.class).setup().get();
        CheckedTextView accept = (CheckedTextView) activity.findViewById(R.id.message_notify_accept);
        // The switch state is checked right after the click, with no wait for any server answer.
        accept.performClick();
        assertFalse(accept.isChecked());
        com.kk.sleep.model.MessageNetItem message = new com.kk.sleep.model.MessageNetItem();
        message.setBody("{\"message\":\"hi\"}");
        com.kk.sleep.model.MessageSetItem set = new com.kk.sleep.model.MessageSetItem();
        set.setNickname("friend");
        set.addMessage(message);
        // notifyImMessages is called directly with one message set from a named sender. With the
        // switch off, the shadow NotificationManager must hold no notifications.
        com.kk.sleep.message.MessageNotifier.notifyImMessages(java.util.Collections.singletonList(set));
        android.app.NotificationManager notes = (android.app.NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals(0, org.robolectric.Shadows.shadowOf(notes).size());
    }

    @Test
    public void messageNotifySwitchShowsTheSavedSettingWhenOpenedAgain() throws Exception {
        login("13200000005", "reopen", 0);
        Activity first = Robolectric.buildActivity(com.kk.sleep.mine.messagenotify.ui.MessageNotifyActivity.class).setup().get();
        CheckedTextView accept = (CheckedTextView) first.findViewById(R.id.message_notify_accept);
        accept.performClick();
        // The test records whatever state the click leaves rather than assuming it. A second
        // instance of the screen must show that same state, so the setting has to outlive the
        // first activity.
        boolean chosen = accept.isChecked();
        first.finish();
        Activity again = Robolectric.buildActivity(com.kk.sleep.mine.messagenotify.ui.MessageNotifyActivity.class).setup().get();
        assertEquals(chosen, ((CheckedTextView) again.findViewById(R.id.message_notify_accept)).isChecked());
    }
}
