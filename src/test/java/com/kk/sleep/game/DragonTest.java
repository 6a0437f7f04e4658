/*
 * Exercises the dragon draw screens against the test server, with bean balances written straight
 * into its account rows. Helpers log in with a chosen balance, find a dialog that is still
 * showing, and insert an already-opened round whose numbers add up to 6. The tests cover the rules
 * dialog and a card bet on first entry, and where the charge button leads for a guest and for a
 * logged-in user. They also cover the history list and the result dialog shown on entry when an
 * opened round holds one of my bets.
 */
package com.kk.sleep.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.check.ui.CheckActivity;
import com.kk.sleep.base.ui.BaseXListView;
import com.kk.sleep.game.dragon.DragonActivity;
import com.kk.sleep.game.dragon.DragonHistoryActivity;
import com.kk.sleep.game.dragon.dialog.DragonLotteryResultDialog;
import com.kk.sleep.game.dragon.dialog.DragonRulesDialog;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.mine.pruse.SleepBeanExchangeActivity;
import com.kk.sleep.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dragon draw: first visit shows the rules, a bet on a card pays beans, the history lists draws. */
@RunWith(RobolectricTestRunner.class)
public class DragonTest {

    /**
     * Writes the balance into the server's account row after the first login, then logs in again
     * so the returned user and the app see it; the nickname and the 0 are the same for every
     * dragon test.
     */
    private static User login(String contact, int beans) throws Exception {
        User user = MineTestSupport.login(contact, "Knight", 0);
        MineTestSupport.account(user.getAccount_id()).addProperty("red_bean_balance", beans);
        return MineTestSupport.relogin(contact);
    }

    /**
     * ShadowDialog keeps every dialog ever shown, dismissed ones included, so a match must also be
     * showing right now.
     */
    private static boolean shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts an opened round drawn as 1, 2 and 3 with sum 6, the value the history test expects;
     * the returned row carries the dragon_id that bets attach to.
     */
    private static JsonObject openedRound() throws Exception {
        JsonObject round = new JsonObject();
        round.addProperty("opened", 1);
        round.addProperty("num1", 1);
        round.addProperty("num2", 2);
        round.addProperty("num3", 3);
        round.addProperty("sum", 6);
        // end_at is in seconds, the millisecond clock divided by 1000, so the round has just
        // ended.
        round.addProperty("end_at", System.currentTimeMillis() / 1000);
        return MineTestSupport.server().getStore().insert("dragon_rounds", "dragon_id", round);
    }

    @Test
    public void firstVisitShowsTheRulesAndABetOnACardPaysItsBeans() throws Exception {
        User me = login("13900000921", 100);
        final Activity activity = Robolectric.buildActivity(DragonActivity.class).setup().get();
        MineTestSupport.waitUntil(() -> shown(DragonRulesDialog.class));
        assertTrue(shown(DragonRulesDialog.class));

        // Tapping the single-head card opens the weapon dialog, which is then taken as the latest
        // dialog shown.
        activity.findViewById(R.id.card_single_head_dragon).performClick();
        final android.app.Dialog weapons = ShadowDialog.getLatestDialog();
        // The balance label shows the 100 beans set by login.
        assertEquals("哄豆余额：100", ((TextView) weapons.findViewById(R.id.bean_balance)).getText().toString());
        weapons.findViewById(R.id.weapon_first).findViewById(R.id.make).performClick();
        // This is the live account row, read below after the bet has been charged.
        final JsonObject account = MineTestSupport.account(me.getAccount_id());
        // The weapon dialog closes once the bet request has finished, so the store checks come
        // after it.
        MineTestSupport.waitUntil(() -> !weapons.isShowing());

        JsonObject buy = MineTestSupport.server().getStore().find("dragon_buys", "account_id", String.valueOf(me.getAccount_id()));
        assertEquals(0, buy.get("type").getAsInt());
        // The charge equals the stake: for a buy_money of 10 the balance drops from 100 to 90.
        assertEquals(100 - buy.get("buy_money").getAsInt(), account.get("red_bean_balance").getAsInt());
        assertEquals("打造成功，投入" + buy.get("buy_money").getAsInt() + "哄豆", ShadowToast.getTextOfLatestToast());
        // The card's power label sums every type 0 bet in the round, not only this one; bets of 10
        // and 20 in the same round would give 30.
        int total = 0;
        for (JsonObject each : MineTestSupport.server().getStore().where("dragon_buys", "dragon_id", buy.get("dragon_id").getAsString())) {
            total += each.get("type").getAsInt() == 0 ? each.get("buy_money").getAsInt() : 0;
        }
        final String value = "战斗力：" + total;
        final TextView card = (TextView) activity.findViewById(R.id.card_single_head_dragon).findViewById(R.id.dragon_value);
        MineTestSupport.waitUntil(() -> value.equals(card.getText().toString()));
        assertEquals(value, card.getText().toString());
    }

