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
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.mine.propmarket.PropMarketActivity;
import com.kk.sleep.mine.propmarket.PropPayActivity;
import com.kk.sleep.mine.propmarket.use.PropUseActivity;
import com.kk.sleep.model.PropInfoData;
import com.kk.sleep.model.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Prop shop: the catalogue, buying with time capsules, and using a rename card. */
@RunWith(RobolectricTestRunner.class)
public class PropShopTest {

    @After
    public void letAnswersArrive() throws Exception {
        MineTestSupport.settle();
    }

    private static Activity openPay(int propId) {
        Intent intent = new Intent(SleepApplication.getInstance(), PropPayActivity.class).putExtra("detail_prop_id", propId);
        return Robolectric.buildActivity(PropPayActivity.class, intent).setup().get();
    }

    private static void buyFirstOffer(final Activity pay) throws Exception {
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
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void buyingAPropPaysWithTimeCapsulesAndOffersToUseIt() throws Exception {
        User me = login("13500000002", "buyer", 0);
        account(me.getAccount_id()).addProperty("time_capsule_balance", 20);
        SleepApplication.getInstance().updateTimeCapsuleBalance("20");
        Activity pay = openPay(21);
        buyFirstOffer(pay);
        waitUntil(() -> "10.0".equals(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()));
        assertEquals(10, account(me.getAccount_id()).get("time_capsule_balance").getAsDouble(), 0);
        assertEquals("10.0", SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance());
        assertNotNull(server().getStore().find("my_props", "account_id", String.valueOf(me.getAccount_id())));
    }

    @Test
    public void buyingWithTooFewTimeCapsulesOffersARecharge() throws Exception {
        login("13500000003", "poor", 0);
        final Activity pay = openPay(21);
        buyFirstOffer(pay);
        final Dialog confirm = ShadowDialog.getLatestDialog();
        waitUntil(() -> ShadowDialog.getLatestDialog() != confirm);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server().getStore().where("my_props", "account_id", String.valueOf(SleepApplication.getInstance().getAccountId())).isEmpty());
    }

    @Test
    public void renameCardRenamesMe() throws Exception {
        User me = login("13500000004", "oldname", 0);
        account(me.getAccount_id()).addProperty("time_capsule_balance", 20);
        SleepApplication.getInstance().updateTimeCapsuleBalance("20");
        buyFirstOffer(openPay(51));
        waitUntil(() -> "15.0".equals(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()));
        PropInfoData.PropInfo card = com.kk.sleep.utils.JsonUtils.fromJson(
                server().getStore().find("my_props", "account_id", String.valueOf(me.getAccount_id())).toString(), PropInfoData.PropInfo.class);
        Intent intent = new Intent(SleepApplication.getInstance(), PropUseActivity.class).putExtra("to_use_prop_info", card);
        Robolectric.buildActivity(PropUseActivity.class, intent).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.modify_name_et) != null);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.modify_name_et)).setText("newname");
        rename.findViewById(R.id.modify_ok_tv).performClick();
        waitUntil(() -> "newname".equals(account(me.getAccount_id()).get("nickname").getAsString()));
        assertEquals("newname", account(me.getAccount_id()).get("nickname").getAsString());
        assertEquals(0, server().getStore().find("my_props", "account_id", String.valueOf(me.getAccount_id())).get("num").getAsInt());
    }
}
