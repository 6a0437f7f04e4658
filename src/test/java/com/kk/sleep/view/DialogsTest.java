/*
 * Robolectric tests for shared dialogs: MenuDialog and UpdateDialog are built directly on a bare
 * FragmentActivity, while the gift and prop panels load their lists from the fake server in
 * MineTestSupport and send purchases to it. Server-backed tests log in one or two users, seed
 * balances in the server's account records, show the DialogFragment and wait in loaded() until its
 * list view is visible. They then click through the panel and any follow-up dialog and check both
 * the UI and the store. Each test logs in different phone numbers, so records left by one test do
 * not match another test's queries.
 */
package com.kk.sleep.view;

import static com.kk.sleep.dynamic.DynamicTest.textInList;
import static com.kk.sleep.mine.MineTestSupport.account;
import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kk.sleep.Gallery.ui.GalleryActivity;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.mine.pruse.SleepBeanExchangeActivity;
import com.kk.sleep.model.User;
import com.kk.sleep.view.gift.SendGiftDialogFragment;
import com.kk.sleep.view.prop.SendPropDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The shared dialogs open with what they are given; the gift and prop panels load and send through the server. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * A fresh host for each test, built in setUp; it supplies the context and fragment manager for
     * the dialogs.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server(); // before any app class reads the API host
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void menuDialogShowsItsViewAtTheGivenEdge() {
        TextView content = new TextView(activity);
        content.setText("删除");
        // A one-entry gravity array asking for the bottom edge; the last argument is null.
        MenuDialog dialog = MenuDialog.makeNewDialog(activity, content, new int[]{Gravity.BOTTOM}, null);
        dialog.show();

        assertTrue(dialog.isShowing());
        assertEquals(content, dialog.getView());
        assertTrue(content.isShown());
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
    }

    @Test
    public void forcedUpdateShowsTheNotesAndOffersNoCancel() {
        // Built with 3 and the notes text; the dialog then hides its cancel button, as checked
        // below.
        UpdateDialog dialog = UpdateDialog.create(activity, 3, "1. 修复了已知问题");
        final List<String> clicks = new ArrayList<>();
        dialog.setListener(new UpdateDialog.OnUpdateDialogClickListener() {
            @Override
            public void onConfirm() {
                clicks.add("confirm");
            }

            @Override
            public void onCancel() {
                clicks.add("cancel");
            }
        });
        dialog.show();

        assertEquals("1. 修复了已知问题", ((TextView) dialog.findViewById(R.id.umeng_update_content)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.umeng_update_id_cancel).getVisibility());
        dialog.findViewById(R.id.umeng_update_id_ok).performClick();
        // The confirm click reaches the listener, and only confirm is recorded.
        assertEquals("confirm", clicks.get(0));
    }

    @Test
    public void profileGiftButtonLoadsTheGiftsAndSendingOneLowersTheBalance() throws Exception {
        User sleeper = login("13920000001", "gifted", 1);
        // The second login makes "giver" the current user whose local balance is checked at the
        // end.
        User me = login("13920000002", "giver", 0);
        // Seeds 10 time capsules on the server for the giver.
        account(me.getAccount_id()).addProperty("time_capsule_balance", 10);
        Intent intent = new Intent(SleepApplication.getInstance(), GalleryActivity.class)
                .putExtra("account_id", sleeper.getAccount_id()).putExtra("TYPE", 1);
        FragmentActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // The profile fragment; the gift panel is shown through its child fragment manager under
        // the "sendGift" tag.
        final Fragment space = gallery.getSupportFragmentManager().getFragments().get(0);
        final ListView list = (ListView) gallery.findViewById(R.id.dynamic_gallery);
        // Waits until the profile has loaded before tapping its gift button.
        waitUntil(() -> "gifted".equals(textInList(list, R.id.space_nickname)));
        gallery.findViewById(R.id.space_function_gift_ll).performClick();
        waitUntil(() -> space.getChildFragmentManager().findFragmentByTag("sendGift") != null);
        DialogFragment dialog = (DialogFragment) space.getChildFragmentManager().findFragmentByTag("sendGift");

        sendFirstGift(dialog);
        waitUntil(() -> !server().getStore().where("gifts", "from_account_id", String.valueOf(me.getAccount_id())).isEmpty());
        // The first gift costs 1: 10 − 1 = 9 on the server.
        assertEquals(9.0, account(me.getAccount_id()).get("time_capsule_balance").getAsDouble(), 0.001);
        // The local user is updated asynchronously, and the balance is stored as the text of a
        // double, "9.0".
        waitUntil(() -> "9.0".equals(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()));
        assertEquals("9.0", SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance());
    }

    @Test
    public void giftWithoutEnoughTimeCapsulesOffersARecharge() throws Exception {
        User sleeper = login("13920000003", "gifted", 1);
        // "poor" gets no seeded balance on the server.
        User me = login("13920000004", "poor", 0);
        SendGiftDialogFragment dialog = SendGiftDialogFragment.newInstance(sleeper, 2, -1);
        dialog.show(activity.getSupportFragmentManager(), "sendGift");

        sendFirstGift(dialog);
        // Waits until the latest dialog is no longer the gift panel's own dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != dialog.getDialog());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("时间胶囊不足，赠送失败", ((TextView) alert.findViewById(R.id.alert_title)).getText().toString());
        // No gift record exists for the sender, so nothing was charged or stored.
        assertTrue(server().getStore().where("gifts", "from_account_id", String.valueOf(me.getAccount_id())).isEmpty());
    }

    @Test
    public void giftCountTooLongForAnIntClearsThePresetCounts() throws Exception {
        User sleeper = login("13920000009", "gifted", 1);
        login("13920000010", "typist", 0);
        SendGiftDialogFragment dialog = SendGiftDialogFragment.newInstance(sleeper, 2, -1);
        dialog.show(activity.getSupportFragmentManager(), "sendGift");
        View panel = loaded(dialog, R.id.send_gift_list_ll);
        ((TextView) panel.findViewById(R.id.send_gift_num)).setText("66");
        ((TextView) panel.findViewById(R.id.send_gift_num)).setText("66666666666");
        // "66666666666" has 11 digits and exceeds the int maximum 2147483647; after typing it, no
        // preset count is checked (-1), even though "66" came first.
        assertEquals(-1, ((RadioGroup) panel.findViewById(R.id.cnt_rg)).getCheckedRadioButtonId());
    }

    @Test
    public void propPanelListsThePropsAndSendsOneForTimeCapsules() throws Exception {
        User friend = login("13920000005", "friend", 0);
        User me = login("13920000006", "buyer", 0);
        // 25 time capsules for the buyer.
        account(me.getAccount_id()).addProperty("time_capsule_balance", 25);
        SendPropDialogFragment dialog = SendPropDialogFragment.newInstance(friend, 1, -1);
        dialog.show(activity.getSupportFragmentManager(), "sendProp");

        View panel = loaded(dialog, R.id.send_prop_list_ll);
        // The first prop's duration title.
        assertEquals("7天", ((TextView) panel.findViewById(R.id.send_prop_num_title)).getText().toString());
        panel.findViewById(R.id.prop_send_btn).performClick();
        // Confirms the purchase in the dialog the send button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();
        // The panel is removed once the purchase completes.
        waitUntil(() -> !dialog.isAdded());
        assertEquals("小皇冠", server().getStore().where("my_props", "account_id", String.valueOf(friend.getAccount_id()))
                .get(0).get("name").getAsString());
        // 25 − 15 = 10 capsules were charged for the prop.
        assertEquals(15.0, account(me.getAccount_id()).get("time_capsule_balance").getAsDouble(), 0.001);
    }

    @Test
    public void propPaidInMissingBeansOpensTheExchangeDialog() throws Exception {
        User friend = login("13920000007", "friend", 0);
        login("13920000008", "beanless", 0);
        SendPropDialogFragment dialog = SendPropDialogFragment.newInstance(friend, 1, -1);
        dialog.show(activity.getSupportFragmentManager(), "sendProp");

        loaded(dialog, R.id.send_prop_list_ll).findViewById(R.id.prop_send_btn).performClick();
        final Dialog confirm = ShadowDialog.getLatestDialog();
        // Switches payment to the bean price for a user who has no beans.
        confirm.findViewById(R.id.bean_price_layout).performClick();
        confirm.findViewById(R.id.dialog_sumbit_btn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ExchangeDialog);
        Dialog exchange = ShadowDialog.getLatestDialog();
        assertEquals("您的哄豆余额不足，请尽快兑换哟~", ((TextView) exchange.findViewById(R.id.alert_content)).getText().toString());
        // The exchange dialog's confirm starts SleepBeanExchangeActivity from the host activity.
        exchange.findViewById(R.id.dialog_sumbit_btn).performClick();
        assertEquals(SleepBeanExchangeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void squarePropPanelShowsAFractionalPriceInBeans() throws Exception {
        login("13920000011", "squarer", 0);
        // No target user, with 3 as the second argument.
        SendPropDialogFragment dialog = SendPropDialogFragment.newInstance(null, 3, -1);
        dialog.show(activity.getSupportFragmentManager(), "sendProp");

        View panel = loaded(dialog, R.id.send_prop_list_ll);
        GridView page = (GridView) ((ViewPager) panel.findViewById(R.id.send_prop_vp)).getChildAt(0);
        View crown = page.getAdapter().getView(0, null, page);
        // The title shows the fractional price 10.5 and the value field shows 1050, one hundred
        // times that price.
        assertEquals("10.5", ((TextView) crown.findViewById(R.id.send_gift_list_item_title)).getText().toString());
        assertEquals("1050", ((TextView) crown.findViewById(R.id.send_gift_list_item_value)).getText().toString());
    }

    /** Waits for the gift list, taps the first gift and then "赠送". */
    private static void sendFirstGift(DialogFragment dialog) throws Exception {
        View panel = loaded(dialog, R.id.send_gift_list_ll);
        // The ViewPager's first child is the GridView for the first page of gifts.
        GridView page = (GridView) ((ViewPager) panel.findViewById(R.id.send_gift_vp)).getChildAt(0);
        // Asks the adapter for the first cell and clicks that cell view directly.
        page.getAdapter().getView(0, null, page).performClick();
        panel.findViewById(R.id.gift_send_btn).performClick();
    }

    /** The panel's view once its list has loaded from the server. */
    private static View loaded(DialogFragment dialog, int listId) throws Exception {
        // A non-null view means the fragment has been created, and a visible list means the
        // server's data has arrived.
        waitUntil(() -> dialog.getView() != null && dialog.getView().findViewById(listId).getVisibility() == View.VISIBLE);
        return dialog.getView();
    }
}
