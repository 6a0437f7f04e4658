/*
 * Covers the hero duel screens against the test server, whose rows the tests create and then edit
 * in place to change a room under the app. Helpers log in with a set bean balance and insert rooms
 * built from a copy of a stored hero card. Other helpers wait for list rows or a submit dialog, or
 * open the room screen with a room passed as a parsed extra. The tests check the lobby and
 * my-battles lists, cancelling a room and win marks in my battles, and the history list. They also
 * check creating and joining a room, a stake above the balance, and a refresh that shows who
 * joined.
 */
package com.kk.sleep.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.Gallery.ui.GalleryActivity;
import com.kk.sleep.R;
import com.kk.sleep.game.hero.HeroGameListActivity;
import com.kk.sleep.game.hero.bean.HeroRoomInfo;
import com.kk.sleep.game.hero.ui.HeroGameHistoryActivity;
import com.kk.sleep.game.hero.ui.HeroRoomCreateActivity;
import com.kk.sleep.game.hero.ui.MyHeroListFragment;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.model.User;
import com.kk.sleep.stubserver.StubStore;
import com.kk.sleep.view.SwipeRefreshLayout.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The hero duel: lobby, my battles, history, creating a room (draw, stake) and joining one. */
@RunWith(RobolectricTestRunner.class)
public class HeroTest {

    private static StubStore store() throws Exception {
        return MineTestSupport.server().getStore();
    }

    /**
     * The nickname is Hero plus the contact from index 9 on, so 13900000911 gives Hero11; the
     * balance is written into the server's account row and a second login picks it up.
     */
    private static User login(String contact, int beans) throws Exception {
        User user = MineTestSupport.login(contact, "Hero" + contact.substring(9), 0);
        MineTestSupport.account(user.getAccount_id()).addProperty("red_bean_balance", beans);
        return MineTestSupport.relogin(contact);
    }

    /** An open room of another player who staked 10 beans on the strongest card. */
    private static JsonObject openRoom(int ownerId, int status) throws Exception {
        // The card is deep-copied so the shared row in hero_cards is left unchanged.
        JsonObject master = store().table("hero_cards").get(3).deepCopy();
        master.addProperty("account_id", ownerId);
        master.addProperty("nickname", "Owner");
        master.addProperty("filling_val", 10);
        master.addProperty("is_win", false);
        JsonObject room = new JsonObject();
        room.addProperty("status", status);
        room.addProperty("winner", 0);
        room.add("master_info", master);
        // The returned row is live, so later edits to it change what the app loads for this room.
        return store().insert("hero_rooms", "game_key", room);
    }

