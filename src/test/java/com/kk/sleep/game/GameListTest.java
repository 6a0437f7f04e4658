/*
 * Checks two ways into the games area. One test logs in and waits for the game list to load from
 * the test server. It then taps the first game and expects that game's name and rule to show in
 * the same activity. The other test taps the hero tile of the game centre and checks which
 * activity was started.
 */
package com.kk.sleep.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseXListView;
import com.kk.sleep.game.hero.HeroGameListActivity;
import com.kk.sleep.mine.MineTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game list (opened from the discovery tab's Games entry) and the game centre's tiles. */
@RunWith(RobolectricTestRunner.class)
public class GameListTest {

    @Test
    public void gameListShowsTheServersGamesAndATapOpensTheDetail() throws Exception {
        MineTestSupport.login("13900000901", "Gamer", 0);
        final GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        final ListView list = ((BaseXListView) activity.findViewById(R.id.game_list)).getListView();
        // Loaded means the adapter holds more rows than the list's own header and footer views.
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });

        int first = list.getHeaderViewsCount();
        // The list is never laid out, so the clicked row's view is built with getView; the
        // position is the first data row and the id passed is 0.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                // The rule view exists only once the detail is shown, so its presence marks the
                // switch to the detail.
                return activity.findViewById(R.id.rule) != null;
            }
        });

        assertEquals("谁是卧底", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("找出说着不同词语的卧底", ((TextView) activity.findViewById(R.id.rule)).getText().toString());
    }

    @Test
    public void gameCentreHeroTileOpensTheHeroLobby() throws Exception {
        GameRoomActivity activity = Robolectric.buildActivity(GameRoomActivity.class).setup().get();
        // No login is needed for the tile to start the hero lobby.
        activity.findViewById(R.id.hero_biography).performClick();

        assertEquals(HeroGameListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
