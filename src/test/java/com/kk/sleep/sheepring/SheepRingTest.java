/*
 * Opens the home feed the way the app starts: EntryActivity with ACTION_MAIN, then MainActivity
 * built from the intent the entry screen starts. openHome sets the main and list fields, which
 * users(), last() and the tests read, so it must run first in each test. waitForUsers polls until
 * the count of data rows falls in a range. Tests seed accounts through MineTestSupport and the
 * stub server's store. The paging and reload tests remove their extra rows at the end so later
 * feeds are not affected. find searches a fragment tree for a dialog class.
 */
package com.kk.sleep.sheepring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.kk.sleep.Gallery.ui.GalleryActivity;
import com.kk.sleep.R;
import com.kk.sleep.game.spy.SpyMatchActivity;
import com.kk.sleep.game.spy.dialog.SpyGuideDialog;
import com.kk.sleep.main.MainActivity;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.model.AttentionInfo;
import com.kk.sleep.model.User;
import com.kk.sleep.sheepring.ui.AttentionView;
import com.kk.sleep.sheepring.ui.SheepSelectView;
import com.kk.sleep.splash.ui.EntryActivity;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home feed (SheepRingFragment, first page of the main screen's first tab), opened from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SheepRingTest {

    /**
     * Both fields are set by openHome; users() and last() fail with a NullPointerException before
     * it runs.
     */
    private MainActivity main;
    private ListView list;

    private void openHome() throws Exception {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Whatever screen the entry chose to start is the one built here, so the test follows the
        // app's own start-up routing.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        list = (ListView) main.findViewById(R.id.sheep_listview);
        // One to fifty users is what a loaded first page can hold; the paging test later expects
        // exactly fifty before it asks for more.
        waitForUsers(1, 50);
    }

    private void waitForUsers(final int min, final int max) throws Exception {
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return users() >= min && users() <= max;
            }
        });
    }

    private int users() {
        // Counts only data rows. For example, an adapter count of 53 with two headers and one
        // footer gives 50 users.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The last user listed (accounts are listed in the order they signed up; the user's own is left out). */
    private User last() {
        // The last data row's position is the header count plus users minus one; with 2 headers
        // and 50 users that is 51.
        return (User) list.getAdapter().getItem(list.getHeaderViewsCount() + users() - 1);
    }

    @Test
    public void theHomeFeedListsTheOtherUsers() throws Exception {
        User other = MineTestSupport.login("13900000801", "Sheep", 0);
        // The row returned by account() is edited in place, and the feed is expected to show the
        // added description.
        MineTestSupport.account(other.getAccount_id()).addProperty("description", "晚安");
        MineTestSupport.login("13900000802", "Me", 0);

        openHome();

        assertEquals("Sheep", last().getNickname());
        assertEquals("晚安", last().getDescription());
        // The index turns on the square's game entries that the app config offers.
        assertTrue(com.kk.sleep.utils.PreferenceUtils.getBoolean(main, com.kk.sleep.base.PrefKeys.showHero, false));
        assertTrue(com.kk.sleep.utils.PreferenceUtils.getBoolean(main, com.kk.sleep.base.PrefKeys.showDragon, false));
    }

    @Test
    public void tappingTheFooterLoadsTheNextPageOfUsers() throws Exception {
        List<JsonObject> rows = new ArrayList<>();
        // Fifty-one rows fill one page of fifty and leave one for the next page.
        for (int i = 0; i < 51; i++) {
            JsonObject row = MineTestSupport.server().getStore().object("new_account");
            row.addProperty("nickname", "Sheep" + i);
            row.addProperty("gender", "f");
            // insert returns the stored row, which is kept so the same object can be removed at
            // the end.
            rows.add(MineTestSupport.server().getStore().insert("accounts", "account_id", row));
        }
        MineTestSupport.login("13900000803", "Me", 0);
        openHome();
        // The first page must be exactly full before the footer is tapped.
        waitForUsers(50, 50);

        ((XListView) list).getXListViewFooter().performClick();
        // After the footer tap, the list must grow past fifty but stay within two pages.
        waitForUsers(51, 100);

        // Sheep50, the last row seeded, is expected at the end because only the second page holds
        // it.
        assertEquals("Sheep50", last().getNickname());
        // Removing the seeded rows keeps later tests' feeds from being paged by them.
        for (JsonObject row : rows) {
            MineTestSupport.server().getStore().remove("accounts", row);
        }
    }

    @Test
    public void choosingAFeelingListsOnlyTheUsersWhoFeelIt() throws Exception {
        MineTestSupport.login("13900000804", "Single", 0);
        User inLove = MineTestSupport.login("13900000805", "InLove", 0);
        // Gives this one account the emotion value that the feeling at row 3 is expected to
        // select.
        MineTestSupport.account(inLove.getAccount_id()).addProperty("emotion", "2");
        MineTestSupport.login("13900000806", "Me", 0);
        openHome();

        ((SheepSelectView) main.findViewById(R.id.sheep_selectview)).getSelectTv().performClick();
        ListView feelings = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_feeling_state_list);
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the dialog lays its rows out
        // Row 3 must carry the feeling's label; the check guards against clicking the wrong row.
        assertEquals("恋爱", ((android.widget.TextView) feelings.getChildAt(3)).getText().toString());
        // The click passes row 3's view, position 3 and id 3.
        feelings.performItemClick(feelings.getChildAt(3), 3, 3);
        // Exactly one user must remain, the one whose emotion was set.
        waitForUsers(1, 1);

        // The chosen feeling's label is also expected to replace the selector's text.
        assertEquals("恋爱", ((SheepSelectView) main.findViewById(R.id.sheep_selectview)).getSelectTv().getText().toString());
        assertEquals("InLove", last().getNickname());
    }

    @Test
    public void signingInFromTheHomeIconIsKeptAtTheServer() throws Exception {
        MineTestSupport.login("13900000807", "Other", 0);
        User me = MineTestSupport.login("13900000808", "Me", 0);
        openHome();
        final View sign = main.findViewById(R.id.sheep_header_sign_iv);

        sign.performClick();
        // The sign dialog may appear after a server answer, so the test polls for a dialog that
        // has the sign button.
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sign_btn) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.sign_btn).performClick();
        // The header sign icon is hidden once signing in succeeds, which marks the request as
        // finished.
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return sign.getVisibility() == View.GONE;
            }
        });

        // The server's account row must record a streak of one sign-in.
        assertEquals(1, MineTestSupport.account(me.getAccount_id()).get("sign_continue_num").getAsInt());
        assertEquals(View.GONE, sign.getVisibility());
    }

    @Test
    public void theSpyEntryShowsItsGuideOnceThenOpensTheMatch() throws Exception {
        MineTestSupport.login("13900000809", "Other", 0);
        MineTestSupport.login("13900000810", "Me", 0);
        openHome();
        View spy = main.findViewById(R.id.sheep_spy_iv);
        // The spy entry must be visible before it is tapped.
        assertEquals(View.VISIBLE, spy.getVisibility());

        spy.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The guide may be added inside a child fragment, so find walks the whole fragment tree.
        // No activity may start on this first tap.
        assertEquals(true, find(main.getSupportFragmentManager(), SpyGuideDialog.class));
        assertNull(shadowOf(main).getNextStartedActivity());

        // A second tap skips the guide and starts SpyMatchActivity.
        spy.performClick();
        assertEquals(SpyMatchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doubleTappingTheHomeTabReloadsTheFeed() throws Exception {
        MineTestSupport.login("13900000811", "Other", 0);
        MineTestSupport.login("13900000812", "Me", 0);
        openHome();
        // Counts the users before the new account is added, so the reload must show exactly one
        // more.
        int before = users();
        JsonObject late = MineTestSupport.server().getStore().object("new_account");
        late.addProperty("nickname", "Late");
        late.addProperty("gender", "f");
        MineTestSupport.server().getStore().insert("accounts", "account_id", late);

        // Two taps on the already selected home tab reload the feed; a single tap is not expected
        // to.
        main.findViewById(R.id.main_tab_sheep_rb).performClick();
        main.findViewById(R.id.main_tab_sheep_rb).performClick();
        waitForUsers(before + 1, before + 1);

        assertEquals("Late", last().getNickname());
        // Removes the late account so other tests' counts are unaffected.
        MineTestSupport.server().getStore().remove("accounts", late);
    }

    @Test
    public void moreLiveRoomsOpensTheLiveTab() throws Exception {
        MineTestSupport.login("13900000814", "Other", 0);
        MineTestSupport.login("13900000813", "Me", 0);
        openHome();

        // The live-room header switches the main screen to the live tab.
        main.findViewById(R.id.sheep_header_live_room_rl).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(true, ((android.widget.RadioButton) main.findViewById(R.id.main_tab_live_rb)).isChecked());
        // Both the radio button and the fragment tagged "live" must reflect the switch.
        assertEquals(true, main.getSupportFragmentManager().findFragmentByTag("live").isVisible());
    }

    @Test
    public void tappingAFollowedUserInTheStripOpensTheirProfile() throws Exception {
        // The follow strip is built on its own in a plain activity with null attributes, so no
        // feed or server is involved.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AttentionView strip = new AttentionView(host, null);
        User followed = new User();
        followed.setAccount_id(4242);
        followed.setNickname("Followed");
        AttentionInfo info = new AttentionInfo();
        info.setObjects(Collections.singletonList(followed));
        // One followed user with account id 4242 gives the grid a single cell.
        strip.setAttentionList(info);

        GridView grid = (GridView) strip.findViewById(R.id.attention_gridview);
        // getView builds the cell's view so the click passes a real row view.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives the followed user's id as the "account_id" extra; 0 as the
        // default would expose a missing extra.
        assertEquals(4242, profile.getIntExtra("account_id", 0));
    }

    /**
     * Depth-first search: each fragment is tested against type, then its child fragments are
     * searched. The method returns true at the first match and false only after the whole tree has
     * been walked.
     */
    private static boolean find(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) || find(fragment.getChildFragmentManager(), type)) {
                return true;
            }
        }
        return false;
    }
}
