/*
 * Fills the server with accounts and dated gains, then opens ChartsActivity. For each tab and
 * sub-tab, it finds the showing ChartsListFragment among nested fragments, waits for its rows, and
 * checks the top row and the user's own rank line. The static counter top grows by 1000 for each
 * new star, so each star outranks the ones before it. The user who logs in last is the one the
 * screen treats as its own.
 */
package com.kk.sleep.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.mine.invite.InvitesActivity;
import com.kk.sleep.model.ChartsItem;
import com.kk.sleep.model.User;
import com.kk.sleep.view.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rankings screen (started from its own activity): each tab lists the accounts in the server's
 * order of its counter (today's, yesterday's or all gains), with the user's own rank; the record wall
 * names the holder of each record.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
    /**
     * JUnit applies this MineTestSupport rule around every test in the class.
     */
    @Rule
    public final MineTestSupport.Answers answers = new MineTestSupport.Answers();

    /**
     * Static, so it keeps growing across test instances in one run: 900000 becomes 901000 for the
     * first star, 902000 for the next, and so on.
     */
    private static int top = 900000;
    private ChartsActivity activity;

    /** A new star with the most of the counter (in all, today and yesterday), then the user; the rankings screen open. */
    private User open(String contact, String counter) throws Exception {
        // The star logs in before the user, so the user is the current account when the screen
        // opens; the star's total counter and its gains today and yesterday all equal the new top.
        User star = MineTestSupport.login(contact + "1", "Star" + contact, 1);
        MineTestSupport.account(star.getAccount_id()).addProperty(counter, top += 1000);
        gain(star, counter, top, 0);
        gain(star, counter, top, 1);
        User me = MineTestSupport.login(contact + "2", "Me", 0);
        activity = Robolectric.buildActivity(ChartsActivity.class).setup().get();
        return me;
    }

    /** Taps the tab and sub-tab, then waits for the list of that page and checks its first row and the user's own. */
    private ChartsListFragment check(int tab, int subTab, Class<? extends ChartsListFragment> page, String first, String me) throws Exception {
        activity.findViewById(tab).performClick();
        activity.findViewById(subTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // idle runs the tab switch's fragment transaction before the search; the page loads its
        // rows asynchronously, so items is polled until non-empty.
        final ChartsListFragment list = find(activity.getSupportFragmentManager(), page);
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return list.items != null && !list.items.isEmpty();
            }
        });
        // Each assertion is labelled with the page's simple name, so a failure tells which of the
        // pages went wrong.
        assertEquals(page.getSimpleName(), first, list.items.get(0).getNickname());
        assertEquals(page.getSimpleName(), me, list.myName.getText().toString());
        assertTrue(page.getSimpleName(), list.listView.getListView().isShown());
        return list;
    }

    /** Keeps a gain of the counter made daysAgo days ago (0: today), as the stand-in keeps the gifts' worth. */
    private static void gain(User user, String counter, double amount, int daysAgo) throws Exception {
        // insert with a null key adds a plain row. The time is in seconds: daysAgo 1 gives now
        // minus 86400, and 86400L keeps the product in long arithmetic.
        JsonObject row = MineTestSupport.server().getStore().insert("rank_gains", null, new JsonObject());
        row.addProperty("account_id", user.getAccount_id());
        row.addProperty("field", counter);
        row.addProperty("value", amount);
        row.addProperty("at", System.currentTimeMillis() / 1000 - daysAgo * 86400L);
    }

    @Test
    public void glamourRankingListsTheMostLovedOfEachPeriodFirstAndTheUsersOwnRank() throws Exception {
        // This gain is evaluated before open, so it is top+2000 while open's star gets top+1000;
        // from 900000 that is 902000 against 901000. Yesterday's star therefore leads only the
        // yesterday page, having no today gain or total counter for the other two.
        gain(MineTestSupport.login("13900000203", "Yesterday's star", 1), "glamour_value", top + 2000, 1);
        User me = open("1390000020", "glamour_value");
        check(R.id.first_tab, R.id.f_now_tab, ChartsLovelyNowFragment.class, "Star1390000020", me.getNickname());
        check(R.id.first_tab, R.id.f_today_tab, ChartsLovelyDayFragment.class, "Yesterday's star", me.getNickname());
        check(R.id.first_tab, R.id.f_all_tab, ChartsLovelyAllFragment.class, "Star1390000020", me.getNickname());
    }

    @Test
    public void wealthRankingListsTheRichestFirst() throws Exception {
        User me = open("1390000021", "wealth_value");
        check(R.id.second_tab, R.id.s_now_tab, ChartsMoneyNowFragment.class, "Star1390000021", me.getNickname());
        check(R.id.second_tab, R.id.s_today_tab, ChartsMoneyDayFragment.class, "Star1390000021", me.getNickname());
        check(R.id.second_tab, R.id.s_all_tab, ChartsMoneyAllFragment.class, "Star1390000021", me.getNickname());
    }

    @Test
    public void ticketRankingsListTheMostVotedAndTheMostGiving() throws Exception {
        User me = open("1390000022", "glamour_value");
        check(R.id.third_tab, R.id.h_fy_tab, TicketFYAllFragment.class, "Star1390000022", me.getNickname());
        // The giver logs in after the user, so the giver tops the giving list by wealth_value and
        // is also the current account, hence their own name on the own-rank line.
        MineTestSupport.account(MineTestSupport.login("13900000223", "Giver1390000022", 0).getAccount_id())
                .addProperty("wealth_value", top += 1000);
        check(R.id.third_tab, R.id.h_hero_tab, TicketHeroAllFragment.class, "Giver1390000022", "Giver1390000022");
    }

    @Test
    public void aHostInvitesFriendsOpensTheRebateRulesAndARankedUser() throws Exception {
        // Three stars get rising counters, so Star245 leads; Host logs in after them and becomes
        // the current account.
        for (int i = 3; i <= 5; i++) {
            User star = MineTestSupport.login("1390000024" + i, "Star24" + i, 1);
            MineTestSupport.account(star.getAccount_id()).addProperty("glamour_value", top += 1000);
            gain(star, "glamour_value", top, 0);
            gain(star, "glamour_value", top, 1);
        }
        MineTestSupport.login("13900000240", "Host", 1);
        activity = Robolectric.buildActivity(ChartsActivity.class).setup().get();

        XListView now = check(R.id.first_tab, R.id.f_now_tab, ChartsLovelyNowFragment.class, "Star245", "Host").listView.getListView();
        // The list's adapter is a HeaderViewListAdapter, so the position just past the headers and
        // data rows is the first footer, whose click must start InvitesActivity.
        int footer = now.getHeaderViewsCount() + ((HeaderViewListAdapter) now.getAdapter()).getWrappedAdapter().getCount();
        now.getAdapter().getView(footer, null, now).performClick();
        assertEquals(InvitesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ChartsListFragment yesterday = check(R.id.first_tab, R.id.f_today_tab, ChartsLovelyDayFragment.class, "Star245", "Host");
        View rebate = activity.findViewById(R.id.common_right_iv);
        assertEquals(View.VISIBLE, rebate.getVisibility());
        // idle lets the layout pass run, so the icon's width is measured before it is checked to
        // be non-zero.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rebate.getWidth() > 0); // a word to tap, not a bare background
        rebate.performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("key_url").contains("rebate.html"));

        // Position 1 of the page's own adapter; the profile started must carry that row's account
        // id.
        yesterday.adapter.getView(1, null, yesterday.listView.getListView()).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(((ChartsItem) yesterday.adapter.getItem(1)).getAccount_id(), profile.getIntExtra("account_id", 0));
    }

    @Test
    public void theRecordWallNamesTheHolderOfEachRecord() throws Exception {
        open("1390000023", "glamour_value");
        RecordWallActivity wall = Robolectric.buildActivity(RecordWallActivity.class).setup().get();
        final RecyclerView records = (RecyclerView) wall.findViewById(R.id.record_wall_rv);
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return records.getAdapter() != null && records.getAdapter().getItemCount() > 0;
            }
        });

        // A row is created and bound by hand, so its views can be read without waiting for the
        // RecyclerView to lay out.
        RecyclerView.ViewHolder first = records.getAdapter().createViewHolder(records, 0);
        records.getAdapter().bindViewHolder(first, 0);
        assertEquals("Star1390000023", ((TextView) first.itemView.findViewById(R.id.item_username_tv)).getText().toString());
        // Every record's medal loads asynchronously; its bitmap must be 48 px wide and high.
        for (int i = 0; i < records.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = records.getAdapter().createViewHolder(records, 0);
            records.getAdapter().bindViewHolder(row, i);
            final ImageView medal = (ImageView) row.itemView.findViewById(R.id.item_pic_iv);
            MineTestSupport.waitUntil(new MineTestSupport.Condition() {
                public boolean holds() {
                    return medal.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) medal.getDrawable()).getBitmap().getWidth() == 48;
                }
            });
            assertEquals(48, ((BitmapDrawable) medal.getDrawable()).getBitmap().getHeight()); // the stand-in's medal, not the 24px default
        }
    }

    /**
     * Searches depth first through fragments and their child fragments, returning the first of the
     * type or null, so pages nested inside a host fragment are found too.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
