/*
 * Robolectric tests that drive MainActivity the way the launcher opens it, through EntryActivity,
 * against a StubServer whose store holds accounts, sessions, devices and releases. Each launch
 * builds EntryActivity from the tapped intent, takes the intent it starts next, builds
 * MainActivity from that, and drains the main looper. logIn writes matching rows into the store
 * and values into preferences, so the app starts as a known account. Tests then act through
 * clicks, onNewIntent, push receivers or posted events. They poll with waitFor, which runs the
 * main looper between checks so that replies arriving from other threads get handled.
 */
package com.kk.sleep.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.check.ui.CheckActivity;
import com.kk.sleep.citywide.CitywideTest;
import com.kk.sleep.discovery.DiscoveryFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.game.spy.SpyMatchActivity;
import com.kk.sleep.jpush.MessageReceiver;
import com.kk.sleep.networkcall.NetworkCallManager;
import com.kk.sleep.setting.SettingActivity;
import com.kk.sleep.splash.ui.EntryActivity;
import com.kk.sleep.stubserver.StubServer;
import com.kk.sleep.task.RegBagDialog;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.view.BadgeView;
import com.kk.sleep.view.UpdateDialog;
import com.studio.autoupdate.HashUtils;
import com.studio.autoupdate.UpdateManager;

