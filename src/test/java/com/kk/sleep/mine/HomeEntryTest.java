/*
 * Tests that reach this area from the home screen. home() starts EntryActivity with ACTION_MAIN
 * and builds MainActivity from the intent it started, so the home screen gets what the start
 * screen passes on. One test checks that the avatar button starts MineActivity. The other
 * publishes a reward through PubRewardActivity and then finds it as the first row on the reward
 * tab.
 */
package com.kk.sleep.mine;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.main.MainActivity;
import com.kk.sleep.mine.ui.MineActivity;
import com.kk.sleep.model.Reward;
import com.kk.sleep.reward.pub.PubRewardActivity;
import com.kk.sleep.splash.ui.EntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The area's entries on the home screen (opened from the app's start): the "mine" avatar and the reward square tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntryTest {

    @After
    public void letAnswersArrive() throws Exception {
        MineTestSupport.settle();
    }

    static MainActivity home() {
        Activity entry = Robolectric.buildActivity(EntryActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // getNextStartedActivity returns the intent EntryActivity started. MainActivity is built
        // from it, so its extras and action carry over.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
    }

    @Test
    public void homeAvatarOpensMine() throws Exception {
        login("13400000001", "home", 0);
        Activity home = home();
        home.findViewById(R.id.common_left_iv).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void rewardSquareTabListsTheNewReward() throws Exception {
        login("13400000002", "square", 0);
        // Gives 50 as the balance both on the server account and in the app, so the two agree
        // before publishing.
        MineTestSupport.account(SleepApplication.getInstance().getAccountId()).addProperty("time_capsule_balance", 50);
        SleepApplication.getInstance().updateTimeCapsuleBalance("50");
        final Activity pub = Robolectric.buildActivity(PubRewardActivity.class).setup().get();
        ((EditText) pub.findViewById(R.id.reawrd_pub_content_et)).setText("广场上的新悬赏");
        // Publishes the reward typed in the line above.
        pub.findViewById(R.id.reward_publish_btn).performClick();
        // The publish screen finishing is taken as the sign that publishing went through.
        waitUntil(pub::isFinishing);
        final Activity home = home();
        home.findViewById(R.id.main_tab_reward_rb).performClick();
        // rows() returns 0 until the list and its adapter exist, so this can poll right after the
        // tab click.
        waitUntil(() -> rows((ListView) home.findViewById(R.id.reward_listview)) > 0);
        ListView list = (ListView) home.findViewById(R.id.reward_listview);
        // The new reward is expected as the first data row, just past the header views.
        assertEquals("广场上的新悬赏", ((Reward) list.getAdapter().getItem(list.getHeaderViewsCount())).getContent());
    }

    private static int rows(ListView list) {
        // Counts only data rows. A missing list or adapter counts as 0, so no null check is needed
        // at the call site.
        return list == null || list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
