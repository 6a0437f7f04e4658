/*
 * Tests nickname search on SearchActivity and on the search inside MentionActivity against the
 * shared server. Each test logs in an account whose nickname holds the keyword, then the searching
 * user. It types the keyword and submits with an Enter key-up event, then waits for the count
 * text, a result row or the empty-result text. The gender test starts the search from a choice in
 * the filter dialog rather than from Enter.
 */
package com.kk.sleep.search;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.mention.MentionActivity;
import com.kk.sleep.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Searching users by nickname: the search screen and the mention picker's search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void enterSearchesAndCountsTheMatchingUsers() throws Exception {
        // The keyword is part of this nickname; the count below relies on no other stored nickname
        // containing it.
        login("13800000051", "星空哄睡师", 1);
        login("13800000052", "seeker", 0);
        final Activity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText search = (EditText) activity.findViewById(R.id.search_et);
        search.setText("星空");
        // Only the key-up event is sent, so the search must be triggered on key up.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        final TextView count = (TextView) activity.findViewById(R.id.search_count_tv);
        waitUntil(() -> count.getText().toString().startsWith("共为你"));
        // The count text embeds the number of matches, 1 here for the single account whose
        // nickname has the keyword.
        assertEquals("共为你搜索到1条结果", count.getText().toString());
    }

    @Test
    public void mentionPickerFindsAUserBySearchAndReturnsTheTappedOne() throws Exception {
        User star = login("13800000053", "月亮哄睡师", 1);
        login("13800000054", "picker", 0);
        Activity activity = Robolectric.buildActivity(MentionActivity.class).setup().get();
        // The right-hand icon switches the picker to search mode; the idle lets the search field
        // appear before it is used.
        activity.findViewById(R.id.common_right_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText search = (EditText) activity.findViewById(R.id.search_et);
        search.setText("月亮");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        final ListView list = (ListView) activity.findViewById(R.id.search_list);
        // Results exist once the adapter holds more rows than the list's header and footer views.
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first data row sits at the position just after the headers, for example position 1
        // with one header view. The view is passed as null and the id as 0.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picker returns the tapped user's id under "extras_mention_account_id"; -1 as the
        // default makes a missing extra fail rather than match.
        assertEquals(star.getAccount_id(), shadowOf(activity).getResultIntent().getIntExtra("extras_mention_account_id", -1));
    }

    @Test
    public void genderFilterWithNoMatchQuotesTheKeyword() throws Exception {
        login("13800000055", "filterer", 0);
        Activity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_et)).setText("无此人");
        // Opens the gender filter dialog; choosing row 1 in its list runs the search with the
        // keyword already typed into the field.
        activity.findViewById(R.id.search_select).performClick();
        ListView genders = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.editor_face_chooser_lv);
        genders.performItemClick(null, 1, 0);
        final TextView empty = (TextView) activity.findViewById(R.id.search_empty_text);
        waitUntil(() -> empty.getText().toString().startsWith("没有找到"));
        // With no match, the empty text quotes the typed keyword back.
        assertEquals("没有找到与\"无此人\"相关的结果", empty.getText().toString());
    }
}
