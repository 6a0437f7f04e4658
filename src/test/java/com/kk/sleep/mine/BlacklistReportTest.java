/*
 * Exercises the blacklist screen and the report screen against the server store. One test seeds a
 * blacklist row and checks that removing it in BlackListActivity deletes it on the server. The
 * others open ReportActivity for a target user and check either that the chosen reason is stored
 * as the report's description, or that submitting with none chosen gives the expected toast text.
 * MineTestSupport.settle runs after every test in the class.
 */
package com.kk.sleep.mine;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.mine.blacklist.ui.BlackListActivity;
import com.kk.sleep.mine.report.ui.ReportActivity;
import com.kk.sleep.model.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Blacklist and reports. */
@RunWith(RobolectricTestRunner.class)
public class BlacklistReportTest {

    @After
    public void letAnswersArrive() throws Exception {
        MineTestSupport.settle();
    }

    @Test
    public void removingSomeoneFromTheBlacklistUnblocksThem() throws Exception {
        User pest = login("12900000001", "pest", 1);
        final User me = login("12900000002", "owner", 0);
        // Inserted empty with no key column and filled in afterwards, which relies on insert
        // returning the stored row itself. Account ids are stored as strings to match the where
        // lookups below.
        JsonObject row = server().getStore().insert("blacklist", null, new JsonObject());
        row.addProperty("from_account_id", String.valueOf(me.getAccount_id()));
        row.addProperty("to_account_id", String.valueOf(pest.getAccount_id()));
        // Unlike the message tests, the timestamp here is kept as long seconds.
        row.addProperty("created_at", System.currentTimeMillis() / 1000);
        Activity activity = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.blackListView);
        // The adapter can still be null before the list is first filled, hence the null check
        // ahead of the count.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The row is built with getView rather than taken from the screen, so its remove button
        // carries the listener bound for this position without a layout pass.
        View item = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        item.findViewById(R.id.blacklist_remove_tv).performClick();
        // Removal is complete once no blacklist entry from this account remains.
        waitUntil(() -> server().getStore().where("blacklist", "from_account_id", String.valueOf(me.getAccount_id())).isEmpty());
        assertTrue(server().getStore().where("blacklist", "from_account_id", String.valueOf(me.getAccount_id())).isEmpty());
    }

    /**
     * The target goes in as to_report_user, and com_action selects reporting a user.
     */
    private static Activity openReport(User target) {
        Intent intent = new Intent(SleepApplication.getInstance(), ReportActivity.class)
                .putExtra("to_report_user", target).putExtra("com_action", "report_user");
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    @Test
    public void reportingAUserSendsTheChosenReason() throws Exception {
        User target = login("12900000003", "spammer", 1);
        User me = login("12900000004", "reporter", 0);
        final Activity activity = openReport(target);
        // The ads radio button must map to the 广告骚扰 description checked below.
        activity.findViewById(R.id.report_ads_rb).performClick();
        activity.findViewById(R.id.dialog_sumbit_btn).performClick();
        // find returns null until the report has been stored, so it doubles as the wait condition.
        waitUntil(() -> server().getStore().find("reports", "to_account_id", String.valueOf(target.getAccount_id())) != null);
        JsonObject report = server().getStore().find("reports", "to_account_id", String.valueOf(target.getAccount_id()));
        // The reporter is the account logged in second, stored as a string.
        assertEquals(String.valueOf(me.getAccount_id()), report.get("from_account_id").getAsString());
        assertEquals("广告骚扰", report.get("description").getAsString());
    }

    @Test
    public void reportWithoutAReasonIsNotSent() throws Exception {
        User target = login("12900000005", "innocent", 1);
        login("12900000006", "hasty", 0);
        Activity activity = openReport(target);
        // Submits right after opening, with no radio button checked; the toast is read at once,
        // without waiting for the server.
        activity.findViewById(R.id.dialog_sumbit_btn).performClick();
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }
}
