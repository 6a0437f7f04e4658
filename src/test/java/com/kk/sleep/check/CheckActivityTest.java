/*
 * Runs login, registration, password reset and nearby screens of CheckActivity against one
 * StubServer, whose store every test seeds and then inspects. Each test starts from a fresh
 * CheckActivity showing ThirdLoginFragment. Small helpers find fragments by tag, type and click,
 * and waitFor idles the main looper between polls for background work. Started activities are read
 * from Robolectric's record, and server effects are checked in the store. Each test uses its own
 * contact, because the store is shared by all tests in the class.
 */
package com.kk.sleep.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.check.service.UploadUserIconService;
import com.kk.sleep.check.ui.CheckActivity;
import com.kk.sleep.check.ui.LoginFragment;
import com.kk.sleep.check.ui.RegisterCheckPhoneActivity;
import com.kk.sleep.guide.GuideActivity;
import com.kk.sleep.main.MainActivity;
import com.kk.sleep.stubserver.StubServer;
import com.kk.sleep.utils.DesCipher;
import com.kk.sleep.utils.FragmentUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.SignUtils;
import com.kk.sleep.webview.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Login, registration and password reset on CheckActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CheckActivityTest {

    /**
     * Created once for the class, so rows inserted by one test stay visible to later tests.
     */
    private static StubServer server;
    /**
     * Replaced before every test by openLoginScreen.
     */
    private CheckActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @Before
    public void openLoginScreen() throws Exception {
        activity = Robolectric.buildActivity(CheckActivity.class).setup().get();
        // fragment returns ThirdLoginFragment only once its view exists, so after this wait the
        // helpers can reach its widgets.
        waitFor(() -> fragment("ThirdLoginFragment") != null);
    }

    @Test
    public void passwordLoginOpensMainScreen() throws Exception {
        JsonObject account = addAccount("13500080001", "secret1");
        showOtherLogin();
        type("OtherLoginFragment", R.id.user_name_et, "13500080001");
        type("OtherLoginFragment", R.id.user_password_et, "secret1");
        click("OtherLoginFragment", R.id.login_user_agreement_cb);
        click("OtherLoginFragment", R.id.login_button);

        Intent main = waitForStarted(MainActivity.class);
        // The default given is true, so the check passes only if the intent carries isSendRegBag
        // set to false.
        assertFalse(main.getBooleanExtra("isSendRegBag", true));
        assertFalse(SleepApplication.getInstance().isGuest());
        // The key is spelled "acount_id" as the app stores it, and its value must be the id the
        // store gave the seeded account.
        assertEquals(account.get("account_id").getAsInt(), PreferenceUtils.getInt(activity, "acount_id"));
        assertEquals("13500080001", PreferenceUtils.getString(activity, "login_acount"));
    }

    @Test
    public void emptyPasswordIsRefusedWithoutRequest() throws Exception {
        showOtherLogin();
        type("OtherLoginFragment", R.id.user_name_et, "13500080002");
        // The agreement box is left unticked, and the test still expects the empty-field toast.
        type("OtherLoginFragment", R.id.user_password_et, "");
        click("OtherLoginFragment", R.id.login_button);

        assertEquals("账号/密码不能为空", ShadowToast.getTextOfLatestToast());
        // The refusal is checked right after the click, and no activity may have been started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void phoneRegistrationLogsInAndSendsRegBag() throws Exception {
        click("ThirdLoginFragment", R.id.register_button);
        waitFor(() -> fragment("RegisterCheckPhoneFragment") != null);
        type("RegisterCheckPhoneFragment", R.id.user_phone_et, "13500080003");
        click("RegisterCheckPhoneFragment", R.id.get_checknum_btn);
        // The test never types a code it knows; it reads the code the server stored for this
        // contact.
        waitFor(() -> server.getStore().find("codes", "contact", "13500080003") != null);
        String code = server.getStore().find("codes", "contact", "13500080003").get("check_code").getAsString();
        type("RegisterCheckPhoneFragment", R.id.user_checknum_et, code);
        type("RegisterCheckPhoneFragment", R.id.user_password_et, "secret3");
        click("RegisterCheckPhoneFragment", R.id.submit_btn);

        waitFor(() -> fragment("RegisterSetDataFragment") != null);
        type("RegisterSetDataFragment", R.id.register_nickname_et, "Cat");
        ((RadioButton) view("RegisterSetDataFragment", R.id.register_female_rb)).setChecked(true);
        type("RegisterSetDataFragment", R.id.register_birthday_et, "1995-01-01");
        click("RegisterSetDataFragment", R.id.submit_btn);

        Intent main = waitForStarted(MainActivity.class);
        // The default is false here, so the extra must be present and true after registration.
        assertTrue(main.getBooleanExtra("isSendRegBag", false));
        JsonObject account = server.getStore().find("accounts", "contact", "13500080003");
        assertEquals("Cat", account.get("nickname").getAsString());
        assertEquals("f", account.get("gender").getAsString());
    }

    @Test
    public void wechatLoginOfNewUserAsksForProfileThenRegisters() throws Exception {
        click("ThirdLoginFragment", R.id.login_user_agreement_cb);
        // The agreement is ticked first, because thirdPartyLoginNeedsTheAgreement shows an
        // unticked box blocks the login. A new WeChat user is then sent to the profile form.
        click("ThirdLoginFragment", R.id.third_login_weixin_btn);
        waitFor(() -> fragment("RegisterSetDataFragment") != null);
        type("RegisterSetDataFragment", R.id.register_nickname_et, "Dan");
        ((RadioButton) view("RegisterSetDataFragment", R.id.register_male_rb)).setChecked(true);
        type("RegisterSetDataFragment", R.id.register_birthday_et, "1990-02-02");
        click("RegisterSetDataFragment", R.id.submit_btn);

        waitForStarted(MainActivity.class);
        // The account is found by the nickname typed in the form, and its login_type is compared
        // as a string.
        assertEquals("5", server.getStore().find("accounts", "nickname", "Dan").get("login_type").getAsString());
    }

    @Test
    public void notReceivingTheCodeShowsTheHelpPage() throws Exception {
        click("ThirdLoginFragment", R.id.register_button);
        waitFor(() -> fragment("RegisterCheckPhoneFragment") != null);
        click("RegisterCheckPhoneFragment", R.id.not_receive_code_tv);
        waitFor(() -> fragment("NotReceiveCodeFragment") != null);

        assertEquals("网络检查", ((TextView) view("NotReceiveCodeFragment", R.id.common_title_tv)).getText().toString());
        assertTrue(((TextView) view("NotReceiveCodeFragment", R.id.no_code_contact)).getText().toString().contains("验证码"));
    }

    @Test
    public void notReceivingTheCodeWhileBindingAPhoneShowsTheHelpPage() {
        RegisterCheckPhoneActivity binding = Robolectric.buildActivity(RegisterCheckPhoneActivity.class).setup().get();
        binding.findViewById(R.id.not_receive_code_tv).performClick();
        // The click's fragment transaction runs on the main looper, so the looper is idled before
        // the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(binding.getSupportFragmentManager().findFragmentByTag("NotReceiveCodeFragment"));
    }

    @Test
    public void thirdPartyLoginNeedsTheAgreement() throws Exception {
        // No agreement tick comes before this click, so the agreement tip toast is expected
        // instead of a login.
        click("ThirdLoginFragment", R.id.third_login_qq_btn);
        assertEquals(activity.getString(R.string.user_agreement_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        addAccount("13500080004", "secret4");
        showOtherLogin();
        click("OtherLoginFragment", R.id.forget_password);
        waitFor(() -> fragment("ForgetPasswordFragment") != null);
        type("ForgetPasswordFragment", R.id.user_phone_et, "13500080004");
        click("ForgetPasswordFragment", R.id.get_checknum_btn);
        waitFor(() -> server.getStore().find("codes", "contact", "13500080004") != null);
        String code = server.getStore().find("codes", "contact", "13500080004").get("check_code").getAsString();
        type("ForgetPasswordFragment", R.id.user_checknum_et, code);
        type("ForgetPasswordFragment", R.id.user_password_et, "newpass4");
        click("ForgetPasswordFragment", R.id.submit_btn);

        // Success shows only as this toast text, because no activity start follows.
        waitFor(() -> "重置密码成功，跳回登录界面".equals(ShadowToast.getTextOfLatestToast()));
        // Passwords are stored encrypted, so the expected value is built with the same
        // DesCipher.encrypt. This works only if encrypt gives the same output for the same input.
        assertEquals(DesCipher.encrypt("newpass4"),
                server.getStore().find("accounts", "contact", "13500080004").get("password").getAsString());
    }

    @Test
    public void agreementLinkOpensWebPage() throws Exception {
        click("ThirdLoginFragment", R.id.login_user_agreement_tv);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.app-site.example/agreement.html", web.getStringExtra("key_url"));
    }

    @Test
    public void oldLoginFragmentLogsInWithPassword() throws Exception {
        JsonObject account = addAccount("13500080005", "secret5");
        // LoginFragment is swapped into the activity's fragment layout through FragmentUtils, then
        // driven like the other forms.
        FragmentUtils.replaceFragment(activity.getSupportFragmentManager(), activity.getFramentLayout(), LoginFragment.newInstance());
        waitFor(() -> fragment("LoginFragment") != null);
        type("LoginFragment", R.id.user_name_et, "13500080005");
        type("LoginFragment", R.id.user_password_et, "secret5");
        click("LoginFragment", R.id.login_user_agreement_cb);
        click("LoginFragment", R.id.login_button);

        waitForStarted(MainActivity.class);
        assertFalse(SleepApplication.getInstance().isGuest());
        assertEquals(account.get("account_id").getAsInt(), PreferenceUtils.getInt(activity, "acount_id"));
    }

    @Test
    public void guideLeadsToMainScreen() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.guide_enter_btn).performClick();
        // There is no wait, so the click must start MainActivity and finish the guide at once.
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void iconServiceUploadsIconToProfile() throws Exception {
        JsonObject account = addAccount("13500080006", "secret6");
        // Any bytes will do; the check compares their MD5 with what the server stored.
        byte[] image = {1, 2, 3, 4, 5};
        File icon = new File(activity.getCacheDir(), "icon.jpg");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            out.write(image);
        }
        Intent start = new Intent(activity, UploadUserIconService.class).putExtra("user_icon", icon.getPath())
                .putExtra("userId", account.get("account_id").getAsString()).putExtra("isThirdParty", false);
        // Calling create and then startCommand with flags 0 and start id 1 delivers the intent the
        // way a normal service start would.
        Robolectric.buildService(UploadUserIconService.class, start).create().startCommand(0, 1);

        // The account object returned by insert is the one the store updates, so the test can poll
        // it for the hash.
        waitFor(() -> account.has("logo_image_hash"));
        assertEquals(SignUtils.md5(image), account.get("logo_image_hash").getAsString());
    }

    private JsonObject addAccount(String contact, String password) {
        // Starts from the store's new_account object and sets contact, encrypted password,
        // nickname and gender on it. Inserting under account_id gives the returned row the id the
        // tests read.
        JsonObject account = server.getStore().object("new_account");
        account.addProperty("contact", contact);
        account.addProperty("password", DesCipher.encrypt(password));
        account.addProperty("nickname", "user" + contact);
        account.addProperty("gender", "m");
        return server.getStore().insert("accounts", "account_id", account);
    }

    private void showOtherLogin() throws Exception {
        click("ThirdLoginFragment", R.id.other_login_tv);
        waitFor(() -> fragment("OtherLoginFragment") != null);
    }

    /**
     * Returns null until the fragment is added and has a view, so waiting on it also waits for the
     * view to be created.
     */
    private Fragment fragment(String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.getView() != null ? f : null;
    }

    private View view(String tag, int id) {
        // Callers must wait for the fragment first; if it has no view, fragment returns null and
        // this line throws NullPointerException.
        return fragment(tag).getView().findViewById(id);
    }

    private void type(String tag, int id, String text) {
        ((EditText) view(tag, id)).setText(text);
    }

    private void click(String tag, int id) {
        view(tag, id).performClick();
        // Idling runs the work the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent waitForStarted(Class<?> cls) throws Exception {
        // The one-slot array lets the lambda hand back the intent. getNextStartedActivity removes
        // the intent it returns, so the intent is kept rather than read a second time.
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            started[0] = shadowOf(activity).getNextStartedActivity();
            return started[0] != null;
        });
        // If the wait ran out, started[0] is still null and this assertion fails the test.
        assertNotNull(started[0]);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /**
     * Polls at most 500 times, idling the main looper and sleeping 10 ms each round, so about 5
     * seconds plus idle time. When time runs out it returns without error, and the caller's
     * assertions report the failure.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
