package com.kk.sleep.group;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.kk.sleep.R;
import com.kk.sleep.group.entity.GroupListResponse;
import com.kk.sleep.group.ui.GroupListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The factions list. */
@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

    @Test
    public void factionsFromTheServerAreListed() throws Exception {
        login("13800000021", "looker", 0);
        Activity activity = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.group_list);
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        Object first = list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("晚安部落", ((GroupListResponse.DataBean.FactionsBean) first).getName());
    }
}