    @Test
    public void chargeInACardDialogSendsAGuestToLoginAndAUserToTheBeanExchange() throws Exception {
        // In this test no login comes before this screen, and its charge button leads to
        // CheckActivity.
        Activity guest = Robolectric.buildActivity(DragonActivity.class).setup().get();
        guest.findViewById(R.id.card_single_head_dragon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.charge).performClick();
        // The destination is read from the intent Robolectric recorded as started by this
        // activity.
        assertEquals(CheckActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // After a login the same button leads to the bean exchange and also closes the weapon
        // dialog.
        login("13900000924", 0);
        Activity user = Robolectric.buildActivity(DragonActivity.class).setup().get();
        user.findViewById(R.id.card_single_head_dragon).performClick();
        Dialog weapons = ShadowDialog.getLatestDialog();
        weapons.findViewById(R.id.charge).performClick();
        assertEquals(SleepBeanExchangeActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
        assertFalse(weapons.isShowing());
    }

    @Test
    public void historyListsTheOpenedDraws() throws Exception {
        login("13900000922", 0);
        openedRound();
        Activity activity = Robolectric.buildActivity(DragonHistoryActivity.class).setup().get();
        final ListView list = ((BaseXListView) activity.findViewById(R.id.dragon_list)).getListView();
        MineTestSupport.waitUntil(new MineTestSupport.Condition() {
            public boolean holds() {
                return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });

        // The first item after the headers is the inserted round, and its sum of 6 comes from
        // openedRound.
        Object draw = list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals(6, ((com.kk.sleep.game.dragon.model.DragonHistoryResponse.DataBean) draw).getSum());
    }

    @Test
    public void enteringAfterADrawShowsItsResultWithMyBets() throws Exception {
        User me = login("13900000923", 0);
        // A type 1 bet of 10 beans that returned 20, placed on the round just opened, is what the
        // result dialog row must show on entry.
        JsonObject buy = new JsonObject();
        buy.add("dragon_id", openedRound().get("dragon_id"));
        buy.addProperty("account_id", me.getAccount_id());
        buy.addProperty("type", 1);
        buy.addProperty("type_value", "0");
        buy.addProperty("buy_money", 10);
        buy.addProperty("time", 1);
        buy.addProperty("return_money", 20);
        MineTestSupport.server().getStore().insert("dragon_buys", null, buy);
        // The activity is not kept; the result dialog is found through ShadowDialog.
        Robolectric.buildActivity(DragonActivity.class).setup();
        MineTestSupport.waitUntil(() -> shown(DragonLotteryResultDialog.class));

        assertTrue(shown(DragonLotteryResultDialog.class));
        ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.result_list);
        // getView is called directly because the dialog's list is never laid out and so has no
        // child views to read.
        android.view.View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("双头龙", ((TextView) row.findViewById(R.id.hero)).getText().toString());
        assertEquals("10哄豆", ((TextView) row.findViewById(R.id.buy_money)).getText().toString());
        assertEquals("20哄豆", ((TextView) row.findViewById(R.id.bean)).getText().toString());
    }
}
