package com.kk.sleep.mine;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.kk.sleep.R;
import com.kk.sleep.main.MainActivity;
import com.kk.sleep.mine.ui.MineActivity;
import com.kk.sleep.model.Reward;
import com.kk.sleep.reward.pub.PubRewardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The area's entries on the home screen: the "mine" avatar and the reward square tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntryTest {

    @Test
    public void homeAvatarOpensMine() throws Exception {
        login("13400000001", "home", 0);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.common_left_iv).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void rewardSquareTabListsTheNewReward() throws Exception {
        login("13400000002", "square", 0);
        MineTestSupport.account(com.kk.sleep.base.SleepApplication.getInstance().getAccountId()).addProperty("time_capsule_balance", 50);
        com.kk.sleep.base.SleepApplication.getInstance().updateTimeCapsuleBalance("50");
        final Activity pub = Robolectric.buildActivity(PubRewardActivity.class).setup().get();
        ((android.widget.EditText) pub.findViewById(R.id.reawrd_pub_content_et)).setText("广场上的新悬赏");
        pub.findViewById(R.id.reward_publish_btn).performClick();
        waitUntil(pub::isFinishing);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.main_tab_reward_rb).performClick();
        final ListView list = (ListView) home.findViewById(R.id.reward_listview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals("广场上的新悬赏", ((Reward) list.getAdapter().getItem(list.getHeaderViewsCount())).getContent());
    }
}
