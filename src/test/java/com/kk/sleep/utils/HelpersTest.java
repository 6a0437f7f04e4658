/*
 * Robolectric tests that call the app's static helpers directly and check what they leave behind:
 * the signed request map, error text, stored conversations and bus events, started intents,
 * dialogs, log entries, span clicks, built URLs and files on disk. Each test builds its own
 * inputs, such as a bare Activity from screen(), a User or a Receiver, and reads the results
 * through Robolectric shadows, the message repository or the file system. Tests that change
 * process-wide state (the call connect state, the wifi-check flag, the sleep.api.host property,
 * the default uncaught exception handler) put it back in a finally block, so later tests see the
 * values they started with.
 */
package com.kk.sleep.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.kk.sleep.Gallery.ui.GalleryActivity;
import com.kk.sleep.R;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.common.constant.StoragePaths;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.liveroom.LoveRoomActivity;
import com.kk.sleep.model.BigHorn;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.User;
import com.kk.sleep.networkcall.NetworkCallManager;
import com.kk.sleep.view.NoBalanceDialog;
import com.lanbetec.ExtInterface;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;

import de.greenrobot.event.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Rules the shared helpers hold for every screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void requestTokenSumsSortedPairsAndSkipsLists() {
        // Two plain pairs plus one whose value is bracketed list text; "b" goes in before "a" so
        // the assertion can show that insertion order does not matter.
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("ids", "[1,2]");

        // sign writes its result into the same map under "token".
        SignUtils.sign(params);

        // Expected token: the MD5 hex of the salt, then each key directly followed by its value in
        // key order ("a1" before "b2"), then the salt again; the "ids" pair contributes nothing.
        assertEquals(SignUtils.md5Hex("SIGN_SALT_PLACEHOLDERa1b2SIGN_SALT_PLACEHOLDER"), params.get("token"));
    }

    @Test
    public void errorTextComesFromTheServerBodyOrTheNetworkState() {
        // When the body carries a message for this code, that message comes back unchanged.
        assertEquals("余额不足", ErrorHandler.getErrorMessage(10001, "{\"code\":10001,\"message\":\"余额不足\"}"));
        // For code 3 the network-failure text is returned even though the body has a "message", so
        // the body is not consulted here.
        assertEquals("网络连接失败，请检查网络", ErrorHandler.getErrorMessage(3, "{\"message\":\"x\"}"));
    }

    @Test
    public void noticeMessageBecomesTheConversationsLastMessageAndIsAnnounced() throws Exception {
        User peer = new User();
        peer.setAccount_id(8);
        peer.setNickname("peer");
        Receiver receiver = new Receiver();
        // The receiver is registered only around sendMessage, so it sees just the events posted by
        // that call and cannot catch events from later tests.
        EventBusHelper.register(receiver);
        // The stored last message is the second text argument, as the assertion on getLast_message
        // shows.
        MessageUtils.sendMessage("他同意了", "我同意了", peer, 2, 0);
        EventBusHelper.unregister(receiver);

        int me = SleepApplication.getInstance().getAccountId();
        // Conversations are read for the logged-in account rather than for the peer (id 8).
        List<MessageSetItem> sets = MessageRepository.getInstance().getMessageSets(me);
        assertEquals(1, sets.size());
        assertEquals("我同意了", sets.get(0).getLast_message());
        assertEquals(18, receiver.last.type);
    }

    /**
     * setup() runs the whole create-start-resume sequence, so the returned activity can start
     * activities and show dialogs.
     */
    private static Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void liveRoomOfTypeOneOpensTheLoveRoomWithItsExtras() {
        Activity caller = screen();
        // Type 1 leads to LoveRoomActivity; room id 9 goes into the "roomId" extra and the first
        // flag into "isAnchor".
        ActivityNavigator.openLiveRoom(caller, 1, 9, true, true);

        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertEquals(LoveRoomActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(9, opened.getIntExtra("roomId", 0));
        assertTrue(opened.getBooleanExtra("isAnchor", false));
        // Besides starting the room, the call finishes the caller.
        assertTrue(caller.isFinishing());
    }

    @Test
    public void callChecksStopAShortBalanceAndWarnOffWifi() {
        Activity caller = screen();
        // Saved so that the finally block can restore the real connect state.
        ECDevice.ECConnectState before = NetworkCallManager.getConnectState();
        // Forces the connected state before any of the call checks run.
        NetworkCallManager.getInstance().onConnectState(ECDevice.ECConnectState.CONNECT_SUCCESS, new ECError(200, ""));
        try {
            User me = new User();
            // Balance 4.9 against a cost of 5 per minute falls 0.1 short, so the first attempt
            // shows NoBalanceDialog.
            me.setTime_capsule_balance("4.9");
            SleepApplication.getInstance().saveUser(me);
            User anchor = new User();
            anchor.setNickname("anchor");
            anchor.setCost(5);
            ActivityNavigator.callUserWithChecks(caller, anchor, false);
            assertTrue(ShadowDialog.getLatestDialog() instanceof NoBalanceDialog);

            // A balance of exactly 5 equals the cost and gets past the balance check, so the next
            // dialog shown is the wifi alert.
            SleepApplication.getInstance().updateTimeCapsuleBalance("5");
            ActivityNavigator.callUserWithChecks(caller, anchor, false);
            assertEquals(caller.getString(R.string.wifi_alert_content), alertText());
            // Confirming the wifi alert leads straight to the cost prompt, built from the anchor's
            // nickname and cost, and leaves the in-call wifi check switched off.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();
            assertEquals("与anchor通话每分钟需要5个时间胶囊", alertText());
            assertFalse(NetworkUtils.isCallInWifiEnabled(caller));
        } finally {
            // Turns the wifi check back on so that other tests start with it enabled.
            NetworkUtils.setWifiCheckDisabled(false);
            NetworkCallManager.getInstance().onConnectState(before, new ECError(200, ""));
        }
    }

    /**
     * Message text of the most recently shown dialog.
     */
    private static String alertText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_content)).getText().toString();
    }

    @Test
    public void feedbackPageGetsTheAppVersionAndAccount() {
        ActivityNavigator.openFeedback();

        // openFeedback logs its request under the "FeedbackAPI" tag; the first entry holds the
        // JSON text.
        String asked = ShadowLog.getLogsForTag("FeedbackAPI").get(0).msg;
        assertTrue(asked, asked.contains("\"channelId\":\"" + SleepApplication.getInstance().getChannel() + "\""));
        // The key is matched exactly as the code writes it; the account id appears as an unquoted
        // number, while the channel is a quoted string.
        assertTrue(asked, asked.contains("\"accoutId\":" + SleepApplication.getInstance().getAccountId()));
    }

    @Test
    public void hornNicknameOpensThatUsersProfile() {
        Activity activity = screen();
        BigHorn horn = new BigHorn();
        horn.type = BigHorn.HORN_GIFT;
        horn.from_account_id = 31;
        horn.from_type = 1;
        horn.from_nickname = "甲";
        horn.to_nickname = "乙";
        horn.gift_num = 2;
        horn.gift_unit = "朵";
        horn.gift_name = "玫瑰";
        TextView view = new TextView(activity);
        HornMessageUtil.showHorn(activity, horn, view);
        // The text is sender nickname, "送给了", receiver nickname, count, unit and gift name, with
        // no separators between them.
        assertTrue(view.getText().toString().contains("甲送给了乙2朵玫瑰"));

        Spanned text = (Spanned) view.getText();
        // Finds the clickable span that covers the first character of the sender's nickname and
        // clicks it.
        text.getSpans(text.toString().indexOf('甲'), text.toString().indexOf('甲') + 1, ClickableSpan.class)[0].onClick(view);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), opened.getComponent().getClassName());
        // from_account_id 31 becomes the "account_id" extra and from_type 1 becomes "TYPE".
        assertEquals(31, opened.getIntExtra("account_id", 0));
        assertEquals(1, opened.getIntExtra("TYPE", 0));
    }

    @Test
    public void serverAddressesFollowTheHostSetting() {
        // Each address is expected to start with whatever sleep.api.host holds at this moment.
        String host = System.getProperty("sleep.api.host");
        assertTrue(ApiUrls.uploadImageUrl.startsWith(host + "/sleep/v1/"));
        assertEquals(host + "/check/", CheckConfig.getCheckUrl());
        assertEquals(host + "/accsong_search_v2", ExtInterface.accsong_search);
        // With the property cleared, getApiHost falls back to one of two defaults, chosen by
        // whether debug logging is on.
        System.clearProperty("sleep.api.host");
        try {
            assertEquals(LogUtils.isDebug() ? "http://sitetest.staging.example" : "http://api.sleepapp.example", ApiUrls.getApiHost());
        } finally {
            // Restores the host so later tests build the same addresses.
            System.setProperty("sleep.api.host", host);
        }
    }

    @Test
    public void deviceIdOutlivesItsFileAndCrashesAppendToTheLog() throws Exception {
        SleepApplication app = SleepApplication.getInstance();
        // Reports external storage as mounted, so the id and log files can be written under
        // appDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(StoragePaths.appDir).mkdirs();
        File idFile = new File(StoragePaths.appDir + ".device_uuid");
        // Starts with no id file, so the first call has to produce an id.
        idFile.delete();
        String id = AppUtil.getDeviceUuid(app);
        // Deleting succeeds only if the first call wrote the file.
        assertTrue(idFile.delete());
        assertEquals(id, AppUtil.getDeviceUuid(app));
        assertEquals(id, new String(Files.readAllBytes(idFile.toPath())));

        // Saved so that the finally block can reinstall the real handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> passedOn = new ArrayList<>();
        // Acts as the earlier handler that CrashLogger finds in place; it only records what it is
        // handed.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        try {
            // Creating the logger installs it as the default handler in front of the recording
            // one, as the two entries in passedOn show.
            CrashLogger.getInstance(app);
            // Two crashes in a row: the log has to contain both, so each write appends, and each
            // crash is still passed on.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("first"));
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("second"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        String log = new String(Files.readAllBytes(new File(StoragePaths.appDir, "log.txt").toPath()), "UTF-8");
        assertTrue(log.contains("IllegalStateException: first") && log.contains("IllegalStateException: second"));
        assertEquals(2, passedOn.size());
    }

    public static class Receiver {
        EventMessage last;

        @Subscribe
        public void onEvent(EventMessage message) {
            last = message;
        }
    }
}
