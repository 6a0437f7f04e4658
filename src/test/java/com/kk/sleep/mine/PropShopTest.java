/*
 * Exercises the prop shop screens against the StubServer: listing categories, buying or giving a
 * prop with time capsules, refusing a purchase the balance cannot cover, and using rename and
 * loudspeaker props. Tests seed balances or my_props rows directly in the server store and open an
 * activity with Robolectric. They then click through its dialogs and poll with waitUntil until the
 * server rows or the app's cached user change. The Answers rule listens to the app's request queue
 * and, after each test, idles the looper until every queued request has finished, so no answer
 * reaches the next test.
 */
package com.kk.sleep.mine;

import static com.kk.sleep.mine.MineTestSupport.account;
import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.mine.propmarket.PropMarketActivity;
import com.kk.sleep.mine.propmarket.PropPayActivity;
import com.kk.sleep.mine.propmarket.use.PropUseActivity;
import com.kk.sleep.model.PropInfoData;
import com.kk.sleep.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Prop shop: the catalogue, buying with time capsules, and using a rename card. */
@RunWith(RobolectricTestRunner.class)
public class PropShopTest {
    /**
     * Answers adds its queue listener in before() and, in after(), waits and then removes it.
     * waitUntil stops at its step limit without failing, so after() removes the listener even if a
     * request is still open.
     */
    @Rule
    public final MineTestSupport.Answers answers = new MineTestSupport.Answers();

    private static Activity openPay(int propId) {
        // detail_prop_id picks which prop the pay screen loads. The tests use 21 and 51, whose
        // first offers they expect to cost 10 and 5 time capsules.
        Intent intent = new Intent(SleepApplication.getInstance(), PropPayActivity.class).putExtra("detail_prop_id", propId);
        return Robolectric.buildActivity(PropPayActivity.class, intent).setup().get();
    }

