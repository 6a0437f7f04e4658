/*
 * Drives three wallet screens under Robolectric against the MineTestSupport server, writing rows
 * into its store before each screen opens. Each test logs in with a fresh contact and seeds the
 * rows the screen will fetch: bills, account fields or tickets. It then builds the activity and
 * polls with waitUntil, because data arrives asynchronously. Finally it asserts on views or on the
 * store. The rows helper counts data rows without header and footer views, and the wait conditions
 * rely on it before reading items at the first data index.
 */
package com.kk.sleep.mine;

import static com.kk.sleep.mine.MineTestSupport.account;
import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseXListView;
import com.kk.sleep.mine.pruse.ExchangeBillActivity;
import com.kk.sleep.mine.pruse.MyPruseActivity;
import com.kk.sleep.mine.pruse.OneKeyExchangeActivity;
import com.kk.sleep.mine.ticket.MySleepTicketActivity;
import com.kk.sleep.model.Bill;
import com.kk.sleep.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Income by source and the bill list, one-step withdrawal and its history, the ticket ranking. */
@RunWith(RobolectricTestRunner.class)
public class WalletHistoryTest {
    @Rule
    public final MineTestSupport.Answers answers = new MineTestSupport.Answers();

    /**
     * Subtracts header and footer views from the adapter count and returns 0 while no adapter is
     * set, so wait conditions can poll an unloaded list; for example 3 adapter items with 1 header
     * and 1 footer give 1 row.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void rewardIncomeShowsInTheSummaryAndItsBillList() throws Exception {
        User me = login("12800000001", "earner", 1);
        // The fields are added after insert, so this relies on insert handing back the row object
        // the store keeps and serves to the screen.
        JsonObject bill = server().getStore().insert("bills", null, new JsonObject());
        bill.addProperty("account_id", me.getAccount_id());
        bill.addProperty("summary_type", "get_reward_task");
        bill.addProperty("amount", 5);
        bill.addProperty("money_type_message", "悬赏收入");
        // The timestamp is stored in seconds, so the millisecond clock is divided by 1000.
        bill.addProperty("created_at", System.currentTimeMillis() / 1000);
        // The wallet opens with action mode_sleep here, while WalletTest uses mode_user; the
        // reward summary is checked under both.
        Intent intent = new Intent(SleepApplication.getInstance(), MyPruseActivity.class).setAction("mode_sleep");
        final Activity wallet = Robolectric.buildActivity(MyPruseActivity.class, intent).setup().get();
        final TextView reward = (TextView) wallet.findViewById(R.id.my_pruse_reward_num);
        // The summary fills in only after a network answer, and startsWith accepts any formatting
        // after the amount 5, such as a decimal part.
        waitUntil(() -> reward.getText().toString().startsWith("5"));
        assertTrue(reward.getText().toString().startsWith("5"));
        // Tapping the reward row brings the bill list into the same activity, so bill_list is
        // looked up on the wallet and can be null until then.
        wallet.findViewById(R.id.my_pruse_reward_ll).performClick();
        waitUntil(() -> wallet.findViewById(R.id.bill_list) != null);
        final ListView bills = (ListView) wallet.findViewById(R.id.bill_list);
        waitUntil(() -> rows(bills) > 0);
        // The first data item sits after the header views, so the item index is
        // getHeaderViewsCount rather than 0.
        assertEquals("悬赏收入", ((Bill) bills.getAdapter().getItem(bills.getHeaderViewsCount())).getMoney_type_message());
    }

    @Test
    public void oneStepWithdrawalTakesAllGoldAndShowsInTheHistory() throws Exception {
        User me = login("12800000002", "cashout", 1);
        // The Alipay fields and 200 gold go onto the server row before the screen opens, so the
        // screen can show a bound account with a balance to withdraw.
        JsonObject row = account(me.getAccount_id());
        row.addProperty("alipay_account", "12800000002");
        row.addProperty("alipay_name", "李四");
        row.addProperty("gold_coin_balance", 200);
        final Activity activity = Robolectric.buildActivity(OneKeyExchangeActivity.class).setup().get();
        // A non-empty Alipay account text marks that the screen has loaded the account from the
        // server.
        waitUntil(() -> ((TextView) activity.findViewById(R.id.exchange_zhifubao_account_tv)).getText().length() > 0);
        activity.findViewById(R.id.sumbit_btn).performClick();
        // The submit button only opens a confirmation dialog; the dialog's own submit button sends
        // the withdrawal.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();
        // The one-step withdrawal takes the whole balance, so the server row drops from 200 to 0.
        waitUntil(() -> account(me.getAccount_id()).get("gold_coin_balance").getAsDouble() == 0);
        assertEquals(0, account(me.getAccount_id()).get("gold_coin_balance").getAsDouble(), 0);

        Activity history = Robolectric.buildActivity(ExchangeBillActivity.class).setup().get();
        final ListView list = ((BaseXListView) history.findViewById(R.id.bill_list)).getListView();
        waitUntil(() -> rows(list) > 0);
        // The 200 gold withdrawn appear in the history total as the yuan sign, a space and 20.
        assertEquals("¥ 20", ((TextView) history.findViewById(R.id.bill_sum_money)).getText().toString());
    }

    @Test
    public void ticketRankingListsTheGiversByValue() throws Exception {
        User small = login("12800000003", "small", 0);
        User big = login("12800000004", "big", 0);
        login("12800000005", "viewer", 1);
        // Each pair is a giver and a ticket value: small gives 2 and big gives 9, both in room 7.
        for (Object[] t : new Object[][]{{small, 2}, {big, 9}}) {
            JsonObject ticket = server().getStore().insert("tickets", null, new JsonObject());
            ticket.addProperty("room_id", 7);
            ticket.addProperty("account_id", ((User) t[0]).getAccount_id());
            ticket.addProperty("value", (Integer) t[1]);
        }
        Activity activity = Robolectric.buildActivity(MySleepTicketActivity.class).setup().get();
        final ListView list = ((BaseXListView) activity.findViewById(R.id.sleep_ticket_list)).getListView();
        // One row is enough to wait for, because two givers with the top one in the header leave a
        // single list row.
        waitUntil(() -> rows(list) >= 1);
        // The top giver is shown in the header, the others follow in the list.
        Object second = list.getAdapter().getItem(list.getHeaderViewsCount());
        // big gave 9 and small gave 2, so big ranks first and small is the first item after the
        // header views.
        assertEquals("small", ((com.kk.sleep.model.SleepTicket.SleepTicketBean.TicketBean) second).getNickname());
    }
}
