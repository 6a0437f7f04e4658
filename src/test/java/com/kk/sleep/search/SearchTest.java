package com.kk.sleep.search;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.kk.sleep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching users by nickname. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void enterSearchesAndCountsTheMatchingUsers() throws Exception {
        login("13800000051", "星空哄睡师", 1);
        login("13800000052", "seeker", 0);
        final Activity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText search = (EditText) activity.findViewById(R.id.search_et);
        search.setText("星空");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        final TextView count = (TextView) activity.findViewById(R.id.search_count_tv);
        waitUntil(() -> count.getText().toString().startsWith("共为你"));
        assertEquals("共为你搜索到1条结果", count.getText().toString());
    }
}
