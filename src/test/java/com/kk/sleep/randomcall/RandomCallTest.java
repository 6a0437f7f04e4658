/*
 * Tests random anonymous matching and the call that follows against the shared MineTestSupport
 * server. Each test logs in a peer first and then the user the screens act as, and clears or seeds
 * the match_queue table. openMatching opens RandomCallMatchActivity and dismisses any dialog it
 * showed. started waits for the screen that matching launches, and RandomCallActivity is built
 * from that intent. The far end of a SIP call is driven through ECVoIPCallManager.FarEnd. Results
 * are read back from the store's calls, match_records and match_queue tables and from the socket
 * count on "9000".
 */
package com.kk.sleep.randomcall;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.settle;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.model.User;
import com.kk.sleep.networkcall.ui.CallDispatchActivity;
import com.kk.sleep.randomcall.ui.RandomCallActivity;
import com.kk.sleep.randomcall.ui.RandomCallMatchActivity;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import cn.jpush.android.api.JPushInterface;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.SubscriberExceptionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Random anonymous calls: matching (at joining, or pushed over the match socket), then the call. */
@RunWith(RobolectricTestRunner.class)
public class RandomCallTest {

    /**
     * Builds and sets up the matching screen. If a dialog is showing right after setup, its submit
     * button is clicked so matching can go on. The isShowing check skips a dialog left over from
     * an earlier screen.
     */
    private static Activity openMatching() {
        Activity activity = Robolectric.buildActivity(RandomCallMatchActivity.class).setup().get();
        Dialog wifiWarning = ShadowDialog.getLatestDialog();
        if (wifiWarning != null && wifiWarning.isShowing()) {
            wifiWarning.findViewById(R.id.dialog_sumbit_btn).performClick();
        }
        return activity;
    }