import cn.jpush.android.api.JPushInterface;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/** The main screen as the launcher opens it: tabs, notification actions, reg bag, logout from settings. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final com.kk.sleep.mine.MineTestSupport.Answers answers = new com.kk.sleep.mine.MineTestSupport.Answers();

    /**
     * Static, so every test in the class shares one server and one store, and rows a test inserts
     * stay for later tests unless it removes them.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once, before any test of this class runs.
        server = StubServer.start(0);
    }

    /**
     * EntryActivity decides what MainActivity receives, so actions and links reach MainActivity
     * only as EntryActivity forwards them. The final idle runs the tasks posted during setup, such
     * as fragment commits, before the caller asserts.
     */
    private MainActivity launch(Intent tap) throws Exception {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, tap).setup().get();
        Intent main = shadowOf(entry).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        return activity;
    }

    @Test
    public void guestStartShowsSheepTabThenSwitchesTabs() throws Exception {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        // No logIn is made here, so this checks the first screen as a guest starts.
        assertTrue(fragment(activity, "sheep").isVisible());

        activity.findViewById(R.id.main_tab_live_rb).performClick();
        // The tab click commits its fragment change through the looper, so visibility is only
        // right after idling.
        idle();
        assertTrue(fragment(activity, "live").isVisible());
        assertFalse(fragment(activity, "sheep").isVisible());

        activity.findViewById(R.id.main_tab_find_rb).performClick();
        idle();
        assertTrue(fragment(activity, "find") instanceof DiscoveryFragment);
    }

    @Test
    public void squareNotificationOpensLiveTab() throws Exception {
        // The action alone picks the tab, so both the radio button's checked state and the shown
        // fragment are checked.
        MainActivity activity = launch(new Intent("go_to_square_fragment"));
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.main_tab_live_rb)).isChecked());
        assertTrue(fragment(activity, "live").isVisible());
    }

    @Test
    public void newAccountGetsRegistrationBag() throws Exception {
        JsonObject account = logIn();
        // The extra goes straight to MainActivity without passing through EntryActivity, as a
        // fresh registration opens it.
        Intent main = new Intent(SleepApplication.getInstance(), MainActivity.class).putExtra("isSendRegBag", true);
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // All three parts are needed: the server marks the account, the dialog must be the latest
        // one, and its content view can show before its text is filled.
        waitFor(() -> account.has("reg_bag_received") && ShadowDialog.getLatestDialog() instanceof RegBagDialog
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.reg_bag_content_tv)).length() > 0);
        assertEquals("金币 x100", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.reg_bag_content_tv)).getText().toString());
    }

    @Test
    public void logoutFromSettingsReturnsToLogin() throws Exception {
        logIn();
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        settings.findViewById(R.id.setting_logout_btn).performClick();
        // Robolectric only records started activities, so the intent the settings screen sends
        // back is taken here and delivered by hand below.
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals("turn_main_and_to_login", back.getAction());

        // Delivering the intent by hand stands for the system bringing the existing MainActivity
        // forward with it.
        activity.onNewIntent(back);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(SleepApplication.getInstance().isGuest());
        assertFalse(PreferenceUtils.getBoolean(activity, "auto_login"));
    }

    @Test
    public void loggedInStartBindsGuestDeviceToAccount() throws Exception {
        // The push registration id is the device_token key under which the server stores this
        // device.
        String regId = JPushInterface.getRegistrationID(SleepApplication.getInstance());
        // Waits for the device to be bound while still a guest, so that its row exists in the
        // store before the account logs in.
        waitFor(() -> PreferenceUtils.getBoolean(SleepApplication.getInstance(), "0have_bind"));
        JsonObject account = logIn();
        launch(new Intent(Intent.ACTION_MAIN));
        // The test polls this same object, so the store must update the row in place for the wait
        // below to see the new account_id.
        JsonObject device = server.getStore().find("push_devices", "device_token", regId);
        // account_id stays 0 until the logged-in start binds the device to the account.
        waitFor(() -> device.get("account_id").getAsInt() != 0);
        assertEquals(account.get("account_id").getAsInt(), device.get("account_id").getAsInt());
    }

    @Test
    public void newerReleaseIsOfferedAsUpdate() throws Exception {
        JsonObject release = new JsonObject();
        release.addProperty("name", "app");
        release.addProperty("versionName", "1.1");
        release.addProperty("versionCode", "2");
        release.addProperty("desc", "修复若干问题");
        release.addProperty("url", server.getApiHost() + "/download/app-1.1.apk");
        // The release row makes the server offer version code 2 when the app asks for updates.
        server.getStore().insert("app_releases", null, release);
        UpdateManager.getInstance(SleepApplication.getInstance()).release(); // an earlier test's screen made the updater
        // External storage is pointed at the parent of updateDir, so the download lands in the
        // folder the existing updater already uses.
        ShadowEnvironment.setExternalStorageDirectory(new File(UpdateManager.updateDir).getParentFile().toPath());
        try {
            launch(new Intent(Intent.ACTION_MAIN));
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            assertEquals("修复若干问题", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.umeng_update_content)).getText().toString());

            File dir = new File(UpdateManager.updateDir); // the updater is made once per process, under the first test's storage
            // The folder may not exist yet under this storage, and the download is written into
            // it.
            dir.mkdirs();
            ShadowDialog.getLatestDialog().findViewById(R.id.umeng_update_id_ok).performClick();
            // The file is named by the MD5 of the URL's bytes, so the test can find it without
            // asking the updater.
            File apk = new File(dir, HashUtils.md5(release.get("url").getAsString().getBytes()));
            waitFor(() -> apk.length() > 0);
            // The server's download body carries the release description, which shows that this
            // file came from that URL.
            assertTrue(new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8").contains("修复若干问题"));

            // A one-slot array lets the lambda keep the intent it found.
            Intent[] install = new Intent[1]; // Android 7+ lets no other app read a file:// address
            // Each call pops one started activity, so intents other than the VIEW intent are
            // dropped until the install intent turns up.
            waitFor(() -> (install[0] = shadowOf(SleepApplication.getInstance()).getNextStartedActivity()) != null
                    && Intent.ACTION_VIEW.equals(install[0].getAction()));
            assertEquals("content", install[0].getData().getScheme());
            assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // Matching sizes show that the content URI serves the very file that was downloaded.
            assertEquals(apk.length(), SleepApplication.getInstance().getContentResolver()
                    .openFileDescriptor(install[0].getData(), "r").getStatSize());
            Notification done = shadowOf((NotificationManager) SleepApplication.getInstance()
                    .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1638801);
            // getSavedIntent gives the intent inside the PendingIntent, which is what a tap on the
            // notification would start.
            Intent tap = shadowOf(done.contentIntent).getSavedIntent(); // tapping the finished download installs it too
            assertEquals(install[0].getData(), tap.getData());
            assertTrue((tap.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        } finally {
            // Removed in finally so that later tests sharing the store are not offered this
            // update.
            server.getStore().remove("app_releases", release);
        }
    }

    @Test
    @Config(shadows = CitywideTest.HangzhouGeocoder.class)
    public void loggedInUsersLocationIsUploaded() throws Exception {
        JsonObject account = logIn();
        // Sets a location fix before launch, so the start has a position to upload.
        CitywideTest.locate();

        launch(new Intent(Intent.ACTION_MAIN));
        // The upload is asynchronous, and coords_longitude appears on the account only once the
        // server has stored it.
        waitFor(() -> account.has("coords_longitude"));
        assertEquals("120.15", account.get("coords_longitude").getAsString());
        assertEquals("杭州市", account.get("city").getAsString());
        assertEquals("浙江省", account.get("provice").getAsString());
        assertEquals("延安路1号", account.get("addr").getAsString());
        assertEquals("延安路", account.get("street").getAsString());
        // The city is also kept locally under last_location_city_info.
        assertEquals("杭州市", PreferenceUtils.getString(SleepApplication.getInstance(), "last_location_city_info"));
    }

    @Test
    public void auditApprovedPushMakesUserASleeper() throws Exception {
        JsonObject account = logIn();
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        answers.handled(); // the tabs' first answers arrive before the screen is rebuilt
        account.addProperty("type", 1); // the audit passed at the server
        account.addProperty("audit_status", 1);
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"event\":1}");
        // The receiver is called directly with the activity as context, as if the user had opened
        // the push notification.
        new MessageReceiver().onReceive(activity, opened);
        // The receiver starts MainActivity through the application, so the started intent is read
        // from the application's shadow.
        Intent toMain = shadowOf(SleepApplication.getInstance()).getNextStartedActivity();
        assertEquals("turn_main_and_become_sleep_ui", toMain.getAction());

        // Delivering the intent switches the mode, and idling lets the posted rebuild run.
        activity.onNewIntent(toMain);
        idle();
        assertEquals("mode_sleep", SleepApplication.getInstance().getMode());
    }

    @Test
    public void unreadCountAndNewRewardDotShowOnTheTabs() throws Exception {
        logIn();
        // Set before launch, because the reward dot is shown from this flag when the tabs are
        // built.
        PreferenceUtils.putBoolean(SleepApplication.getInstance(), "NEW_REWARD", true);
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        EventMessage unread = new EventMessage(16);
        // arg1 carries the count, and 150 is over 99, so the badge shows "99+".
        unread.arg1 = 150;
        EventBusHelper.post(unread); // handled at once; read before the message tab's own recounts (no idle) can arrive
        assertEquals("99+", badge(activity, R.id.main_message_point).getText().toString());
        assertTrue(badge(activity, R.id.main_message_point).isShown());
        assertTrue(badge(activity, R.id.main_reward_point).isShown());

        // Opening the reward tab clears both the dot and the stored flag, so the dot does not come
        // back on the next start.
        activity.findViewById(R.id.main_tab_reward_rb).performClick();
        idle();
        assertFalse(badge(activity, R.id.main_reward_point).isShown());
        assertFalse(PreferenceUtils.getBoolean(activity, "NEW_REWARD"));
    }

    @Test
    public void startFetchesTheServersConfigs() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN));
        SleepApplication app = SleepApplication.getInstance();
        // All three configs arrive in separate replies, so the wait covers each of them.
        waitFor(() -> app.getAppConfig().isPutForword()
                && PreferenceUtils.getString(app, "reward_config", "").length() > 0
                && PreferenceUtils.getString(app, "group_config", "").length() > 0);
        assertTrue(app.getAppConfig().isPutForword()); // put_forward_flag 1 at the server, 0 by default
        assertTrue(PreferenceUtils.getString(app, "group_config", "").length() > 0);
    }

    @Test
    @Config(shadows = CitywideTest.HangzhouGeocoder.class)
    public void expiredSessionLogsOutToTheLoginScreen() throws Exception {
        JsonObject account = logIn();
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // events 3/4 are ignored just after start
        // With the session row gone, the server no longer accepts the app's session_id.
        server.getStore().remove("sessions", server.getStore().find("sessions", "account_id", account.get("account_id").getAsString()));
        // the location upload, sent once the device has a fix, is answered 403 with code 10101
        CitywideTest.locate();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // the next try for a fix
        // Being logged out is the first sign the 403 was handled.
        waitFor(() -> SleepApplication.getInstance().isGuest());
        answers.handled();
        Intent login;
        // The loop body is empty because the condition pops one started activity at a time,
        // skipping others until CheckActivity or the end of the list.
        while ((login = shadowOf(activity).getNextStartedActivity()) != null
                && !CheckActivity.class.getName().equals(login.getComponent().getClassName())) {
        }
        assertEquals(CheckActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(SleepApplication.getInstance().isGuest());
    }

    @Test
    public void signingInOnAnotherDeviceLogsThisOneOut() throws Exception {
        com.kk.sleep.model.User me = com.kk.sleep.mine.MineTestSupport.login("13800001911", "twice", 0);
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        // The forced login below can only displace this device once its own connection is up.
        waitFor(() -> NetworkCallManager.getInstance().isConnected());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // events 3/4 are ignored just after start
        // The same account connects to the IM/VoIP service from another device.
        ECInitParams other = ECInitParams.createParams();
        other.setUserid(me.getSip_username());
        other.setPwd("secret");
        other.setAppKey(NetworkCallManager.getAppKey());
        other.setToken(NetworkCallManager.getToken());
        other.setMode(ECInitParams.LoginMode.FORCE_LOGIN);
        other.setAuthType(ECInitParams.LoginAuthType.PASSWORD_AUTH);
        // FORCE_LOGIN with the same user id takes over the account's session, which the app gets
        // as being kicked off.
        ECDevice.login(other);
        // peek leaves the intent in place for the getNextStartedActivity call below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(SleepApplication.getInstance().isGuest());
        assertFalse(NetworkCallManager.getInstance().isConnected());
    }

    @Test
    public void messageNotificationAndSleepActionOpenTheirTabs() throws Exception {
        logIn();
        MainActivity activity = launch(new Intent("from_message_notify"));
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.main_tab_message_rb)).isChecked());
        assertTrue(fragment(activity, "message").isVisible());

        // Each onNewIntent is followed by idle so that the tab's fragment commit has run before
        // visibility is checked.
        activity.onNewIntent(new Intent("turn_main_and_to_sleep_ui"));
        idle();
        assertTrue(fragment(activity, "sheep").isVisible());

        com.kk.sleep.model.User peer = new com.kk.sleep.model.User();
        peer.setAccount_id(42);
        // The peer goes in as the "data" extra, which is passed on to the chat that is started and
        // read back from it below.
        activity.onNewIntent(new Intent("go_to_talk_fragment").putExtra("data", peer));
        idle();
        assertTrue(fragment(activity, "message").isVisible());
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(42, ((com.kk.sleep.model.User) chat.getSerializableExtra("data")).getAccount_id());
    }

    @Test
    public void sharedSpyRoomLinkOpensThatRoom() throws Exception {
        SleepApplication app = SleepApplication.getInstance();
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                "http://active.sleepapp.example/redirect?share_page_type=1&share_room_type=1&share_room_id=77"));
        // Checks the manifest sends links of this shape to EntryActivity, the activity launch
        // builds first.
        assertEquals(EntryActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        MainActivity activity = launch(link);
        // A second on the looper lets the delayed steps that open the shared room run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        Intent next;
        // The same pop-and-skip loop as in the expired-session test, stopping at SpyMatchActivity.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null
                && !SpyMatchActivity.class.getName().equals(next.getComponent().getClassName())) {
        }
        assertNotNull(next);
        assertEquals(77, next.getIntExtra("room_id", 0));
        // share_page_type is reset to 0 once the link has been used, so a later start does not
        // reopen the room.
        assertEquals(0, PreferenceUtils.getInt(app, "share_page_type"));
    }

    @Test
    public void backSendsTheAppToTheBackground() throws Exception {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        // Returning true means the back key was taken; the task goes to the back while the
        // activity stays alive.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    /**
     * The badge is added as a sibling of the target view, so the target's parent is searched and
     * the first BadgeView found is returned.
     */
    private static BadgeView badge(MainActivity activity, int target) {
        ViewGroup parent = (ViewGroup) activity.findViewById(target).getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof BadgeView) {
                return (BadgeView) parent.getChildAt(i);
            }
        }
        // Throws when the parent holds no badge, so a missing badge fails the test.
        throw new AssertionError("no badge");
    }

    private JsonObject logIn() {
        // The account is copied from the store's new_account template and keyed by account_id.
        JsonObject account = server.getStore().insert("accounts", "account_id", server.getStore().object("new_account"));
        JsonObject session = server.getStore().insert("sessions", null, new JsonObject());
        // The session id is "s" plus the account id, so account 7 gets "s7" both in the store and
        // in the app's preferences, and the two match.
        session.addProperty("session_id", "s" + account.get("account_id").getAsString());
        session.addProperty("account_id", account.get("account_id").getAsLong());
        PreferenceUtils.putInt(SleepApplication.getInstance(), "acount_id", account.get("account_id").getAsInt());
        PreferenceUtils.putString(SleepApplication.getInstance(), "session_id", "s" + account.get("account_id").getAsString());
        com.kk.sleep.model.User user = new com.kk.sleep.model.User();
        user.setAccount_id(account.get("account_id").getAsInt());
        SleepApplication.getInstance().saveUser(user);
        // Without this the app would keep treating itself as a guest despite the saved user.
        SleepApplication.getInstance().setGuest(false);
        return account;
    }

    private static Fragment fragment(MainActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is the failure message, so a missing fragment names its tab.
        assertNotNull(tag, f);
        return f;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the condition before each round; a round drains the main looper and sleeps 10 ms, for
     * up to 500 rounds, about 5 s of sleeping. It returns quietly if the condition never holds,
     * and the assertion after it then fails.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            idle();
            Thread.sleep(10);
        }
    }
}
