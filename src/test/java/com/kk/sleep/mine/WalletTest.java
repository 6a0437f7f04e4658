/*
 * Exercises the wallet screens end to end under Robolectric. It covers balances, recharge paid
 * through PayTask, withdrawal with its contract page, binding an Alipay account with an SMS code,
 * and exchanging time capsules for red beans. Each test seeds the MineTestSupport server's store,
 * and sometimes the app's cached user through SleepApplication's update methods. It then builds
 * the activity, waits with waitUntil for the asynchronous result, and checks toasts, views, the
 * store and the cached user. openWallet, payWithAlipay and openBinding hold the navigation several
 * tests share.
 */
package com.kk.sleep.mine;

import static com.kk.sleep.mine.MineTestSupport.account;
import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.mine.pruse.BindAliPayActivity;
import com.kk.sleep.mine.pruse.ExchangeActivity;
import com.kk.sleep.mine.pruse.MyPruseActivity;
import com.kk.sleep.mine.pruse.SleepBeanExchangeActivity;
import com.kk.sleep.model.User;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Wallet: balances, recharge through the payment stand-ins, withdrawal, Alipay binding, bean exchange. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Rule
    public final MineTestSupport.Answers answers = new MineTestSupport.Answers();

    /**
     * Runs after every test and sets PayTask's result status back to 4000, so a test that changed
     * it cannot change how the next payment ends.
     */
    @After
    public void resetPayment() throws Exception {
        answers.handled();
        PayTask.setResultStatus("4000");
    }

    private static MyPruseActivity openWallet(boolean rechargeOnly) {
        Intent intent = new Intent(SleepApplication.getInstance(), MyPruseActivity.class).setAction("mode_user");
        // rechargeOnly travels under MyPruseActivity.justRechargeModeKey; the recharge tests pass
        // true and the balance test passes false.
        intent.putExtra(MyPruseActivity.justRechargeModeKey, rechargeOnly);
        return Robolectric.buildActivity(MyPruseActivity.class, intent).setup().get();
    }

    private static TextView text(android.app.Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    @Test
    public void walletShowsTheServerBalances() throws Exception {
        User user = login("13900000001", "wallet", 0);
        // Only the server row gets 250 gold; the last assertion shows the wallet also writes the
        // fetched balance into the cached user.
        account(user.getAccount_id()).addProperty("gold_coin_balance", 250);
        JsonObject bill = server().getStore().insert("bills", null, new JsonObject());
        bill.addProperty("account_id", user.getAccount_id());
        bill.addProperty("summary_type", "get_reward_task");
        bill.addProperty("amount", 5);
        final MyPruseActivity activity = openWallet(false);
        // The gold text fills in asynchronously, so the test waits for it before asserting.
        waitUntil(() -> "250".equals(text(activity, R.id.my_jinbi).getText().toString()));
        assertEquals("250", text(activity, R.id.my_jinbi).getText().toString());
        // The income summary shows each source, those without bills as 0.
        waitUntil(() -> text(activity, R.id.my_pruse_reward_num).getText().toString().startsWith("5"));
        assertTrue(text(activity, R.id.my_pruse_reward_num).getText().toString().startsWith("5"));
        // No call bill was inserted, so the call income must start with 0 while the reward income
        // shows the 5 from the bill.
        assertTrue(text(activity, R.id.my_pruse_call_num).getText().toString().startsWith("0"));
        assertEquals(250, Double.parseDouble(SleepApplication.getInstance().getCurrentUser().getGold_coin_balance()), 0);
    }

    /**
     * Taps the first price row, then the first payment way, and waits for a toast beginning with
     * the prefix both the success and the failure toast share; String.valueOf turns a missing
     * toast into the text null, so the condition can be polled before any toast exists.
     */
    private static void payWithAlipay(final MyPruseActivity activity) throws Exception {
        final ListView prices = (ListView) activity.findViewById(R.id.time_change_list);
        waitUntil(() -> prices.getAdapter() != null && prices.getAdapter().getCount() > 0);
        // performItemClick gets the laid-out view of the first row; getChildAt(0) is the first
        // visible row, which is adapter position 0 here.
        prices.performItemClick(prices.getChildAt(0), 0, 0);
        waitUntil(() -> activity.findViewById(R.id.selected_pay_list) != null);
        ListView ways = (ListView) activity.findViewById(R.id.selected_pay_list);
        // The payment list appears only after a price is chosen, so it is looked up after the
        // wait; which result follows depends on the PayTask status set for the test.
        ways.performItemClick(null, 0, 0);
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付"));
    }

    @Test
    public void unpaidAlipayRechargeLeavesTheBalance() throws Exception {
        login("13900000002", "unpaid", 0);
        MyPruseActivity activity = openWallet(true);
        payWithAlipay(activity);
        // With the status left at its reset value the payment fails: the capsule balance stays 0,
        // yet an order row was created at the server before paying.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Double.parseDouble(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()), 0);
        assertFalse(MineTestSupport.server().getStore().table("orders").isEmpty());
    }

    @Test
    public void paidAlipayRechargeAddsThePriceToTheBalance() throws Exception {
        login("13900000003", "paid", 0);
        // Set before the wallet opens, so the payment the helper starts reports this status and
        // succeeds.
        PayTask.setResultStatus("9000");
        MyPruseActivity activity = openWallet(true);
        payWithAlipay(activity);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The first price row reads 60 and the balance rises by the same 60, which ties the
        // credited amount to the price chosen.
        assertEquals("购买60", com.kk.sleep.dynamic.DynamicTest.textInList(
                (ListView) activity.findViewById(R.id.time_change_list), R.id.time_text_num));
        assertEquals(60, Double.parseDouble(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()), 0);
    }

    @Test
    public void withdrawalShowsTheContractTheServerSends() throws Exception {
        User user = login("13900000004", "withdraw", 1);
        account(user.getAccount_id()).addProperty("alipay_account", "13900000004");
        account(user.getAccount_id()).addProperty("alipay_name", "张三");
        account(user.getAccount_id()).addProperty("gold_coin_balance", 300);
        // The server row and the app's cached balance are both set to 300, so whichever one the
        // screen reads shows a balance large enough to withdraw.
        SleepApplication.getInstance().updateGoldCoinBalance("300");
        final ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        final ListView amounts = (ListView) activity.findViewById(R.id.exchange_money_list);
        waitUntil(() -> amounts.getAdapter() != null && amounts.getAdapter().getCount() > 0);
        // Picks the first amount; submitting then shows the contract dialog instead of withdrawing
        // at once.
        amounts.performItemClick(null, 0, 0);
        activity.findViewById(R.id.sumbit_btn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        android.webkit.WebView page = (android.webkit.WebView) dialog.findViewById(R.id.contract_webview);
        // ShadowWebView records the last URL the web view loaded, and it must be the contract path
        // on the server's API host.
        String url = ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(page)).getLastLoadedUrl();
        assertEquals(MineTestSupport.server().getApiHost() + "/sleep/v1/putForward/contract", url);
    }

    /** The withdrawal screen's Alipay row opens the binding screen with the account info the server sent. */
    private static Activity openBinding() throws Exception {
        final ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        // The non-empty exchange text marks the screen as loaded; the intent captured from the
        // click is reused to build the binding screen with the extras the exchange screen put in
        // it, though its class is not checked.
        waitUntil(() -> text(exchange, R.id.exchange_show_text).getText().length() > 0);
        exchange.findViewById(R.id.exchange_zhifubao_rl).performClick();
        Intent intent = shadowOf(exchange).getNextStartedActivity();
        return Robolectric.buildActivity(BindAliPayActivity.class, intent).setup().get();
    }

    @Test
    public void bindingAlipayAcceptsARealNameAndStoresTheAccount() throws Exception {
        User user = login("13900000005", "bind", 1);
        final Activity activity = openBinding();
        ((EditText) activity.findViewById(R.id.bind_zhifubao_account_edt)).setText("zhang.san@mail.example");
        ((EditText) activity.findViewById(R.id.bind_zhifubao_name_edt)).setText("张三");
        // The code is requested first, and the wait for the success toast ensures a code row
        // exists before it is read from the store.
        activity.findViewById(R.id.bind_zhifubao_send_code_btn).performClick();
        waitUntil(() -> "验证码获取成功，请及时输入".equals(ShadowToast.getTextOfLatestToast()));
        // The code is keyed by the account's phone contact, not by the Alipay account typed into
        // the form.
        String code = MineTestSupport.server().getStore().find("codes", "contact", "13900000005").get("check_code").getAsString();
        ((EditText) activity.findViewById(R.id.bind_zhifubao_code_edt)).setText(code);
        activity.findViewById(R.id.bind_zhifubao_ok_btn).performClick();
        // The screen finishes only once the server has accepted the binding, so the account fields
        // can be read right after.
        waitUntil(activity::isFinishing);
        assertEquals("张三", account(user.getAccount_id()).get("alipay_name").getAsString());
        assertEquals("zhang.san@mail.example", account(user.getAccount_id()).get("alipay_account").getAsString());
    }

    @Test
    public void bindingAlipayWithoutAPhoneBindsOneFirstAndThenSendsTheCode() throws Exception {
        User user = login("13900000008", "nophone", 1);
        // Without a contact the account has no phone, so the send-code tap starts the phone check
        // screen instead of sending a code.
        account(user.getAccount_id()).remove("contact");
        final Activity activity = openBinding();
        ((EditText) activity.findViewById(R.id.bind_zhifubao_account_edt)).setText("13900000009");
        ((EditText) activity.findViewById(R.id.bind_zhifubao_name_edt)).setText("王五");
        activity.findViewById(R.id.bind_zhifubao_send_code_btn).performClick();
        // The next started activity is taken as the phone check screen and built from its intent
        // without checking its class.
        Intent next = shadowOf(activity).getNextStartedActivity();
        final Activity phone = Robolectric.buildActivity(
                com.kk.sleep.check.ui.RegisterCheckPhoneActivity.class, next).setup().get();
        ((EditText) phone.findViewById(R.id.user_phone_et)).setText("13900000009");
        phone.findViewById(R.id.get_checknum_btn).performClick();
        // The code request is asynchronous, so the test polls for the code row under the new phone
        // before reading it.
        waitUntil(() -> MineTestSupport.server().getStore().find("codes", "contact", "13900000009") != null);
        String code = MineTestSupport.server().getStore().find("codes", "contact", "13900000009").get("check_code").getAsString();
        ((EditText) phone.findViewById(R.id.user_checknum_et)).setText(code);
        phone.findViewById(R.id.submit_btn).performClick();
        waitUntil(phone::isFinishing);
        Thread.sleep(1000); // the button takes one tap a second, and binding a phone takes a person longer
        activity.findViewById(R.id.bind_zhifubao_send_code_btn).performClick();
        waitUntil(() -> "验证码获取成功，请及时输入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码获取成功，请及时输入", ShadowToast.getTextOfLatestToast());
        // The account's contact is now the phone bound during the detour; that it equals the
        // Alipay account typed earlier comes only from the test data.
        assertEquals("13900000009", account(user.getAccount_id()).get("contact").getAsString());
    }

    @Test
    public void bindingAlipayRefusesAnAccountThatIsNoPhoneOrMail() throws Exception {
        login("13900000006", "badbind", 1);
        Activity activity = openBinding();
        ((EditText) activity.findViewById(R.id.bind_zhifubao_account_edt)).setText("abc");
        ((EditText) activity.findViewById(R.id.bind_zhifubao_name_edt)).setText("张三");
        // The format check runs before any request, so the toast and the still-open activity are
        // asserted without waiting.
        activity.findViewById(R.id.bind_zhifubao_ok_btn).performClick();
        assertEquals("请输入正确的支付宝账号", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void timeCapsulesExchangeForRedBeans() throws Exception {
        User user = login("13900000007", "beans", 0);
        account(user.getAccount_id()).addProperty("time_capsule_balance", 20);
        // The balance of 20 is set both at the server and in the cached user, which the exchange
        // screen reads.
        SleepApplication.getInstance().updateTimeCapsuleBalance("20");
        final SleepBeanExchangeActivity activity = Robolectric.buildActivity(SleepBeanExchangeActivity.class).setup().get();
        // The attention text marks the screen as loaded before input.
        waitUntil(() -> text(activity, R.id.attention).getText().length() > 0);
        ((EditText) activity.findViewById(R.id.input_red_bean_num)).setText("3");
        activity.findViewById(R.id.sumbit_btn).performClick();
        // The wait ends as soon as the cached balance falls below 20, which the app sets from the
        // exchange answer.
        waitUntil(() -> Double.parseDouble(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()) < 20);
        // Exchanging 3 capsules leaves 17 of 20 and gives 30 red beans, ten beans per capsule in
        // these numbers.
        assertEquals(30, account(user.getAccount_id()).get("red_bean_balance").getAsDouble(), 0);
        assertEquals(17, Double.parseDouble(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()), 0);
    }
}
