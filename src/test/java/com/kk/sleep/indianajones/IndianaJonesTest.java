/*
 * Checks the treasure rooms against the stub server's store, reached through MineTestSupport. Each
 * test logs in a user, sometimes sets that user's bean balance on the stored account, and builds
 * the room activity. It then clicks through the views and polls the store or the views with
 * waitUntil until the server's answer has arrived. Every test uses the room row "db1", and its
 * apply_info array counts the taken slots, so a rob shows up as one more entry there. The last
 * test adds an entry to that array itself and removes it again in a finally block.
 */
package com.kk.sleep.indianajones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseXListView;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.model.IndianaJonesWinnerModel;
import com.kk.sleep.model.User;
import com.kk.sleep.square.SquareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The treasure rooms (started from their own activity): robbing an empty slot pays its beans and
 * takes the slot at the server; without beans nothing is taken; a room's history lists its winners.
 */
@RunWith(RobolectricTestRunner.class)
public class IndianaJonesTest {

    /**
     * Looks the room up by duobao_id on every call, so each read reflects what the store holds at
     * that moment, and edits to its apply_info array go to the store's row.
     */
    private static JsonObject room(String id) throws Exception {
        return MineTestSupport.server().getStore().find("duobao", "duobao_id", id);
    }

    /**
     * Needs a grid with at least one empty slot: if every header is visible, nothing is clicked
     * and the confirm step below acts on whatever dialog was shown last.
     */
    private static void rob(final IndianaJonesRoomActivity activity) throws Exception {
        // The grid appears only once the rooms have loaded from the server, so its absence means
        // the answer has not arrived yet.
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return activity.findViewById(R.id.ij_room_gv) != null;
            }
        });
        ViewGroup slots = (ViewGroup) activity.findViewById(R.id.ij_room_gv);
        for (int i = 0; i < slots.getChildCount(); i++) {
            // A visible header marks a taken slot (aTakenSlotOpensItsRobbersProfile clicks that
            // header), so the first slot without one is robbed.
            if (slots.getChildAt(i).findViewById(R.id.ij_rob_header_iv).getVisibility() != View.VISIBLE) {
                slots.getChildAt(i).findViewById(R.id.ij_rob_rob_iv).performClick();
                break;
            }
        }
        // The rob click opens a confirmation dialog, and only confirming it sends the rob to the
        // server.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_sumbit_btn).performClick();
    }

    @Test
    public void robbingAnEmptySlotPaysBeansAndTakesTheSlot() throws Exception {
        User user = MineTestSupport.login("13900000301", "Robber", 0);
        final JsonObject account = MineTestSupport.account(user.getAccount_id());
        // A balance of 50 beans with an expected 40 afterwards means this room charges 10 per rob:
        // 50 − 10 = 40.
        account.addProperty("red_bean_balance", 50);
        int before = room("db1").getAsJsonArray("apply_info").size();

        rob(Robolectric.buildActivity(IndianaJonesRoomActivity.class).setup().get());
        // The balance falling below 50 is the sign that the server has handled the rob, so the
        // assertions wait for it.
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return account.get("red_bean_balance").getAsDouble() < 50;
            }
        });

        assertEquals(40.0, account.get("red_bean_balance").getAsDouble(), 0.001);
        assertEquals(before + 1, room("db1").getAsJsonArray("apply_info").size());
    }

    @Test
    public void robbingWithoutBeansShowsTheEmptyBalanceAlertAndTakesNothing() throws Exception {
        User user = MineTestSupport.login("13900000302", "Poor", 0);
        MineTestSupport.account(user.getAccount_id()).addProperty("red_bean_balance", 0);
        int before = room("db1").getAsJsonArray("apply_info").size();
        // A one-element array lets the anonymous Condition hand back the dialog it found.
        final Dialog[] shown = new Dialog[1];

        rob(Robolectric.buildActivity(IndianaJonesRoomActivity.class).setup().get());
        // Kept so the wait below can tell the confirmation apart from the alert that follows it.
        final Dialog confirm = ShadowDialog.getLatestDialog();
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                shown[0] = ShadowDialog.getLatestDialog();
                // Waits for a different dialog that is showing and has an alert_content view,
                // which is the balance alert rather than the confirmation.
                return shown[0] != confirm && shown[0].isShowing() && shown[0].findViewById(R.id.alert_content) != null;
            }
        });

        assertEquals("", ((TextView) shown[0].findViewById(R.id.alert_content)).getText().toString());
        // An unchanged apply_info size shows that the server took no slot.
        assertEquals(before, room("db1").getAsJsonArray("apply_info").size());
    }

    @Test
    public void aRoomsHistoryListsItsPastWinners() throws Exception {
        MineTestSupport.login("13900000303", "Viewer", 0);
        // Inserted with a null key name, and given the type of room db1 below, so that the history
        // for that room's type lists this winner.
        JsonObject win = MineTestSupport.server().getStore().insert("duobao_history", null, new JsonObject());
        win.addProperty("type", room("db1").get("type").getAsInt());
        win.addProperty("number_str", 7);
        win.addProperty("winner_nickname", "Lucky");
        win.addProperty("winner_gender", "f");
        final IndianaJonesRoomActivity rooms = Robolectric.buildActivity(IndianaJonesRoomActivity.class).setup().get();
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return rooms.findViewById(R.id.ij_room_history_tv) != null;
            }
        });

        // The click only records an Intent; Robolectric starts nothing, so the history activity is
        // built by hand from the next started Intent.
        rooms.findViewById(R.id.ij_room_history_tv).performClick();
        IndianaJonesHistoryActivity history = Robolectric.buildActivity(IndianaJonesHistoryActivity.class,
                shadowOf(rooms).getNextStartedActivity()).setup().get();
        final ListView list = ((BaseXListView) history.findViewById(R.id.indiana_history_list)).getListView();
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                // The adapter's count includes header and footer views, so the wait goes on until
                // at least one data row exists beyond them.
                return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });

        // Data rows start after the header views, so this index is the first winner.
        IndianaJonesWinnerModel first = (IndianaJonesWinnerModel) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("Lucky", first.getWinner_nickname());
    }

    @Test
    public void theTitleOpensTheRulesAndTheHeaderTheSquare() throws Exception {
        MineTestSupport.login("13900000304", "Reader", 0);
        IndianaJonesRoomActivity rooms = Robolectric.buildActivity(IndianaJonesRoomActivity.class).setup().get();

        // The rules Intent is taken before the second click because getNextStartedActivity removes
        // each Intent from the queue in order.
        rooms.findViewById(R.id.common_right_iv).performClick();
        Intent rules = shadowOf(rooms).getNextStartedActivity();
        rooms.findViewById(R.id.header_view).performClick();

        // Only the part before "?" is compared, so query parameters added to the URL do not
        // matter.
        assertEquals(ApiUrls.getTreasureUrl().split("\\?")[0], rules.getStringExtra("key_url").split("\\?")[0]);
        assertEquals(SquareActivity.class.getName(), shadowOf(rooms).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTakenSlotOpensItsRobbersProfile() throws Exception {
        User robber = MineTestSupport.login("13900000305", "Taken", 0);
        // A taken entry for the logged-in robber at position 2, added straight into the room's
        // apply_info array.
        JsonObject apply = new JsonObject();
        apply.addProperty("account_id", robber.getAccount_id());
        apply.addProperty("type", 0);
        apply.addProperty("position", 2);
        room("db1").getAsJsonArray("apply_info").add(apply);
        // The finally block takes the entry out again so that later tests see db1 with the same
        // slots as before.
        try {
            final IndianaJonesRoomActivity rooms = Robolectric.buildActivity(IndianaJonesRoomActivity.class).setup().get();
            final View[] header = new View[1];
            MineTestSupport.waitUntil(new MineTestSupport.Condition() {
                public boolean holds() {
                    ViewGroup slots = (ViewGroup) rooms.findViewById(R.id.ij_room_gv);
                    // The grid may not exist yet, so a null grid just keeps the wait going; if
                    // several headers are visible, the last one wins.
                    for (int i = 0; slots != null && i < slots.getChildCount(); i++) {
                        View view = slots.getChildAt(i).findViewById(R.id.ij_rob_header_iv);
                        if (view.getVisibility() == View.VISIBLE) {
                            header[0] = view;
                        }
                    }
                    return header[0] != null;
                }
            });

            header[0].performClick();

            // The profile Intent must carry the robber's account_id; 0 is the fallback when the
            // extra is missing.
            assertEquals(robber.getAccount_id(), shadowOf(rooms).getNextStartedActivity().getIntExtra("account_id", 0));
        } finally {
            room("db1").getAsJsonArray("apply_info").remove(apply);
        }
    }
}
