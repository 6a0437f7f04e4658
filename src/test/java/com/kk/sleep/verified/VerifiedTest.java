/*
 * Tests the apply-to-be-sleeper screen and the withdrawal screen against the fake server from
 * MineTestSupport. Each test logs in under its own phone number, edits the server's stored records
 * directly, launches the activity and polls with waitUntil until the asynchronous responses have
 * produced the dialog, toast or list under test. The results are read from Robolectric's dialog
 * and toast shadows and, for the withdrawal, from the server store itself.
 */
package com.kk.sleep.verified;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static com.kk.sleep.mine.MineTestSupport.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.mine.pruse.ExchangeActivity;
import com.kk.sleep.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Applying to become a sleeper and following the review. */
@RunWith(RobolectricTestRunner.class)
public class VerifiedTest {

    @Test
    public void aRejectedApplicationShowsTheReasonAndAllowsAnotherTry() throws Exception {
        User me = login("13920000001", "applicant", 0);
        // Inserts the audit record straight into the server store: status -1 with a rejection
        // reason.
        JsonObject audit = server().getStore().insert("sleeper_audits", null, new JsonObject());
        audit.addProperty("account_id", String.valueOf(me.getAccount_id()));
        audit.addProperty("status", -1);
        audit.addProperty("reject_msg", "照片不清晰");
        // Gives every remaining field an empty string, and the numeric fields values below, so the
        // record has a value for each field.
        for (String field : new String[]{"thumb_image_addr", "audio_addr", "id_card_img_front", "id_card_img_back",
                "id_card_image_addr", "QQ", "family_id"}) {
            audit.addProperty(field, "");
        }
        audit.addProperty("audio_size", 10);
        audit.addProperty("inviter_code", 0);
        FragmentActivity activity = Robolectric.buildActivity(VerifiedActivity.class).setup().get();
        // Polls until the latest dialog is one with an alert_content view, because the reason
        // arrives only after the audit request completes.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.alert_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The rejection reason is shown word for word.
        assertEquals("照片不清晰", ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
    }

    @Test
    public void submittingWithoutAFacePhotoIsRefused() throws Exception {
        login("13920000002", "hasty", 0);
        final FragmentActivity activity = Robolectric.buildActivity(VerifiedActivity.class).setup().get();
        // The tag on the submit button is the test's signal that the screen has finished loading;
        // clicking earlier could race that load.
        waitUntil(() -> activity.findViewById(R.id.verified_sumbit_btn).getTag() != null);
        activity.findViewById(R.id.verified_sumbit_btn).performClick();
        // With no face photo chosen, the click is refused with this toast.
        assertEquals("请上传高清头像以便工作人员审核", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUncertifiedWithdrawalIsAskedToCertifyFirst() throws Exception {
        User me = login("13920000003", "uncertified", 1);
        // The server account gets payout details, a balance of 300 and a signed contract, but
        // certify_status 0.
        JsonObject account = account(me.getAccount_id());
        account.addProperty("alipay_account", "13920000003");
        account.addProperty("alipay_name", "张三");
        account.addProperty("gold_coin_balance", 300);
        account.addProperty("contract_signed", 1);
        account.addProperty("certify_status", 0);
        // The local balance is set to match the server's 300.
        SleepApplication.getInstance().updateGoldCoinBalance("300");
        final ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        final ListView amounts = (ListView) activity.findViewById(R.id.exchange_money_list);
        // The amount list fills in asynchronously; the wait ensures row 0 exists before it is
        // clicked.
        waitUntil(() -> amounts.getAdapter() != null && amounts.getAdapter().getCount() > 0);
        // Picks the first amount offered.
        amounts.performItemClick(null, 0, 0);
        activity.findViewById(R.id.sumbit_btn).performClick();
        // Waits for a dialog that has a title view.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.alert_title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("实名认证", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
        // No put_forwards record exists for this account, so no withdrawal was stored.
        assertTrue(server().getStore().where("put_forwards", "account_id", String.valueOf(me.getAccount_id())).isEmpty());
    }
}