    /** Waits for the screen that matching opens. */
    private static Intent started(final Activity from) throws Exception {
        // peekNextStartedActivity leaves the intent queued while polling; getNextStartedActivity
        // then takes it, so the next call to started sees the next launch.
        waitUntil(() -> shadowOf(from.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(from.getApplication()).getNextStartedActivity();
    }

    @Test
    public void joiningWhileSomeoneWaitsCallsThemAndLikesAreRecorded() throws Exception {
        // The peer logs in first and "me" second; the later login is the account the app acts as,
        // since its id is expected as caller_id below.
        User peer = login("13800000201", "陌生人", 1);
        User me = login("13800000202", "matcher", 0);
        JsonObject waiting = new JsonObject();
        waiting.addProperty("account_id", String.valueOf(peer.getAccount_id()));
        // Clearing first leaves the peer as the only waiting entry, so joining must match "me"
        // with that peer.
        server().getStore().table("match_queue").clear();
        server().getStore().table("match_queue").add(waiting);
        Intent intent = started(openMatching());
        assertEquals(RandomCallActivity.class.getName(), intent.getComponent().getClassName());
        // The call screen is told whom to dial through the "mCallNumber" extra, which must be the
        // peer's SIP username.
        assertEquals(peer.getSip_username(), intent.getStringExtra("mCallNumber"));
        Activity call = Robolectric.buildActivity(RandomCallActivity.class, intent).setup().get();
        // Picks the call placed to the peer's SIP name and answers it from the far end; the call
        // record is only expected after this.
        ECVoIPCallManager.FarEnd.answer(ECVoIPCallManager.FarEnd.placedTo(peer.getSip_username()));
        // The table starts empty for this check, so its first row is this call's record.
        waitUntil(() -> !server().getStore().table("calls").isEmpty());
        JsonObject record = server().getStore().table("calls").get(0);
        assertEquals(me.getAccount_id(), record.get("caller_id").getAsInt());
        assertEquals(1, record.get("type").getAsInt());
        // The like is expected to land on the match record named by the MATCH_RECORD_ID extra. The
        // extra defaults to 0 if it is missing, which would look up a different record.
        call.findViewById(R.id.like_btn).performClick();
        final JsonObject match = server().getStore().find("match_records", "match_record_id",
                String.valueOf(intent.getIntExtra("MATCH_RECORD_ID", 0)));
        // The condition re-reads the same JsonObject, so it can only turn true if the store
        // updates that object in place.
        waitUntil(() -> match.has("from_love"));
        assertTrue(match.has("from_love"));
    }

    /** Notes each message batch the app posts, and each subscriber that failed on an event. */
    public static class BusWatcher {
        /**
         * batches counts type-18 messages. failures collects the throwables from
         * SubscriberExceptionEvent, which the event bus posts when another subscriber throws while
         * handling an event.
         */
        int batches;
        final List<Throwable> failures = new ArrayList<>();

        @Subscribe
        public void onEvent(EventMessage msg) {
            if (msg.type == 18) {
                batches++;
            }
        }

        @Subscribe
        public void onEvent(SubscriberExceptionEvent failure) {
            failures.add(failure.throwable);
        }
    }

    @Test
    public void messageArrivingDuringTheCallBeforeThePeersProfileIsLoadedIsHandled() throws Exception {
        User peer = login("13800000205", "发消息的陌生人", 1);
        User me = login("13800000206", "talker", 0);
        JsonObject waiting = new JsonObject();
        waiting.addProperty("account_id", String.valueOf(peer.getAccount_id()));
        server().getStore().table("match_queue").clear();
        server().getStore().table("match_queue").add(waiting);
        Intent intent = started(openMatching());
        Robolectric.buildActivity(RandomCallActivity.class, intent).setup();
        JsonObject message = new JsonObject();
        message.addProperty("message_id", "m205");
        message.addProperty("from_account_id", peer.getAccount_id());
        message.addProperty("to_account_id", me.getAccount_id());
        message.addProperty("type", 0);
        message.addProperty("body", "{\"message\":\"你好\"}");
        // created_at is in whole seconds since the epoch, cast to int.
        message.addProperty("created_at", (int) (System.currentTimeMillis() / 1000));
        server().getStore().table("messages").add(message);
        final BusWatcher watcher = new BusWatcher();
        EventBusHelper.register(watcher);
        try {
            SleepApplication app = SleepApplication.getInstance();
            // setPackage limits the broadcast to this app's receivers. The extras mimic a push,
            // whose payload makes the app fetch the stored message.
            app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                    .putExtra(JPushInterface.EXTRA_EXTRA, "{\"event\":3}").putExtra(JPushInterface.EXTRA_MESSAGE, ""));
            waitUntil(() -> watcher.batches > 0);
        } finally {
            EventBusHelper.unregister(watcher);
        }
        // Exactly one batch must be posted. The empty failures list proves that no subscriber
        // threw while the message was handled before the peer's profile had loaded.
        assertEquals(1, watcher.batches);
        assertEquals(Collections.emptyList(), watcher.failures);
    }

    @Test
    public void aNetworkChangeWhileMatchingIsPausedDoesNotQueueTheUserAgain() throws Exception {
        final User me = login("13800000207", "paused", 0);
        server().getStore().table("match_queue").clear();
        // Keeps the ActivityController rather than the activity, because the test later needs to
        // pause the screen.
        ActivityController<RandomCallMatchActivity> matching = Robolectric.buildActivity(RandomCallMatchActivity.class).setup();
        Dialog wifiWarning = ShadowDialog.getLatestDialog();
        if (wifiWarning != null && wifiWarning.isShowing()) {
            wifiWarning.findViewById(R.id.dialog_sumbit_btn).performClick();
        }
        // Waits until the matching socket on "9000" is connected, so the broadcast below reaches a
        // screen that is already matching.
        waitUntil(() -> server().getSockets().count("9000") == 1);
        Intent networkChange = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        matching.get().sendBroadcast(networkChange);
        // While the screen is resumed, a connectivity broadcast is expected to queue "me"; this
        // checks the trigger works before the paused case is tried.
        waitUntil(() -> !server().getStore().where("match_queue", "account_id", String.valueOf(me.getAccount_id())).isEmpty());

        matching.pause();
        // Pausing is expected to take "me" out of the queue; waiting for that removal gives the
        // second broadcast a clean starting state.
        waitUntil(() -> server().getStore().where("match_queue", "account_id", String.valueOf(me.getAccount_id())).isEmpty());
        matching.get().sendBroadcast(networkChange);
        // waitUntil cannot wait for something that never happens, so settle lets any pending work
        // run before the zero count is checked.
        settle();

        assertEquals(0, server().getStore().where("match_queue", "account_id", String.valueOf(me.getAccount_id())).size());
    }

    @Test
    public void matchPushedOverTheSocketWaitsForThePartnersCallAndAnswersIt() throws Exception {
        // Here "me" logs in second with the third argument swapped relative to the first test.
        User peer = login("13800000203", "来电陌生人", 0);
        User me = login("13800000204", "waiter", 1);
        Activity matching = openMatching();
        waitUntil(() -> server().getSockets().count("9000") == 1);
        // Joining with an empty queue leaves exactly one queue row for "me", who now waits for a
        // match.
        assertEquals(1, server().getStore().where("match_queue", "account_id", String.valueOf(me.getAccount_id())).size());
        // The server pushes a match over the socket naming the peer as from_id and "me" as to_id.
        // The matching screen is expected to react by opening the call screen.
        server().getSockets().broadcast("9000", "{\"type\":1,\"is_match\":1,\"match_record_id\":1,\"from_id\":"
                + peer.getAccount_id() + ",\"to_id\":" + me.getAccount_id() + "}");
        Intent intent = started(matching);
        ActivityController<RandomCallActivity> call = Robolectric.buildActivity(RandomCallActivity.class, intent).setup();
        // The peer now calls "me". The incoming call makes the call screen start
        // CallDispatchActivity, which started(call.get()) picks up.
        ECVoIPCallManager.FarEnd.call(peer.getSip_username(), ECVoIPCallManager.CallType.VOICE);
        Activity dispatch = Robolectric.buildActivity(CallDispatchActivity.class, started(call.get())).setup().get();
        // The dispatch screen's next intent is handed back to the existing call screen through
        // onNewIntent rather than a new activity.
        call.newIntent(shadowOf(dispatch).getNextStartedActivity());
        final View report = call.get().findViewById(R.id.report_btn);
        // The report button becomes visible once the call screen has taken the incoming call.
        waitUntil(() -> report.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, report.getVisibility());
    }
}