    /**
     * Waits for an adapter with more rows than its headers plus one; callers then subtract 2 from
     * the count to get the number of data rows.
     */
    private static ListView waitForRows(final View root) throws Exception {
        final ListView list = (ListView) root.findViewById(R.id.lv_hero_list);
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1;
            }
        });
        // Builds the first data row's view once so its binding runs before the list is returned.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        return list;
    }

    /**
     * Opens the room screen with a status and a victory percent of 0, passing room, when given, as
     * a parsed HeroRoomInfo under room_info; the screen counts as ready once its loading layout is
     * not visible.
     */
    private static HeroRoomCreateActivity openRoomScreen(int status, JsonObject room) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeroRoomCreateActivity.class);
        intent.putExtra("room_status", status);
        intent.putExtra("victory_percent", 0);
        if (room != null) {
            intent.putExtra("room_info", (HeroRoomInfo) HttpRequestHelper.parseJson(room.toString(), HeroRoomInfo.class));
        }
        final HeroRoomCreateActivity activity = Robolectric.buildActivity(HeroRoomCreateActivity.class, intent).setup().get();
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return activity.findViewById(R.id.loading_layout).getVisibility() != View.VISIBLE;
            }
        });
        return activity;
    }

    /**
     * The confirmation dialog can open after an asynchronous step, so this waits for a showing
     * dialog that actually has a submit button before clicking it.
     */
    private static void submitLatestDialog() throws Exception {
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_sumbit_btn) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();
    }

    /**
     * Polls the live store row until the app's request has added the field.
     */
    private static void waitFor(final JsonObject row, final String field) throws Exception {
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return row.has(field);
            }
        });
    }

    @Test
    public void lobbyListsOpenRoomsAndMyBattlesTabListsMine() throws Exception {
        User me = login("13900000911", 100);
        // An owner 1000 ids above mine gives another player's room next to one of my own, both
        // with status 1.
        openRoom(me.getAccount_id() + 1000, 1);
        openRoom(me.getAccount_id(), 1);
        HeroGameListActivity activity = Robolectric.buildActivity(HeroGameListActivity.class).setup().get();

        // Subtracting 2 leaves the data rows, and both rooms appear in the lobby.
        assertEquals(2, waitForRows(activity.findViewById(R.id.hero_viewpager)).getAdapter().getCount() - 2);
        activity.findViewById(R.id.myhero_btn).performClick();
        View mine = null;
        // The last MyHeroListFragment among the fragments supplies the my-battles view; it stays
        // null if none is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            mine = f instanceof MyHeroListFragment ? f.getView() : mine;
        }
        // Only my own room is listed under my battles.
        assertEquals(1, waitForRows(mine).getAdapter().getCount() - 2);
    }

    @Test
    public void cancellingADrawnBattleInMyBattlesEndsItAndUpdatesTheRow() throws Exception {
        User me = login("13900000917", 0);
        // A status 0 room with no stake is the drawn battle this test cancels.
        final JsonObject room = openRoom(me.getAccount_id(), 0);
        room.getAsJsonObject("master_info").addProperty("filling_val", 0);
        HeroGameListActivity activity = Robolectric.buildActivity(HeroGameListActivity.class).setup().get();
        activity.findViewById(R.id.myhero_btn).performClick();
        View mine = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            mine = f instanceof MyHeroListFragment ? f.getView() : mine;
        }
        final ListView list = waitForRows(mine);
        final int row = list.getHeaderViewsCount();
        list.getAdapter().getView(row, null, list).findViewById(R.id.first_hero).findViewById(R.id.cancel).performClick();
        // Waits until the adapter's own item reports status 4, so both the store and the list are
        // checked after the cancel completes.
        MineTestSupport.waitUntil(() -> ((HeroRoomInfo) list.getAdapter().getItem(row)).status == 4);

        assertEquals(4, room.get("status").getAsInt());
        assertEquals(4, ((HeroRoomInfo) list.getAdapter().getItem(row)).status);
        // The stake controls are hidden for the cancelled room.
        assertEquals(View.GONE, list.getAdapter().getView(row, null, list).findViewById(R.id.first_hero)
                .findViewById(R.id.add_battle_value_layout).getVisibility());
    }

    @Test
    public void myBattlesRowOfAnEndedBattleTheOwnerDidNotWinShowsNoWinFromARecycledRow() throws Exception {
        User me = login("13900000918", 0);
        // One room in status 3 that the owner won against a partner who did not, and a second room
        // in status 4 with winner 0 and no partner.
        JsonObject won = openRoom(me.getAccount_id(), 3);
        won.getAsJsonObject("master_info").addProperty("is_win", true);
        JsonObject partner = store().table("hero_cards").get(0).deepCopy();
        partner.addProperty("account_id", me.getAccount_id() + 3000);
        partner.addProperty("filling_val", 10);
        partner.addProperty("is_win", false);
        won.add("parter_info", partner);
        won.addProperty("winner", 1);
        openRoom(me.getAccount_id(), 4);
        HeroGameListActivity activity = Robolectric.buildActivity(HeroGameListActivity.class).setup().get();
        activity.findViewById(R.id.myhero_btn).performClick();
        View mine = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            mine = f instanceof MyHeroListFragment ? f.getView() : mine;
        }
        final ListView list = waitForRows(mine);
        // Both rooms must be listed before their positions are compared.
        MineTestSupport.waitUntil(() -> list.getAdapter().getCount() - 2 == 2);
        int first = list.getHeaderViewsCount();
        // The list order is not relied on: the won room is whichever of the two data rows has
        // status 3.
        int wonRow = ((HeroRoomInfo) list.getAdapter().getItem(first)).status == 3 ? first : first + 1;
        View row = list.getAdapter().getView(wonRow, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.first_hero).findViewById(R.id.battle_win).getVisibility());

        // The won row's view is passed back as convertView for the other room, so the checks show
        // that the win marks and the end tip are reset rather than carried over.
        row = list.getAdapter().getView(wonRow == first ? first + 1 : first, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.first_hero).findViewById(R.id.battle_win).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.second_hero).findViewById(R.id.battle_win).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.first_hero).findViewById(R.id.tips_end).getVisibility());
    }

    @Test
    public void historyListsSettledRooms() throws Exception {
        login("13900000912", 0);
        // A status 3 room of owner 1, with the owner's card also copied in as the partner, is the
        // settled duel the history must list.
        JsonObject room = openRoom(1, 3);
        room.add("parter_info", room.get("master_info").deepCopy());
        Activity activity = Robolectric.buildActivity(HeroGameHistoryActivity.class).setup().get();

        // The list is looked up from the window's decor view.
        ListView list = waitForRows(activity.getWindow().getDecorView());
        assertEquals("Owner", ((HeroRoomInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).master_info.nickname);
    }

    @Test
    public void creatingARoomDrawsACardAndStakesBeans() throws Exception {
        User me = login("13900000913", 100);
        HeroRoomCreateActivity activity = openRoomScreen(0, null);
        activity.findViewById(R.id.first_hero).findViewById(R.id.extract_hero_card).performClick();
        // The room count is taken before submitting, so once the table grows the new room is the
        // row at that index.
        final int before = store().table("hero_rooms").size();
        submitLatestDialog();
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() throws Exception {
                // Waiting for the dialog to close as well means the whole draw request has
                // finished.
                return store().table("hero_rooms").size() > before && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        JsonObject room = store().table("hero_rooms").get(before);
        assertEquals(me.getAccount_id(), room.getAsJsonObject("master_info").get("account_id").getAsInt());
        // The draw costs the price the dialog shows.
        assertEquals(100 - Integer.parseInt(activity.getString(R.string.extract_card_bean_price)),
                MineTestSupport.account(me.getAccount_id()).get("red_bean_balance").getAsInt());

        // Stakes on the new room's owner card; the live master_info row is polled until its
        // filling value is positive.
        activity.findViewById(R.id.first_hero).findViewById(R.id.add_battle_value).performClick();
        submitLatestDialog();
        final JsonObject master = room.getAsJsonObject("master_info");
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return master.get("filling_val").getAsInt() > 0;
            }
        });
        assertTrue(master.get("filling_val").getAsInt() > 0);
    }

    @Test
    public void joiningARoomDrawsACardAndSettlesTheDuel() throws Exception {
        User me = login("13900000914", 100);
        // Another player's open room, joined by drawing into the second card slot.
        JsonObject room = openRoom(me.getAccount_id() + 1000, 1);
        HeroRoomCreateActivity activity = openRoomScreen(1, room);
        activity.findViewById(R.id.second_hero).findViewById(R.id.extract_hero_card).performClick();
        submitLatestDialog();
        // parter_info is added to the room row when the join is stored; the duel is then settled
        // at status 3 with me as the partner.
        waitFor(room, "parter_info");

        assertEquals(3, room.get("status").getAsInt());
        assertEquals(me.getAccount_id(), room.getAsJsonObject("parter_info").get("account_id").getAsInt());
    }

    @Test
    public void stakingMoreBeansThanTheBalanceOffersARecharge() throws Exception {
        // With 0 beans and nothing staked yet, the stake request must be refused with a recharge
        // alert.
        User me = login("13900000915", 0);
        JsonObject room = openRoom(me.getAccount_id(), 1);
        room.getAsJsonObject("master_info").addProperty("filling_val", 0);
        HeroRoomCreateActivity activity = openRoomScreen(1, room);
        activity.findViewById(R.id.first_hero).findViewById(R.id.add_battle_value).performClick();
        submitLatestDialog();
        // The alert dialog is recognised by its alert_content view.
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.alert_content) != null;
            }
        });

        // The stored stake stays at 0.
        assertEquals(0, room.getAsJsonObject("master_info").get("filling_val").getAsInt());
        assertEquals("您的哄豆余额不足，请尽快兑换哟~",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_content)).getText().toString());
    }

    @Test
    public void refreshingAWatchedRoomShowsWhoJoinedAndTheirAvatarOpensTheirPage() throws Exception {
        User me = login("13900000916", 0);
        JsonObject room = openRoom(me.getAccount_id(), 1);
        final HeroRoomCreateActivity activity = openRoomScreen(1, room);
        // After the screen has loaded, the stored room is changed to hold a challenger 2000 ids
        // above mine who joined and lost, settled at status 3.
        JsonObject partner = store().table("hero_cards").get(0).deepCopy();
        partner.addProperty("account_id", me.getAccount_id() + 2000);
        partner.addProperty("nickname", "Challenger");
        partner.addProperty("filling_val", 10);
        partner.addProperty("is_win", false);
        room.add("parter_info", partner);
        room.addProperty("status", 3);
        room.addProperty("winner", 1);
        ((SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // The first fragment is refreshed by hand through its OnRefreshListener, and the avatar
        // click is repeated on each check until a start is recorded; peekNextStartedActivity
        // leaves that intent to be read below.
        MineTestSupport.waitUntil(() -> {
            activity.findViewById(R.id.second_hero).findViewById(R.id.user_icon).performClick();
            return shadowOf(activity).peekNextStartedActivity() != null;
        });

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), page.getComponent().getClassName());
        // The started page carries the challenger's account id.
        assertEquals(me.getAccount_id() + 2000, page.getIntExtra("account_id", 0));
    }
}
