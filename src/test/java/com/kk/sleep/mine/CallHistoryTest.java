/*
 * Tests of the call history screen against the test server from MineTestSupport. Each test logs in
 * the other side, then its own account. It writes one call record straight into the server's
 * "records" store, opens PhoneHistroyActivity and works with the first bound row of the list.
 * Results are read back from the store: the rating fields of the record, a "blacklist" entry, or a
 * record left unrated after a refused comment. Replies arrive asynchronously, so each check first
 * polls with waitUntil, and the @After hook runs settle before the next test starts.
 */
package com.kk.sleep.mine;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.mine.phonehistroy.ui.PhoneHistroyActivity;
import com.kk.sleep.model.PhoneHistoryItem;
import com.kk.sleep.model.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Call history: the list of calls, rating a call, blocking the other side. */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {

    /**
     * Runs after every test and hands the replies that test triggered to MineTestSupport.settle,
     * so they don't land in the next test's logins or store.
     */
    @After
    public void letAnswersArrive() throws Exception {
        MineTestSupport.settle();
    }

    /** A finished call between the two accounts, as the call screens record it at the server. */
    private static JsonObject recordCall(User me, User other, String session) throws Exception {
        // Fields are set on the object that insert returned, after insertion. The first test
        // relies on the same kind of later edit (is_caller set to 0) reaching the record the
        // screen lists.
        JsonObject record = server().getStore().insert("records", null, new JsonObject());
        // Account ids are stored as strings, the same form the other tests use when they look rows
        // up with String.valueOf.
        record.addProperty("account_id", String.valueOf(me.getAccount_id()));
        record.addProperty("other_account_id", String.valueOf(other.getAccount_id()));
        record.addProperty("session_id", session);
        record.addProperty("type", 1);
        record.addProperty("is_caller", 1);
        record.addProperty("duration", 3);
        record.addProperty("pay_time_capsule", 3);
        record.addProperty("get_gold_coin", -1);
        // A new record starts unrated at 0. The rating tests expect 1 after a confirmed rating, or
        // still 0 after a refused one.
        record.addProperty("is_estimate", 0);
        // created_at is in whole seconds. Integer division drops the milliseconds, so 12,345 ms
        // gives 12.
        record.addProperty("created_at", System.currentTimeMillis() / 1000);
        return record;
    }

    /** Opens the history and returns the first call row, bound. */
    private static View firstRow(Activity activity) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.phDataListView);
        // Needs at least one data row beyond the headers and footers. With one header and one
        // footer, for example, the count must reach 3.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The position just past the header views is the first data row. A null convertView makes
        // the adapter inflate and bind a new row, so clicks on it reach the row's listeners
        // without any layout pass.
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    /**
     * The record is written before the activity is built, so the history's first request already
     * finds it.
     */
    private static Activity open(User me, User other, String session) throws Exception {
        recordCall(me, other, session);
        // setup takes the activity through create, start and resume, which starts the history
        // request.
        return Robolectric.buildActivity(PhoneHistroyActivity.class).setup().get();
    }

    @Test
    public void historyListsTheCallWithTheOtherSide() throws Exception {
        User other = login("13100000001", "anchorA", 1);
        User caller = login("13100000009", "caller", 1);
        // me logs in last here, as in every test of this class, so it is the account whose history
        // the screen shows.
        User me = login("13100000002", "listener", 0);
        // A call the listener answered is not among the calls dialed, which the history shows.
        recordCall(me, caller, "s-0").addProperty("is_caller", 0);
        Activity activity = open(me, other, "s-1");
        final ListView list = (ListView) activity.findViewById(R.id.phDataListView);
        firstRow(activity);
        PhoneHistoryItem item = (PhoneHistoryItem) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("anchorA", item.getNickname());
        // Exactly one data row is expected: the s-1 call dialed to anchorA, without the answered
        // s-0 call.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void ratingACallSendsTheScoreAndComment() throws Exception {
        User other = login("13100000003", "anchorB", 1);
        User me = login("13100000004", "rater", 0);
        Activity activity = open(me, other, "s-2");
        // Clicking the row's estimate area opens the rating dialog synchronously, so
        // getLatestDialog finds it on the next line.
        firstRow(activity).findViewById(R.id.ph_estimate_action_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.phonehistory_comment_ratingbar)).setRating(4);
        ((EditText) dialog.findViewById(R.id.phonehistory_comment_et)).setText("声音很好听");
        dialog.findViewById(R.id.phonehistory_dialog_confirm_tv).performClick();
        // The store is searched again on each poll, because the rating is sent asynchronously
        // after confirm.
        waitUntil(() -> server().getStore().find("records", "session_id", "s-2").get("is_estimate").getAsInt() == 1);
        JsonObject record = server().getStore().find("records", "session_id", "s-2");
        // The 4 set on the RatingBar must arrive unchanged as a float, so the delta is 0.
        assertEquals(4, record.get("estimate").getAsFloat(), 0);
        assertEquals("声音很好听", record.get("description").getAsString());
    }

    @Test
    public void emptyRatingCommentIsRefused() throws Exception {
        User other = login("13100000005", "anchorC", 1);
        User me = login("13100000006", "silent", 0);
        Activity activity = open(me, other, "s-3");
        firstRow(activity).findViewById(R.id.ph_estimate_action_ll).performClick();
        // Confirms with the comment left empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.phonehistory_dialog_confirm_tv).performClick();
        // Checked at once, without waitUntil, so the refusal must come from the dialog before any
        // request is answered.
        assertEquals("字数在140以内,且不能为空", ShadowToast.getTextOfLatestToast());
        // The record must stay unrated when the comment is refused.
        assertEquals(0, server().getStore().find("records", "session_id", "s-3").get("is_estimate").getAsInt());
    }

    @Test
    public void blockingTheCallerPutsThemOnMyBlacklist() throws Exception {
        User other = login("13100000007", "pest", 1);
        User me = login("13100000008", "blocker", 0);
        Activity activity = open(me, other, "s-4");
        // The block icon on the row opens a menu dialog.
        firstRow(activity).findViewById(R.id.estimate_black_img).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        // Falls back to searching the dialog's whole view tree when no list carries the
        // android.R.id.list id.
        if (menu == null) {
            menu = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        // Clicks the first menu entry. The click handler gets no view and an id of 0.
        menu.performItemClick(null, 0, 0);
        // The confirmation dialog shown after the menu choice is accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();
        // Polls by the blocker's id, then checks separately that an entry for the blocked account
        // exists.
        waitUntil(() -> server().getStore().find("blacklist", "from_account_id", String.valueOf(me.getAccount_id())) != null);
        assertNotNull(server().getStore().find("blacklist", "to_account_id", String.valueOf(other.getAccount_id())));
    }

    /**
     * Depth-first search that returns the first ListView met in pre-order: the view itself, then
     * each child in index order. Returns null when the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
