package com.kk.sleep.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.check.ui.CheckActivity;
import com.kk.sleep.discovery.DiscoveryFragment;
import com.kk.sleep.setting.SettingActivity;
import com.kk.sleep.splash.ui.EntryActivity;
import com.kk.sleep.stubserver.StubServer;
import com.kk.sleep.task.RegBagDialog;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.view.UpdateDialog;

import cn.jpush.android.api.JPushInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The main screen as the launcher opens it: tabs, notification actions, reg bag, logout from settings. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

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
        assertTrue(fragment(activity, "sheep").isVisible());

        activity.findViewById(R.id.main_tab_live_rb).performClick();
        idle();
        assertTrue(fragment(activity, "live").isVisible());
        assertFalse(fragment(activity, "sheep").isVisible());

        activity.findViewById(R.id.main_tab_find_rb).performClick();
        idle();
        assertTrue(fragment(activity, "find") instanceof DiscoveryFragment);
    }

    @Test
    public void squareNotificationOpensLiveTab() throws Exception {
        MainActivity activity = launch(new Intent("go_to_square_fragment"));
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.main_tab_live_rb)).isChecked());
        assertTrue(fragment(activity, "live").isVisible());
    }

    @Test
    public void newAccountGetsRegistrationBag() throws Exception {
        JsonObject account = logIn();
        Intent main = new Intent(SleepApplication.getInstance(), MainActivity.class).putExtra("isSendRegBag", true);
        Robolectric.buildActivity(MainActivity.class, main).setup();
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
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals("turn_main_and_to_login", back.getAction());

        activity.onNewIntent(back);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(SleepApplication.getInstance().isGuest());
        assertFalse(PreferenceUtils.getBoolean(activity, "auto_login"));
    }

    @Test
    public void loggedInStartBindsGuestDeviceToAccount() throws Exception {
        String regId = JPushInterface.getRegistrationID(SleepApplication.getInstance());
        waitFor(() -> PreferenceUtils.getBoolean(SleepApplication.getInstance(), "0have_bind"));
        JsonObject account = logIn();
        launch(new Intent(Intent.ACTION_MAIN));
        JsonObject device = server.getStore().find("push_devices", "device_token", regId);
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
        server.getStore().insert("app_releases", null, release);
        try {
            launch(new Intent(Intent.ACTION_MAIN));
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            assertEquals("修复若干问题", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.umeng_update_content)).getText().toString());
        } finally {
            server.getStore().remove("app_releases", release);
        }
    }

    private JsonObject logIn() {
        JsonObject account = server.getStore().insert("accounts", "account_id", server.getStore().object("new_account"));
        JsonObject session = server.getStore().insert("sessions", null, new JsonObject());
        session.addProperty("session_id", "s" + account.get("account_id").getAsString());
        session.addProperty("account_id", account.get("account_id").getAsLong());
        PreferenceUtils.putInt(SleepApplication.getInstance(), "acount_id", account.get("account_id").getAsInt());
        PreferenceUtils.putString(SleepApplication.getInstance(), "session_id", "s" + account.get("account_id").getAsString());
        com.kk.sleep.model.User user = new com.kk.sleep.model.User();
        user.setAccount_id(account.get("account_id").getAsInt());
        SleepApplication.getInstance().saveUser(user);
        SleepApplication.getInstance().setGuest(false);
        return account;
    }

    private static Fragment fragment(MainActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            idle();
            Thread.sleep(10);
        }
    }
}
