package com.kk.sleep.sheepring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.kk.sleep.R;
import com.kk.sleep.main.MainActivity;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.model.User;
import com.kk.sleep.splash.ui.EntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home feed (SheepRingFragment, first page of the main screen's first tab), opened from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SheepRingTest {

    @Test
    public void theHomeFeedListsTheOtherUsers() throws Exception {
        User other = MineTestSupport.login("13900000801", "Sheep", 0);
        MineTestSupport.account(other.getAccount_id()).addProperty("description", "晚安");
        MineTestSupport.login("13900000802", "Me", 0);

        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.sheep_listview);
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });

        User first = (User) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("Sheep", first.getNickname());
        assertEquals("晚安", first.getDescription());
    }
}
