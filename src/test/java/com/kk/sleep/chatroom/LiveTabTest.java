/*
 * Drives the main screen's live tab against data seeded through MineTestSupport's server store.
 * Rooms and tickets are inserted first, and the viewer logs in before MainActivity is built. Each
 * test clicks the live tab and waits through commonList until the tab's common-room page exists.
 * It then checks what that page shows or which activity a click starts, read from Robolectric's
 * record of started intents.
 */
package com.kk.sleep.chatroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.chatroom.activity.LiveRoomActivity;
import com.kk.sleep.chatroom.activity.LiveRoomListFragment;
import com.kk.sleep.main.MainActivity;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's live tab: the open common rooms as cards; a card leads into its room. */
@RunWith(RobolectricTestRunner.class)
public class LiveTabTest {

    @Test
    public void liveTabListsTheOpenRoomsRanksTheirAnchorsAndACardEntersItsRoom() throws Exception {
        User anchor = MineTestSupport.login("1390000500", "Anchor", 1);
        // The store fills in room_id on insert; later lines read it back to link the ticket and to
        // check the intent extra.
        JsonObject room = MineTestSupport.server().getStore().insert("rooms", "room_id", new JsonObject());
        room.addProperty("account_id", anchor.getAccount_id());
        room.addProperty("anchor_id", anchor.getAccount_id());
        room.addProperty("title", "深夜电台");
        room.addProperty("type", 0);
        room.addProperty("status", 1);
        JsonObject ticket = MineTestSupport.server().getStore().insert("tickets", null, new JsonObject()); // gifts it received
        ticket.add("room_id", room.get("room_id"));
        // The ticket gives this room a large value, and the rank check below expects the room's
        // anchor to come first.
        ticket.addProperty("value", 1000000);
        MineTestSupport.login("1390000501", "Viewer", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.main_tab_live_rb).performClick();
        final ListView list = commonList(main);
        // Rows load in the background, and the adapter count includes header and footer views, so
        // only a larger count means a room row has arrived. For example, with 1 header and 1
        // footer the count must reach 3.
        MineTestSupport.waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Position headerCount is the first data row, skipping the header views.
        View card = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("深夜电台", ((TextView) card.findViewById(R.id.live_item_title_tv)).getText().toString());
        android.view.ViewGroup rank = (android.view.ViewGroup) main.findViewById(R.id.glamour_rank_layout);
        // The rank strip fills apart from the list, so it needs its own wait.
        MineTestSupport.waitUntil(() -> rank.getChildCount() > 0);
        assertEquals("Anchor", ((TextView) rank.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // The click goes to the card's content area rather than to the card view itself.
        card.findViewById(R.id.ll_content1).performClick();
        // peek leaves the intent in place, so getNextStartedActivity can take it on the next line.
        MineTestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), next.getComponent().getClassName());
        // The roomId extra must equal the id the store assigned; 0 is what comes back if the extra
        // is missing.
        assertEquals(room.get("room_id").getAsInt(), next.getIntExtra("roomId", 0));
    }

    /** The list of the tab's first page (common rooms, live_type 0). */
    private static ListView commonList(MainActivity main) throws Exception {
        // The "live" fragment appears only after the tab click, so this wait keeps the lookup
        // below from returning null.
        MineTestSupport.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("live") != null);
        for (Fragment page : main.getSupportFragmentManager().findFragmentByTag("live").getChildFragmentManager().getFragments()) {
            // Pages are told apart by their live_type argument, and 0 picks the common-room page.
            if (page instanceof LiveRoomListFragment && page.getArguments().getInt("live_type") == 0) {
                return (ListView) page.getView().findViewById(R.id.content);
            }
        }
        // Reaching here fails the test, because no child page matched.
        throw new AssertionError("no common room page");
    }

    @Test
    public void theRankHeaderOpensTheGlamourCharts() throws Exception {
        MineTestSupport.login("1390000502", "Viewer", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_live_rb).performClick();
        // Called only to wait until the common page exists; the list it returns is not used.
        commonList(main);

        main.findViewById(R.id.header).performClick();

        // There is no wait here, so the header click must start ChartsActivity at once.
        assertEquals(com.kk.sleep.charts.ChartsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLiveMenuStartsCreatingACommonLive() throws Exception {
        MineTestSupport.login("1390000503", "Anchor", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_live_rb).performClick();
        commonList(main);
        android.view.ViewGroup menu = (android.view.ViewGroup) main.findViewById(R.id.live_right_bottom_menu);

        // The menu's first child is clicked before the entry tagged "live" is looked up inside the
        // menu.
        menu.getChildAt(0).performClick();
        menu.findViewWithTag("live").performClick();

        // As with the header test, the started activity is read without waiting.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(com.kk.sleep.createlive.activity.CreateLivingActivity.class.getName(), next.getComponent().getClassName());
    }
}
