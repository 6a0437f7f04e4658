package com.kk.sleep.Gallery;

import static com.kk.sleep.dynamic.DynamicTest.inList;
import static com.kk.sleep.dynamic.DynamicTest.textInList;
import static com.kk.sleep.mine.MineTestSupport.account;
import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.kk.sleep.Gallery.achive.FruitionListActivity;
import com.kk.sleep.Gallery.gift.GiftActivity;
import com.kk.sleep.Gallery.gift.GiftListFragment;
import com.kk.sleep.Gallery.ui.GalleryActivity;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** A user's profile ("space"), their gift wall and their achievements. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void profileShowsTheUserAndFollowReachesTheServer() throws Exception {
        final User sleeper = login("13910000001", "sleeper", 1);
        final User me = login("13910000002", "visitor", 0);
        Intent intent = new Intent(SleepApplication.getInstance(), GalleryActivity.class)
                .putExtra("account_id", sleeper.getAccount_id()).putExtra("TYPE", 1);
        FragmentActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.dynamic_gallery);
        waitUntil(() -> "sleeper".equals(textInList(list, R.id.space_nickname)));
        assertEquals("sleeper", textInList(list, R.id.space_nickname));
        inList(list, R.id.space_attention_tv).performClick();
        waitUntil(() -> !server().getStore().where("attentions", "from_account_id", String.valueOf(me.getAccount_id())).isEmpty());
        assertEquals(String.valueOf(sleeper.getAccount_id()), server().getStore()
                .where("attentions", "from_account_id", String.valueOf(me.getAccount_id())).get(0).get("to_account_id").getAsString());
    }

    @Test
    public void giftWallSendsAGiftToASleeper() throws Exception {
        final User sleeper = login("13910000003", "gifted", 1);
        User me = login("13910000004", "giver", 0);
        account(me.getAccount_id()).addProperty("time_capsule_balance", 10);
        Intent intent = new Intent(SleepApplication.getInstance(), GiftActivity.class).putExtra("send_to_gift_user", sleeper);
        FragmentActivity activity = Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
        final GiftListFragment wall = (GiftListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        waitUntil(() -> !server().getStore().table("gifts").isEmpty() || tapFirstGift(wall));
        waitUntil(() -> !server().getStore().where("gifts", "to_account_id", String.valueOf(sleeper.getAccount_id())).isEmpty());
        assertEquals(1, server().getStore().where("gifts", "to_account_id", String.valueOf(sleeper.getAccount_id())).size());
        assertEquals(9.0, account(me.getAccount_id()).get("time_capsule_balance").getAsDouble(), 0.001);
    }

    /** Taps the first gift of the first category (row 0 is the category title) and then "赠送". */
    private static boolean tapFirstGift(GiftListFragment wall) {
        try {
            wall.onItemClick2(wall.getView(), 1);
        } catch (IndexOutOfBoundsException notLoadedYet) {
            return false;
        }
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null) {
            return false;
        }
        popup.getContentView().findViewById(R.id.gift_list_send_gift_btn).performClick();
        return true;
    }

    @Test
    public void achievementsWithoutAUserCloseWithANotice() {
        FragmentActivity activity = Robolectric.buildActivity(FruitionListActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("获取参数id失败，无法显示他/她的成就列表", ShadowToast.getTextOfLatestToast());
    }
}
