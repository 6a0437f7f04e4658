/*
 * Tests of the "mine" hub and the screens it opens, run against the MineTestSupport server. Each
 * test logs in its accounts with the acting one last, or calls relogin to switch back. It seeds
 * follows or account fields, builds MineActivity or a list screen, and checks shown text, the
 * intent a row starts, or store contents. next() checks the intent a click started and builds that
 * activity from it, so list screens get the extras the hub passed. Replies are polled with
 * waitUntil, and the @After hook settles them between tests.
 */
package com.kk.sleep.mine;

import static com.kk.sleep.mine.MineTestSupport.account;
import static com.kk.sleep.mine.MineTestSupport.follow;
import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.mine.attentions.ui.AttentionsActivity;
import com.kk.sleep.mine.fans.ui.FansActivity;
import com.kk.sleep.mine.pruse.MyPruseActivity;
import com.kk.sleep.mine.ui.MineActivity;
import com.kk.sleep.model.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The "mine" hub: profile summary, daily sign-in, level page, the rows that open the personal screens, follows and fans. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @After
    public void letAnswersArrive() throws Exception {
        MineTestSupport.settle();
    }

    private static String text(Activity activity, int id) {
        // Reads a TextView's current text by id. It fails with a cast exception if the view isn't
        // a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Activity next(Activity from, Class<? extends Activity> expected) {
        // Fails with a NullPointerException if the click started no activity, because the intent
        // is used directly.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the started intent keeps its action and extras for the new screen.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void profileSummaryShowsNameAndFreshFanCount() throws Exception {
        User fan = login("13700000002", "fan", 0);
        User me = login("13700000001", "mine", 0);
        follow(fan.getAccount_id(), me.getAccount_id());
        // fans_count is set by hand besides the follow. The test expects the shown count to be
        // "1".
        account(me.getAccount_id()).addProperty("fans_count", 1);
        final Activity activity = Robolectric.buildActivity(MineActivity.class).setup().get();
        // The summary is refreshed from a reply, so the test waits for the count before the
        // assertions.
        waitUntil(() -> "1".equals(text(activity, R.id.mine_fans_count)));
        // The name view is expected to hold just the nickname.
        assertEquals("mine", text(activity, R.id.mine_name_and_sex));
        assertEquals("1", text(activity, R.id.mine_fans_count));
    }

    @Test
    public void dailySignInShowsTheRewardsThenMarksSigned() throws Exception {
        login("13700000003", "signer", 0);
        final Activity activity = Robolectric.buildActivity(MineActivity.class).setup().get();
        activity.findViewById(R.id.mine_sign_tv).performClick();
        // The sign-in dialog appears after a reply, so the test waits until its sign button
        // exists.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sign_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.sign_btn).performClick();
        // The label changes once signing in succeeds.
        waitUntil(() -> "已签到".equals(text(activity, R.id.mine_sign_tv)));
        assertEquals("已签到", text(activity, R.id.mine_sign_tv));
    }

    @Test
    public void moneyRowOpensTheWalletInTheUsersMode() throws Exception {
        login("13700000004", "rows", 0);
        Activity activity = Robolectric.buildActivity(MineActivity.class).setup().get();
        activity.findViewById(R.id.mine_money).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPruseActivity.class.getName(), intent.getComponent().getClassName());
        // The wallet is opened with the same "mode_user" action that the editor tests use.
        assertEquals("mode_user", intent.getAction());
    }

    @Test
    public void myAttentionListsTheUsersIFollow() throws Exception {
        User other = login("13700000005", "followed", 1);
        User me = login("13700000006", "follower", 0);
        follow(me.getAccount_id(), other.getAccount_id());
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.mine_concerned).performClick();
        final Activity list = next(mine, AttentionsActivity.class);
        final ListView users = (ListView) list.findViewById(R.id.user_list_view);
        waitUntil(() -> users.getAdapter() != null && users.getAdapter().getCount() > users.getHeaderViewsCount() + users.getFooterViewsCount());
        // The item just past the header views is the first followed user.
        Object row = users.getAdapter().getItem(users.getHeaderViewsCount());
        assertEquals("followed", ((com.kk.sleep.model.AttentionList.AttentionItem) row).getNickname());
    }

    @Test
    public void fansListShowsWhoFollowsMe() throws Exception {
        User me = login("13700000007", "star", 1);
        User fan = login("13700000008", "admirer", 0);
        follow(fan.getAccount_id(), me.getAccount_id());
        // fan was logged in last, so the star account is logged in again before the hub opens.
        MineTestSupport.relogin("13700000007");
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.mine_fans).performClick();
        final Activity fans = next(mine, FansActivity.class);
        final ListView list = (ListView) fans.findViewById(R.id.list_fans);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        Object row = list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("admirer", ((com.kk.sleep.model.FansList.FansItem) row).getNickname());
    }

    @Test
    public void levelBarOpensTheLevelExplanation() throws Exception {
        login("13700000009", "leveled", 0);
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.exp_layout).performClick();
        Intent intent = shadowOf(mine).getNextStartedActivity();
        assertEquals(com.kk.sleep.webview.WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The web page title is passed as the key_title extra.
        assertEquals("等级说明", intent.getStringExtra("key_title"));
    }

    @Test
    public void contactListShowsWhoIFollow() throws Exception {
        User other = login("13700000010", "contact", 1);
        User me = login("13700000011", "keeper", 0);
        follow(me.getAccount_id(), other.getAccount_id());
        Activity contacts = Robolectric.buildActivity(com.kk.sleep.mine.contacts.ui.ContactsActivity.class).setup().get();
        final ListView list = (ListView) contacts.findViewById(R.id.contactsListView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        Object row = list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("contact", ((com.kk.sleep.model.ContactItem) row).getNickname());
    }

    @Test
    public void contactSwipedOpenDeletesTheFollow() throws Exception {
        User other = login("13700000012", "dropped", 1);
        User me = login("13700000013", "pruner", 0);
        follow(me.getAccount_id(), other.getAccount_id());
        Activity contacts = Robolectric.buildActivity(com.kk.sleep.mine.contacts.ui.ContactsActivity.class).setup().get();
        final ListView list = (ListView) contacts.findViewById(R.id.contactsListView);
        // Waits for laid-out child views, not only adapter rows, because the swipe needs a real
        // row view.
        waitUntil(() -> list.getChildCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Each contact row is itself a HorizontalScrollView holding the item and its hidden menu.
        final HorizontalScrollView row = (HorizontalScrollView) list.getChildAt(list.getHeaderViewsCount());
        for (int i = 0; i <= 10; i++) {
            // Eleven events: down at i 0, moves for i 1 to 9, up at i 10.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // x goes from 400 down by 30 per step to 100 at the release, a 300-pixel swipe to the
            // left at y 30.
            row.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 400 - i * 30, 30, 0));
        }
        // The row counts as open once it has scrolled at least the full menu width.
        waitUntil(() -> row.getScrollX() >= row.findViewById(R.id.contact_ll_menu).getWidth());
        assertTrue(row.getScrollX() >= row.findViewById(R.id.contact_ll_menu).getWidth());
        row.findViewById(R.id.contact_delete_tv).performClick();
        // Accepts the confirmation dialog shown after delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();
        // The deleted contact leaves only header and footer views in the adapter.
        waitUntil(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
        // The server must hold no follows from me after the deletion.
        assertTrue(MineTestSupport.server().getStore().where("attentions", "from_account_id", String.valueOf(me.getAccount_id())).isEmpty());
    }
}
