package com.kk.sleep.charts;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rankings screen (started from its own activity): the glamour list shows the accounts in the
 * server's order, with the user's own rank.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    @Test
    public void glamourRankingListsTheMostLovedFirstAndTheUsersOwnRank() throws Exception {
        User star = MineTestSupport.login("13900000201", "Star", 1);
        MineTestSupport.account(star.getAccount_id()).addProperty("glamour_value", 900000);
        User me = MineTestSupport.login("13900000202", "Me", 0);

        ChartsActivity activity = Robolectric.buildActivity(ChartsActivity.class).setup().get();
        final ChartsLovelyNowFragment list = find(activity.getSupportFragmentManager(), ChartsLovelyNowFragment.class);
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return list.items != null && !list.items.isEmpty();
            }
        });

        assertEquals("Star", list.items.get(0).getNickname());
        assertEquals(me.getNickname(), list.myName.getText().toString());
    }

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