    private static void buyFirstOffer(final Activity pay) throws Exception {
        // The introduction text fills in only once the prop's details have loaded, so the pay
        // button is never clicked on an empty screen. The confirm dialog is taken as the latest
        // dialog right after the click, so the click has to open it at once.
        waitUntil(() -> ((TextView) pay.findViewById(R.id.prop_introduce_tv)).getText().length() > 0);
        pay.findViewById(R.id.btn_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();
    }

    @Test
    public void shopListsThePropCategories() throws Exception {
        login("13500000001", "shopper", 0);
        Activity shop = Robolectric.buildActivity(PropMarketActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) shop.findViewById(R.id.prop_market_list_rv);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The server's prop catalogue is expected to yield exactly five category rows.
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void buyingAPropPaysWithTimeCapsulesAndOffersToUseIt() throws Exception {
        User me = login("13500000002", "buyer", 0);
        // The balance is set both in the server row and in the app's cached user, because the app
        // and the server each hold their own copy. Then 20 minus the 10 that prop 21's first offer
        // costs leaves 10.
        account(me.getAccount_id()).addProperty("time_capsule_balance", 20);
        SleepApplication.getInstance().updateTimeCapsuleBalance("20");
        Activity pay = openPay(21);
        buyFirstOffer(pay);
        // The cached balance is a string written like a double, so the wait compares against
        // "10.0", not "10".
        waitUntil(() -> "10.0".equals(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()));
        assertEquals(10, account(me.getAccount_id()).get("time_capsule_balance").getAsDouble(), 0);
        assertEquals("10.0", SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance());
        // A my_props row for the buyer shows that the server recorded the purchase itself, not
        // just the charge.
        assertNotNull(server().getStore().find("my_props", "account_id", String.valueOf(me.getAccount_id())));
    }

    @Test
    public void givingAPropPaysForItAndTheReceiverOwnsIt() throws Exception {
        // The giver logs in second, which makes it the app's user; the friend is only an account
        // that receives the prop.
        User friend = login("13500000006", "friend", 0);
        User me = login("13500000007", "giver", 0);
        account(me.getAccount_id()).addProperty("time_capsule_balance", 20);
        SleepApplication.getInstance().updateTimeCapsuleBalance("20");
        final Activity pay = openPay(21);
        waitUntil(() -> ((TextView) pay.findViewById(R.id.prop_introduce_tv)).getText().length() > 0);
        pay.findViewById(R.id.btn_gift).performClick();
        Dialog gift = ShadowDialog.getLatestDialog();
        ((EditText) gift.findViewById(R.id.editor_id)).setText(String.valueOf(friend.getAccount_id()));
        // The gift dialog takes the receiver's numeric account id as text, and paying opens the
        // same confirm dialog as a purchase.
        gift.findViewById(R.id.btn_pay_gift).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();
        waitUntil(() -> "10.0".equals(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()));
        // The prop row belongs to the friend, while the charge of 10 falls on the giver.
        assertNotNull(server().getStore().find("my_props", "account_id", String.valueOf(friend.getAccount_id())));
        assertEquals(10, account(me.getAccount_id()).get("time_capsule_balance").getAsDouble(), 0);
    }

    @Test
    public void myPropsLeadToTheExpiredOnes() throws Exception {
        User me = login("13500000008", "keeper", 0);
        // This row is built to land in the history list: the test relies on num 0 and an end_time
        // of 1 to mark it as used up and past its end.
        com.google.gson.JsonObject old = new com.google.gson.JsonObject();
        old.addProperty("account_id", String.valueOf(me.getAccount_id()));
        old.addProperty("prop_id", 21);
        old.addProperty("name", "旧头饰");
        old.addProperty("type", 2);
        old.addProperty("buy_type", 1);
        old.addProperty("num", 0);
        old.addProperty("end_time", 1);
        // The logo URL is copied from the first item of the first catalogue category, so the row
        // has an image the server can serve.
        old.add("logo_url", server().getStore().object("props").getAsJsonArray("categories").get(0).getAsJsonObject()
                .getAsJsonArray("items").get(0).getAsJsonObject().get("logo_url"));
        server().getStore().insert("my_props", null, old);
        // goto_my_prop_list opens the shop on the account's own props. With only the old row
        // present, the current list shows its empty footer, which leads to the history list.
        final Activity shop = Robolectric.buildActivity(PropMarketActivity.class,
                new Intent(SleepApplication.getInstance(), PropMarketActivity.class).putExtra("goto_my_prop_list", true)).setup().get();
        waitUntil(() -> shop.findViewById(R.id.myprop_nomore_whenempty_ll) != null && shop.findViewById(R.id.myprop_nomore_whenempty_ll).isShown());
        shop.findViewById(R.id.myprop_nomore_whenempty_ll).performClick();
        // The count has to exceed headers plus footers, so it counts real rows only. The condition
        // first checks that the history view exists before history(shop) is called.
        waitUntil(() -> shop.findViewById(R.id.histroy_list) != null && history(shop).getAdapter().getCount() > history(shop).getHeaderViewsCount() + history(shop).getFooterViewsCount());
        android.widget.ListView history = history(shop);
        assertEquals("旧头饰", ((PropInfoData.PropInfo) history.getAdapter().getItem(history.getHeaderViewsCount())).getName());
        // the row shows the crown's logo, the stand-in's 48 px placeholder
        final ImageView logo = (ImageView) history.getAdapter().getView(history.getHeaderViewsCount(), null, history)
                .findViewById(R.id.prop_histroy_image);
        // getView builds a fresh row bound to the first data position. The image arrives later, so
        // the wait is for a bitmap drawable exactly 48 px wide, not just any drawable.
        waitUntil(() -> logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 48);
        assertEquals(48, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
    }

    /**
     * BaseXListView wraps the real ListView, whose adapter and header and footer counts the
     * history checks use.
     */
    private static android.widget.ListView history(Activity shop) {
        return ((com.kk.sleep.base.ui.BaseXListView) shop.findViewById(R.id.histroy_list)).getListView();
    }

    @Test
    public void buyingWithTooFewTimeCapsulesOffersARecharge() throws Exception {
        // No balance is seeded here, so the account keeps whatever the server gives a new account,
        // and the purchase must be refused.
        login("13500000003", "poor", 0);
        final Activity pay = openPay(21);
        buyFirstOffer(pay);
        // The confirm dialog is captured before the wait, so the wait ends only when a newer
        // dialog, the refusal alert, has replaced it as the latest.
        final Dialog confirm = ShadowDialog.getLatestDialog();
        waitUntil(() -> ShadowDialog.getLatestDialog() != confirm);
        assertEquals("您的时间胶囊余额不足，请尽快充值哟~",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_content)).getText().toString());
        // No my_props row may exist for the account, which shows the refusal came before any
        // purchase.
        assertTrue(server().getStore().where("my_props", "account_id", String.valueOf(SleepApplication.getInstance().getAccountId())).isEmpty());
    }

    @Test
    public void renameCardRenamesMe() throws Exception {
        User me = login("13500000004", "oldname", 0);
        account(me.getAccount_id()).addProperty("time_capsule_balance", 20);
        SleepApplication.getInstance().updateTimeCapsuleBalance("20");
        // Prop 51's first offer takes the seeded balance from 20 to 15.
        buyFirstOffer(openPay(51));
        waitUntil(() -> "15.0".equals(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()));
        // The bought row is read back from the server and turned into the same PropInfo type the
        // use screen expects as its extra.
        PropInfoData.PropInfo card = com.kk.sleep.utils.JsonUtils.fromJson(
                server().getStore().find("my_props", "account_id", String.valueOf(me.getAccount_id())).toString(), PropInfoData.PropInfo.class);
        Intent intent = new Intent(SleepApplication.getInstance(), PropUseActivity.class).putExtra("to_use_prop_info", card);
        // Only setup() is needed: the screen opens its rename dialog on its own, and the next wait
        // picks it up as the latest dialog.
        Robolectric.buildActivity(PropUseActivity.class, intent).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.modify_name_et) != null);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.modify_name_et)).setText("newname");
        rename.findViewById(R.id.modify_ok_tv).performClick();
        waitUntil(() -> "newname".equals(account(me.getAccount_id()).get("nickname").getAsString()));
        assertEquals("newname", account(me.getAccount_id()).get("nickname").getAsString());
        // The card's num must drop to 0 once the rename has been applied.
        assertEquals(0, server().getStore().find("my_props", "account_id", String.valueOf(me.getAccount_id())).get("num").getAsInt());
    }

    @Test
    public void loudspeakerScreenPostsTheTextAndUsesTheProp() throws Exception {
        User me = login("13500000005", "loud", 0);
        // insert returns the row held in the store, so properties set on horn afterwards are what
        // the server sees. Reading horn later also shows the server's changes.
        com.google.gson.JsonObject horn = server().getStore().insert("my_props", null, new com.google.gson.JsonObject());
        horn.addProperty("account_id", String.valueOf(me.getAccount_id()));
        horn.addProperty("prop_id", 31);
        horn.addProperty("type", 3);
        horn.addProperty("use_type", 3);
        horn.addProperty("buy_type", 2);
        horn.addProperty("num", 1);
        // The PropInfo handed to the screen is built from the same row, with one horn to use.
        PropInfoData.PropInfo trumpet = com.kk.sleep.utils.JsonUtils.fromJson(horn.toString(), PropInfoData.PropInfo.class);
        PropUseActivity host = Robolectric.buildActivity(PropUseActivity.class,
                new Intent(SleepApplication.getInstance(), PropUseActivity.class).putExtra("to_use_prop_info", trumpet)).setup().get();
        waitUntil(() -> host.findViewById(R.id.trumpet_use_content_et) != null);
        ((EditText) host.findViewById(R.id.trumpet_use_content_et)).setText("大家晚安");
        host.findViewById(R.id.trumpet_use_btn).performClick();
        // The posted text is looked up by its content in the horns table, and the count is checked
        // only after that row exists.
        waitUntil(() -> !server().getStore().where("horns", "content", "大家晚安").isEmpty());
        // horn is the store's own row, so this reads the count the server left after the use.
        assertEquals(0, horn.get("num").getAsInt());
        waitUntil(host::isFinishing);
        // The screen finishes with a result intent that returns the used prop under
        // handled_prop_info, still carrying its use_type of 3.
        assertEquals(3, ((PropInfoData.PropInfo) org.robolectric.Shadows.shadowOf(host).getResultIntent()
                .getSerializableExtra("handled_prop_info")).getUse_type());
    }
}
