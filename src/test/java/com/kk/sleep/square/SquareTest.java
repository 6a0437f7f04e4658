/*
 * Drives the square screens against the stub server: chat messages with their free, paid and
 * danmaku modes, mentions, gifts, red envelopes, games and the at-me filter. Tests set balances by
 * writing to the stub store's account JSON objects, and they read the results back from the same
 * objects or the store's tables. The controller field is shared state. openSquare sets it, and
 * close() destroys it after each test. laterVisit and the at-me test call close() themselves
 * before opening a second square as another user. Results that arrive asynchronously are awaited
 * with MineTestSupport.waitUntil before any assertion.
 */
package com.kk.sleep.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.envelope.SendEnvelopActivity;
import com.kk.sleep.envelope.ShowEnvelopActivity;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.model.User;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The square: messages (free ones first) go to the stand-in and its square socket; red envelopes are
 * sent from the square's envelope screen (source 100) and opened by others.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {

    /**
     * Holds the square currently open so that close() can tear it down. It is null in tests that
     * never open a square.
     */
    private ActivityController<SquareActivity> controller;

    private SquareActivity openSquare(String contact) throws Exception {
        MineTestSupport.login(contact, "Talker", 0);
        return openSquare();
    }

    /**
     * A non-empty balance label shows the account's message allowance has loaded. Tests read that
     * label or click send only after this wait.
     */
    private SquareActivity openSquare() throws Exception {
        controller = Robolectric.buildActivity(SquareActivity.class).setup();
        final TextView balance = (TextView) controller.get().findViewById(R.id.square_chat_balance_tv);
        MineTestSupport.waitUntil(() -> balance.length() > 0);
        return controller.get();
    }

    @After
    public void close() {
        if (controller != null) {
            // Runs the lifecycle down to destroy so that the square's socket and loaders stop
            // before the next test or the next openSquare.
            controller.pause().stop().destroy();
        }
    }

    private static List<JsonObject> messages(String text) throws Exception {
        // Rows of the stub store's square_messages table whose message column equals the text.
        return MineTestSupport.server().getStore().where("square_messages", "message", text);
    }

    @Test
    public void aSquareMessageIsSentUsingAFreeMessage() throws Exception {
        SquareActivity activity = openSquare("1390000520");
        final TextView balance = (TextView) activity.findViewById(R.id.square_chat_balance_tv);
        // A new account starts with 3 free messages.
        assertEquals("剩余3条免费消息", balance.getText().toString());

        ((EditText) activity.findViewById(R.id.square_chat_msg_et)).setText("大家晚上好");
        activity.findViewById(R.id.square_chat_send_msg).performClick();
        // Sending uses up one free message, so the label changes from 3 to 2. Waiting on the label
        // means the server has answered.
        MineTestSupport.waitUntil(() -> "剩余2条免费消息".equals(balance.getText().toString()));

        assertEquals(1, messages("大家晚上好").size());
        int me = com.kk.sleep.base.SleepApplication.getInstance().getAccountId();
        // The server's count must fall from 3 to 2 in step with the label.
        assertEquals(2, MineTestSupport.account(me).get("free_square_message_num").getAsInt());
    }

    @Test
    public void aTopMessageIsPaidWithRedBeansWhileTheyAreEnough() throws Exception {
        User me = MineTestSupport.login("1390000548", "Talker", 0);
        JsonObject account = MineTestSupport.account(me.getAccount_id());
        account.addProperty("red_bean_balance", 30);
        account.addProperty("time_capsule_balance", 10);
        SquareActivity activity = openSquare();
        final TextView balance = (TextView) activity.findViewById(R.id.square_chat_balance_tv);
        activity.findViewById(R.id.square_chat_up_switch).performClick();
        // With the top switch on and 30 red beans, the cost is quoted in red beans.
        assertEquals("发送置顶消息需20哄豆", balance.getText().toString());

        ((EditText) activity.findViewById(R.id.square_chat_msg_et)).setText("置顶一条");
        activity.findViewById(R.id.square_chat_send_msg).performClick();
        // The balance 30 minus the 20 for the top message leaves 10. The wait is on the current
        // user's copy, which updates after the reply.
        MineTestSupport.waitUntil(() -> "10.0".equals(com.kk.sleep.base.SleepApplication.getInstance().getCurrentUser().getRed_bean_balance()));
        activity.findViewById(R.id.square_chat_up_switch).performClick();
        // With 10 red beans left, below the 20 a top message costs, clicking the switch now quotes
        // the time-capsule price. The free-message count of 3 is untouched, because the top
        // message did not use a free message.
        assertEquals("发送置顶消息需2时间胶囊", balance.getText().toString());
        assertEquals(10, account.get("red_bean_balance").getAsDouble(), 0.001);
        activity.findViewById(R.id.square_chat_up_switch).performClick();
        assertEquals("剩余3条免费消息", balance.getText().toString());
    }

    @Test
    public void anEmptySquareMessageIsNotSent() throws Exception {
        SquareActivity activity = openSquare("1390000521");

        activity.findViewById(R.id.square_chat_send_msg).performClick();

        // Clicking send with an empty field is refused with a toast.
        assertEquals("消息内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSquareRedEnvelopeIsSentFromTheBalanceAndALaterVisitorSeesIt() throws Exception {
        User sender = MineTestSupport.login("1390000522", "Sender", 0);
        final JsonObject account = MineTestSupport.account(sender.getAccount_id());
        account.addProperty("time_capsule_balance", 10);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendEnvelopActivity.class).putExtra("extras_source", 100);
        final SendEnvelopActivity activity = Robolectric.buildActivity(SendEnvelopActivity.class, intent).setup().get();
        final TextView balance = (TextView) activity.findViewById(R.id.envelope_balance);
        // Waits until the 10 time capsules set above appear in the envelope screen's balance.
        MineTestSupport.waitUntil(() -> balance.getText().toString().startsWith("10"));

        ((EditText) activity.findViewById(R.id.envelope_count)).setText("2");
        ((EditText) activity.findViewById(R.id.envelope_money)).setText("4");
        ((EditText) activity.findViewById(R.id.envelope_message)).setText("广场红包");
        activity.findViewById(R.id.envelope_send).performClick();
        MineTestSupport.waitUntil(activity::isFinishing);

        // Two shares totalling 4 are paid from the balance: 10 - 4 = 6.
        assertEquals(6, account.get("time_capsule_balance").getAsDouble(), 0.001);
        JsonObject envelope = MineTestSupport.server().getStore().where("envelopes", "content", "广场红包").get(0);
        // The square's envelope is stored under room 900000, the same room id the gift test
        // broadcasts on.
        assertEquals(900000, envelope.get("room_id").getAsInt());
        // A second user, opening the square afterwards, finds the envelope in the history as a
        // display-type 4000 row.
        View row = laterVisit("1390000530", 4000);
        assertEquals("广场红包", ((TextView) row.findViewById(R.id.square_msg_envelop_content_tv)).getText().toString());
    }

    /** Opens the square as a new user and renders the newest history row of the display type. */
    private View laterVisit(String contact, int displayType) throws Exception {
        // Closes the sender's square first because the controller field holds only one screen.
        close();
        SquareActivity activity = openSquare(contact);
        final android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.square_listview);
        // Waits for the history to contain a message of the asked display type, then renders the
        // newest such row.
        MineTestSupport.waitUntil(() -> newest(list, displayType) >= 0);
        return list.getAdapter().getView(newest(list, displayType), null, list);
    }

    /**
     * Scans from the last adapter position backwards, so the latest matching SquareMsg wins.
     * Returns -1 when none matches, which the wait in laterVisit treats as not loaded yet.
     */
    private static int newest(android.widget.ListView list, int displayType) {
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.kk.sleep.model.SquareMsg && ((com.kk.sleep.model.SquareMsg) item).getDisplay_type() == displayType) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void anotherUserOpensASquareEnvelopeAndGetsAShare() throws Exception {
        User sender = MineTestSupport.login("1390000523", "Giver", 0);
        // Inserts the envelope straight into the store, with 4 left in 2 shares, so no send flow
        // is needed.
        JsonObject envelope = MineTestSupport.server().getStore().insert("envelopes", null, new JsonObject());
        envelope.addProperty("msg_id", "square-envelope-1");
        envelope.addProperty("room_id", 900000);
        envelope.addProperty("account_type", 0);
        envelope.addProperty("account_id", sender.getAccount_id());
        envelope.addProperty("nickname", "Giver");
        envelope.addProperty("money_type", 1);
        envelope.addProperty("content", "抢红包");
        envelope.addProperty("envelope_num", 2);
        envelope.addProperty("money_left", 4);
        envelope.addProperty("num_left", 2);
        SquareActivity square = openSquare("1390000524");
        final JsonObject account = MineTestSupport.account(com.kk.sleep.base.SleepApplication.getInstance().getAccountId());
        // The opener's balance is set to 0 so that the share received can be read directly from
        // the balance.
        account.addProperty("time_capsule_balance", 0);

        final android.widget.GridView top = (android.widget.GridView) square.findViewById(R.id.square_top_envelop_gv);
        MineTestSupport.waitUntil(() -> topPosition(top, "square-envelope-1") >= 0);
        // Clicking the rendered strip cell makes the square start the show-envelope screen. Its
        // intent is then used to build that activity.
        top.getAdapter().getView(topPosition(top, "square-envelope-1"), null, top).performClick();
        Intent intent = org.robolectric.Shadows.shadowOf(square).getNextStartedActivity();
        ShowEnvelopActivity activity = Robolectric.buildActivity(ShowEnvelopActivity.class, intent).setup().get();
        final TextView name = (TextView) activity.findViewById(R.id.show_packet_name_tv);
        // The sender's name appears once the envelope details have loaded. The open button is
        // clicked only after that.
        MineTestSupport.waitUntil(() -> name.getText().toString().contains("Giver"));
        activity.findViewById(R.id.show_packet_open_btn).performClick();
        MineTestSupport.waitUntil(() -> activity.findViewById(R.id.envelope_nickname) != null // the detail that follows the answer
                && "Giver".equals(((TextView) activity.findViewById(R.id.envelope_nickname)).getText().toString()));

        // The balance goes from 0 to 2. One share of the 4 split over 2 shares is 2.
        assertEquals(2, account.get("time_capsule_balance").getAsDouble(), 0.001);
        // Exactly one grab is recorded for this envelope.
        assertTrue(MineTestSupport.server().getStore().where("envelope_gets", "envelope_id", "square-envelope-1").size() == 1);
    }

    /** The strip's position of the envelope msgId (other tests' envelopes may stand in it too), or -1. */
    private static int topPosition(android.widget.GridView top, String msgId) {
        // The adapter is null-checked on each pass, so the method returns -1 while the strip has
        // not loaded yet.
        for (int i = 0; top.getAdapter() != null && i < top.getAdapter().getCount(); i++) {
            if (msgId.equals(((com.kk.sleep.model.SquareConfig.EnvelopeListBean) top.getAdapter().getItem(i)).msg_id)) {
                return i;
            }
        }
        return -1;
    }

    /** Picks a user on the mention screen the square opened (its result goes back through SquareActivity). */
    private static void pick(SquareActivity activity, com.kk.sleep.model.User user) {
        // The mention screen is the last activity the square started. The result carries the
        // nickname and account id that a real pick would return.
        Intent mention = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        org.robolectric.Shadows.shadowOf(activity).receiveResult(mention, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("extras_mention_nickname", user.getNickname()).putExtra("extras_mention_account_id", user.getAccount_id()));
    }

    /**
     * Clicks every function-grid item whose label equals the text. The loop does not stop at the
     * first match.
     */
    private static void function(SquareActivity activity, String text) {
        android.widget.GridView grid = (android.widget.GridView) activity.findViewById(R.id.square_chat_funtion_gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (text.equals(((com.kk.sleep.square.adapter.MessageFunctionAdapter.FunctionItem) grid.getAdapter().getItem(i)).text)) {
                grid.performItemClick(null, i, 0);
            }
        }
    }

    @Test
    public void theAtSwitchInsertsThePickedUsersName() throws Exception {
        User friend = MineTestSupport.login("1390000525", "Friend", 0);
        SquareActivity activity = openSquare("1390000526");

        activity.findViewById(R.id.square_chat_at_switch).performClick();
        pick(activity, friend);

        // The picked nickname is inserted as "@" + nickname, followed by one space.
        assertEquals("@Friend ", ((EditText) activity.findViewById(R.id.square_chat_msg_et)).getText().toString());
    }

    @Test
    public void giftingASquareUserOpensTheGiftPanelForThem() throws Exception {
        User friend = MineTestSupport.login("1390000527", "Friend", 0);
        SquareActivity activity = openSquare("1390000528");

        function(activity, "送礼");
        pick(activity, friend);
        // Runs pending main-thread work so that the gift dialog's fragment transaction has been
        // committed before the lookup.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        // The square's content is taken to be the activity's first fragment, and the gift dialog
        // is looked up under its child fragment manager.
        android.support.v4.app.Fragment square = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(square.getChildFragmentManager().findFragmentByTag("SEND_GIFT_FRAGMENT_TAG")
                instanceof com.kk.sleep.view.gift.SendGiftDialogFragment);
    }

    @Test
    public void confessionFireworksArePaidAndReachTheSquare() throws Exception {
        User friend = MineTestSupport.login("1390000529", "Friend", 0);
        SquareActivity activity = openSquare("1390000540");
        JsonObject me = MineTestSupport.account(com.kk.sleep.base.SleepApplication.getInstance().getAccountId());
        me.addProperty("time_capsule_balance", 10);

        function(activity, "表白烟花");
        pick(activity, friend);
        // The fireworks cost 5 of the 10 time capsules. The wait ends when the current user's
        // balance reads "5.0".
        MineTestSupport.waitUntil(() -> "5.0".equals(com.kk.sleep.base.SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()));

        // The fireworks are stored as a square message addressed to the picked user, with display
        // type 3010.
        assertEquals(3010, MineTestSupport.server().getStore().where("square_messages", "to_nickname", "Friend").get(0).get("display_type").getAsInt());
        assertEquals(5, me.get("time_capsule_balance").getAsDouble(), 0.001);
        // A later visitor's square renders that 3010 row, and its text ends with the fireworks'
        // name.
        TextView shown = (TextView) laterVisit("1390000547", 3010).findViewById(R.id.square_receive_gift_tv);
        assertTrue(shown.getText().toString(), shown.getText().toString().endsWith("表白烟花"));
    }

    @Test
    public void theGameEntriesOpenTheirRooms() throws Exception {
        SquareActivity activity = openSquare("1390000541");
        // The game config (find_params) turns on the entries the app config offers.
        MineTestSupport.waitUntil(() -> com.kk.sleep.utils.PreferenceUtils.getBoolean(activity, com.kk.sleep.base.PrefKeys.showHero, false));
        assertTrue(com.kk.sleep.utils.PreferenceUtils.getBoolean(activity, com.kk.sleep.base.PrefKeys.showHero, false));

        // The three entries are clicked in the order lottery, hero, dragon.
        activity.findViewById(R.id.square_duobao_ll).performClick();
        activity.findViewById(R.id.square_hero_ll).performClick();
        activity.findViewById(R.id.square_dragon_ll).performClick();

        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(activity);
        // getNextStartedActivity takes the most recently started intent first, so the expected
        // classes come in reverse click order.
        assertEquals(com.kk.sleep.game.dragon.DragonActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(com.kk.sleep.game.hero.HeroGameListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(com.kk.sleep.indianajones.IndianaJonesRoomActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTalkersAvatarOpensTheirProfileAndTheSquareShowsWhoIsOnline() throws Exception {
        SquareActivity activity = openSquare("1390000542");
        ((EditText) activity.findViewById(R.id.square_chat_msg_et)).setText("看我头像");
        activity.findViewById(R.id.square_chat_send_msg).performClick();
        final android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.square_listview);
        // Waits for the sent message to appear as a data row.
        MineTestSupport.waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        // Renders the last data row, just above any footers. The newly sent message is expected
        // there.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - list.getFooterViewsCount() - 1, null, list);
        row.findViewById(R.id.square_msg_face_iv).performClick();

        assertEquals(com.kk.sleep.Gallery.ui.GalleryActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TextView title = (TextView) activity.findViewById(R.id.common_title_tv);
        MineTestSupport.waitUntil(() -> title.getText().toString().contains("在线"));
        // The title must hold the online count in the form "在线<n>人".
        assertTrue(title.getText().toString(), title.getText().toString().matches(".*在线\\d+人.*"));
    }

    @Test
    public void aDanmakuMessageFliesOverTheSquare() throws Exception {
        User me = MineTestSupport.login("1390000543", "Talker", 0);
        // The 10 time capsules are given here, before the square opens, so the danmaku send has a
        // balance to draw on.
        MineTestSupport.account(me.getAccount_id()).addProperty("time_capsule_balance", 10);
        SquareActivity activity = openSquare();

        ((EditText) activity.findViewById(R.id.square_chat_msg_et)).setText("飞过去");
        // Turns on the wave switch before sending, so the message goes out as danmaku.
        activity.findViewById(R.id.square_chat_wave_switch).performClick();
        activity.findViewById(R.id.square_chat_send_msg).performClick();
        final master.flame.danmaku.a.f danmaku = (master.flame.danmaku.a.f) activity.findViewById(R.id.square_dv);
        MineTestSupport.waitUntil(() -> danmakuText(danmaku).contains("飞过去"));

        assertTrue(danmakuText(danmaku).contains("飞过去"));
    }

    /**
     * Counts data rows only, leaving out header and footer views.
     */
    private static int rows(android.widget.ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theAtMeFilterShowsOnlyTheMessagesNamingTheUser() throws Exception {
        User friend = MineTestSupport.login("1390000544", "Named", 0);
        SquareActivity activity = openSquare("1390000545");
        ((EditText) activity.findViewById(R.id.square_chat_msg_et)).setText("大家好");
        activity.findViewById(R.id.square_chat_send_msg).performClick();
        MineTestSupport.waitUntil(() -> !messages("大家好").isEmpty());
        activity.findViewById(R.id.square_chat_at_switch).performClick();
        pick(activity, friend);
        ((EditText) activity.findViewById(R.id.square_chat_msg_et)).append("晚安");
        activity.findViewById(R.id.square_chat_send_msg).performClick();
        MineTestSupport.waitUntil(() -> !messages("@Named 晚安").isEmpty());
        close();
        // Reopens the square as the mentioned user. The history holds both messages from the other
        // user, so more than one row appears.
        MineTestSupport.relogin("1390000544");
        controller = Robolectric.buildActivity(SquareActivity.class).setup();
        final android.widget.ListView list = (android.widget.ListView) controller.get().findViewById(R.id.square_listview);
        MineTestSupport.waitUntil(() -> rows(list) > 1);

        controller.get().findViewById(R.id.common_right_iv).performClick();
        android.widget.ListView types = (android.widget.ListView) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.square_type_select_lv);
        // Position 2 of the type popup is the filter under test. Its rendered text must match the
        // TypeItem it comes from.
        TextView type = (TextView) types.getAdapter().getView(2, null, types).findViewById(R.id.square_type_select_tv);
        assertEquals(((com.kk.sleep.square.adapter.SquareTypeAdapter.TypeItem) types.getAdapter().getItem(2)).text, type.getText().toString());
        types.performItemClick(null, 2, 0);
        // After the filter is applied, only the message naming this user, "@Named 晚安", remains out
        // of the two.
        MineTestSupport.waitUntil(() -> rows(list) == 1);

        assertEquals(1, rows(list));
        assertEquals("@Named 晚安", ((com.kk.sleep.model.SquareMsg) list.getAdapter().getItem(list.getHeaderViewsCount())).getMessage());
    }

    @Test
    public void squareGiftsShowInTheGiftPanelWithTheirRainAndGif() throws Exception {
        SquareActivity activity = openSquare("1390000546");
        // A 4 × 4 PNG in a temp file serves as the gift image, so both the rain and the GIF have a
        // local file to load.
        java.io.File image = java.io.File.createTempFile("flake", ".png");
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(image));
        JsonObject rain = new JsonObject();
        rain.addProperty("display_type", 1000);
        rain.addProperty("gift_display_type", 2);
        rain.addProperty("nickname", "Fan");
        rain.addProperty("to_nickname", "Star");
        rain.addProperty("gift_unit", "朵");
        rain.addProperty("gift_name", "玫瑰");
        rain.addProperty("gift_num", 3);
        rain.addProperty("gift_is_rain", 1);
        rain.addProperty("gift_micro_addr", "file://" + image.getAbsolutePath());
        // Pushes the gift message to every socket in room 900000 on the stub server, as another
        // user's gift would arrive.
        MineTestSupport.server().getSockets().broadcast("900000", rain.toString());
        final View panel = activity.findViewById(R.id.gift_anim_item1);
        final android.view.ViewGroup root = (android.view.ViewGroup) activity.findViewById(R.id.square_root_rl);
        // The rain case passes when the gift panel is visible and exactly one FlakeView has been
        // added to the root layout.
        MineTestSupport.waitUntil(() -> panel.getVisibility() == View.VISIBLE && flakes(root) == 1);
        assertEquals(1, flakes(root));

        JsonObject gif = rain.deepCopy();
        // The same gift without the rain flag but with a GIF address should be shown as a GIF
        // instead.
        gif.remove("gift_is_rain");
        gif.addProperty("gift_gif_addr", image.getAbsolutePath());
        MineTestSupport.server().getSockets().broadcast("900000", gif.toString());
        // The GIF waits in the gift queue until the rain's panel has had its 3 s.
        for (int i = 0; i < 100 && activity.findViewById(R.id.gift_iv) == null; i++) {
            // Each pass moves the main looper's clock on by 100 ms, up to 10 s in all, and sleeps
            // briefly so background work can run. The loop stops as soon as gift_iv exists.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(activity.findViewById(R.id.gift_iv) instanceof com.kk.sleep.view.gif.GifImageView);
    }

    /**
     * Counts the direct children of the root whose class is named FlakeView. Views nested deeper
     * are not counted.
     */
    private static int flakes(android.view.ViewGroup root) {
        int n = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            n += root.getChildAt(i).getClass().getSimpleName().equals("FlakeView") ? 1 : 0;
        }
        return n;
    }

    private static String danmakuText(master.flame.danmaku.a.f view) {
        StringBuilder text = new StringBuilder();
        // Collects the items currently visible in the danmaku view and appends a field of each
        // followed by '|'. The danmaku test checks the sent text against this string with
        // contains.
        master.flame.danmaku.danmaku.model.k items = view.getCurrentVisibleDanmakus().e();
        while (items.b()) {
            text.append(items.a().b_3).append('|');
        }
        return text.toString();
    }
}
