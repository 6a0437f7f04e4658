/*
 * Robolectric tests of ChatActivity beyond plain text: its menu, function grid, flowers, gifts,
 * truth game, props and paid red-packet pictures. Each test makes two accounts with
 * MineTestSupport.login, the peer first and the acting user last, and the chat then acts as the
 * last one. received writes the peer's messages into the server store's messages table so the chat
 * loads them when it opens. Menu and function entries are picked by their visible text. Results
 * are checked on screen (last list row, toasts, dialogs) and in the store or MessageRepository,
 * through waitUntil polling, since replies arrive asynchronously.
 */
package com.kk.sleep.message;

import static com.kk.sleep.mine.MineTestSupport.account;
import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.kk.sleep.Gallery.ui.GalleryActivity;
import com.kk.sleep.R;
import com.kk.sleep.message.chat.ChatActivity;
import com.kk.sleep.message.chat.ChatFragment;
import com.kk.sleep.message.chat.FunctionMenuAdapter;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.model.MessageDBItem;
import com.kk.sleep.model.MessageGameBody;
import com.kk.sleep.model.MessageGiftBody;
import com.kk.sleep.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** One-to-one chat beyond text: its menu, flowers, gifts and paid red-packet pictures. */
@RunWith(RobolectricTestRunner.class)
public class ChatExtrasTest {

    /**
     * Only runs the lifecycle and does not wait, so the chat's history may still be loading when
     * this returns.
     */
    private static ChatActivity openChat(User peer) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("data", peer);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        return activity;
    }

    /** Opens the chat with a greeting from the peer, once the chat lists it: its history load is then done. */
    private static ChatActivity openLoadedChat(User peer, User me) throws Exception {
        JsonObject hello = new JsonObject();
        hello.addProperty("message", "你好");
        // The id is unique per acting account, and type 0 is the plain-text kind the wait below
        // looks for.
        received("hi" + me.getAccount_id(), peer, me, 0, hello);
        ChatActivity activity = openChat(peer);
        final ListView list = (ListView) activity.findViewById(R.id.msg_list);
        // Once the greeting is the last row, the history load is done, and later rows are the
        // test's own.
        waitUntil(() -> lastRow(list) != null && lastRow(list).getType() == 0);
        return activity;
    }

    private static void pickMenu(ChatActivity activity, String entry) {
        // The right icon opens a dialog with a list, which is read from the latest dialog.
        activity.findViewById(R.id.common_right_iv).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dailog_base_list);
        // Every entry whose text equals the wanted one is clicked; if none matches, nothing
        // happens and the test's later wait fails.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (entry.equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, 0);
            }
        }
    }

    private static void pickFunction(ChatActivity activity, String entry) {
        // Same matching as pickMenu, but on each FunctionItem's text in the chat's function grid.
        GridView functions = (GridView) activity.findViewById(R.id.msg_chat_funtion_gv);
        for (int i = 0; i < functions.getAdapter().getCount(); i++) {
            if (entry.equals(((FunctionMenuAdapter.FunctionItem) functions.getAdapter().getItem(i)).text)) {
                functions.performItemClick(null, i, 0);
            }
        }
    }

    private static MessageDBItem lastRow(ListView list) {
        // Footers are skipped, so with 6 items and 1 footer the item at index 4 is read.
        Object shown = list.getAdapter().getItem(list.getAdapter().getCount() - list.getFooterViewsCount() - 1);
        // Returns null when that item is not a stored message, which the waits treat as not ready.
        return shown instanceof MessageDBItem ? (MessageDBItem) shown : null;
    }

    /** The chat's row holding the words, as the app stored it. */
    private static MessageDBItem storedText(User me, User peer, String words) throws Exception {
        for (MessageDBItem item : com.kk.sleep.db.dao.MessageRepository.getInstance().getChatMessages(me.getAccount_id(), peer.getAccount_id(), 0, 20)) {
            // Matches a text body that contains the words, so a longer text holding them also
            // counts.
            if (item.getBody() instanceof com.kk.sleep.model.MessageTextBody
                    && ((com.kk.sleep.model.MessageTextBody) item.getBody()).getMessage().contains(words)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void truthGameAsksAQuestionAndAnAnswerIsSentAsText() throws Exception {
        User peer = login("13800001901", "答题人", 1);
        final User me = login("13800001902", "提问人", 0);
        ChatActivity activity = openLoadedChat(peer, me);
        pickFunction(activity, "真心话");
        final ListView list = (ListView) activity.findViewById(R.id.msg_list);
        // Type 1 is the game row that picking the truth function adds.
        waitUntil(() -> lastRow(list) != null && lastRow(list).getType() == 1);
        MessageGameBody game = (MessageGameBody) lastRow(list).getBody();
        // The first message sent from this account is the question; its body is a JSON string and
        // is parsed to compare with the row.
        JsonObject asked = new com.google.gson.JsonParser().parse(server().getStore()
                .where("messages", "from_account_id", String.valueOf(me.getAccount_id())).get(0).get("body").getAsString()).getAsJsonObject();
        assertEquals(asked.get("question").getAsString(), game.getQuestion());
        assertEquals(asked.getAsJsonArray("answer_list").size(), game.getAnswer_list().size());
        // The row view is built through the adapter, so its answer grid can be clicked without a
        // layout pass.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - list.getFooterViewsCount() - 1, null, list);
        GridView answers = (GridView) row.findViewById(R.id.chat_truth_gridview);
        answers.performItemClick(null, 0, 0);
        // The answer is sent as the question in brackets followed by the answer, e.g. "(Q)A".
        final String text = "(" + game.getQuestion() + ")" + game.getAnswer_list().get(0).answer;
        // The answer is kept as a text message, sent once the server has taken it.
        waitUntil(() -> storedText(me, peer, text) != null && storedText(me, peer, text).getSend_status() == 0);
        assertEquals(0, storedText(me, peer, text).getSend_status());
        // The second message from this account at the server holds the answer text.
        assertTrue(server().getStore().where("messages", "from_account_id", String.valueOf(me.getAccount_id()))
                .get(1).get("body").getAsString().contains(text));
    }

    @Test
    public void chatMenuBlocksThePeer() throws Exception {
        User peer = login("13800000521", "烦人", 1);
        final User me = login("13800000522", "blocker", 0);
        pickMenu(openChat(peer), "拉黑");
        // The toast is the sign the block request came back.
        waitUntil(() -> "拉黑成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        JsonObject row = server().getStore().where("blacklist", "from_account_id", String.valueOf(me.getAccount_id())).get(0);
        assertEquals(String.valueOf(peer.getAccount_id()), row.get("to_account_id").getAsString());
    }

    @Test
    public void chatMenuOpensThePeersHomePage() throws Exception {
        User peer = login("13800000523", "主页主人", 1);
        login("13800000524", "visitor", 0);
        ChatActivity activity = openChat(peer);
        pickMenu(activity, "查看个人主页");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void tappedFlowersAreSentAsOneBatch() throws Exception {
        final User peer = login("13800000525", "花仙子", 1);
        User me = login("13800000526", "florist", 0);
        // Gives 10 time capsules, enough for the flowers below.
        account(me.getAccount_id()).addProperty("time_capsule_balance", 10);
        ChatActivity activity = openChat(peer);
        View flower = ((ViewGroup) activity.findViewById(R.id.flower_layout)).getChildAt(0);
        flower.performClick();
        flower.performClick();
        flower.performClick();
        // Two seconds let the flower taps be collected and sent together.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> ((com.kk.sleep.view.flower.FlowerLayout) activity.findViewById(R.id.flower_layout)).getFlowerNum() == 3);
        assertEquals(3, account(peer.getAccount_id()).get("flower_num").getAsInt());
        // Three flowers took 0.3 from 10, so 0.1 per flower.
        assertEquals(9.7, account(me.getAccount_id()).get("time_capsule_balance").getAsDouble(), 0.001);
        // The batch shows as one flower row of the chat.
        final ListView list = (ListView) activity.findViewById(R.id.msg_list);
        // Type 6 is the flower row; it holds the count of the whole batch.
        waitUntil(() -> lastRow(list) != null && lastRow(list).getType() == 6);
        assertEquals(3, ((MessageGiftBody) lastRow(list).getBody()).getGift_num());
    }

    @Test
    public void giftChosenFromTheChatMenuReachesThePeer() throws Exception {
        User peer = login("13800000527", "收礼人", 1);
        final User me = login("13800000528", "giver", 0);
        account(me.getAccount_id()).addProperty("time_capsule_balance", 100);
        ChatActivity activity = openChat(peer);
        pickFunction(activity, "礼物");
        // ChatFragment is added under its simple class name, and the gift dialog is one of its
        // children.
        final Fragment chat = activity.getSupportFragmentManager().findFragmentByTag(ChatFragment.class.getSimpleName());
        waitUntil(() -> chat.getChildFragmentManager().findFragmentByTag("sendGift") != null);
        final DialogFragment dialog = (DialogFragment) chat.getChildFragmentManager().findFragmentByTag("sendGift");
        // The gift list becomes visible only after the gifts have loaded.
        waitUntil(() -> dialog.getView() != null && dialog.getView().findViewById(R.id.send_gift_list_ll).getVisibility() == View.VISIBLE);
        // The first page of the ViewPager is a GridView of gifts.
        GridView page = (GridView) ((ViewPager) dialog.getView().findViewById(R.id.send_gift_vp)).getChildAt(0);
        // The cell is built through the adapter and clicked, since the grid has not been laid out.
        page.getAdapter().getView(0, null, page).performClick();
        dialog.getView().findViewById(R.id.gift_send_btn).performClick();
        // The dialog goes away once the send is done, so the gift row is in the store after this.
        waitUntil(() -> !dialog.isAdded());
        List<JsonObject> gifts = server().getStore().where("gifts", "from_account_id", String.valueOf(me.getAccount_id()));
        assertEquals(peer.getAccount_id(), gifts.get(0).get("to_account_id").getAsInt());
    }

    @Test
    public void paidRedPacketPictureOpensForItsTimeCapsules() throws Exception {
        User peer = login("13800000529", "发图人", 1);
        User me = login("13800000530", "viewer", 0);
        account(me.getAccount_id()).addProperty("time_capsule_balance", 10);
        JsonObject body = new JsonObject();
        body.addProperty("img_addr", "http://127.0.0.1/p.jpg");
        body.addProperty("thumb_img_addr", "http://127.0.0.1/p_s.jpg");
        // Costs 2 time capsules and starts unopened (is_look 0).
        body.addProperty("img_time_capsule", 2);
        body.addProperty("is_look", 0);
        // Type 9 is the red-packet picture kind, the same type the sending test checks.
        final JsonObject message = received("rp530", peer, me, 9, body);
        final ChatActivity activity = openChat(peer);
        rowView(activity, R.id.chat_receive_picture_iv).performClick();
        waitUntil(() -> activity.findViewById(R.id.open_picture_open_btn) != null);
        activity.findViewById(R.id.open_picture_open_btn).performClick();
        // The balance is a string on the current user, 10 minus 2 gives "8.0".
        waitUntil(() -> "8.0".equals(com.kk.sleep.base.SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()));
        // The server updates the stored body so the picture counts as opened.
        assertTrue(message.get("body").getAsString().contains("\"is_look\":1"));
        assertEquals(8, account(me.getAccount_id()).get("time_capsule_balance").getAsDouble(), 0.001);
    }

    @Test
    public void aReceivedPropOpensThePropShop() throws Exception {
        User peer = login("13800000535", "送道具", 1);
        User me = login("13800000536", "holder", 0);
        JsonObject body = new JsonObject();
        body.addProperty("prop_id", 3);
        body.addProperty("prop_name", "喇叭");
        body.addProperty("prop_logo_url", "");
        body.addProperty("prop_num", 2);
        body.addProperty("message", "送道具送你道具");
        body.addProperty("comment", "拿着");
        // Type 12 is the prop message kind whose row opens the prop shop.
        received("prop536", peer, me, 12, body);
        ChatActivity activity = openChat(peer);
        rowView(activity, R.id.receive_prop_rl).performClick();
        assertEquals(com.kk.sleep.mine.propmarket.PropMarketActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A message of type from peer to me, kept at the stand-in as the server would hold it. */
    private static JsonObject received(String id, User peer, User me, int type, JsonObject body) throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("message_id", id);
        message.addProperty("from_account_id", peer.getAccount_id());
        message.addProperty("to_account_id", me.getAccount_id());
        message.addProperty("type", type);
        message.addProperty("body", body.toString());
        // The time is in seconds since the epoch.
        message.addProperty("created_at", (int) (System.currentTimeMillis() / 1000));
        // Added straight to the table without a key, so the caller's id is the message_id.
        server().getStore().table("messages").add(message);
        return message;
    }

    /** The first view with this id in the chat's laid-out rows, once a row is there. */
    private static View rowView(ChatActivity activity, int id) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.msg_list);
        // Waits until the list holds a row beyond its headers and footers.
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        list.measure(0, 0);
        // Measuring and laying out make the ListView create its child views, which findViewById is
        // then run on.
        list.layout(0, 0, 480, 1600);
        View view = null;
        for (int i = 0; i < list.getChildCount() && view == null; i++) {
            view = list.getChildAt(i).findViewById(id);
        }
        // Null when no laid-out row contains the id.
        return view;
    }

    /**
     * Opens a loaded chat, picks a 4×4 PNG as the picture, types the amount and taps send, leaving
     * the result for the caller to check.
     */
    private static ChatActivity fillRedPacketPicture(User peer, User me, String amount) throws Exception {
        ChatActivity activity = openLoadedChat(peer, me);
        java.io.File image = java.io.File.createTempFile("packet", ".png");
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(image));
        activity.showSendMoneyPicture(image.getAbsolutePath());
        // Lets the send-picture view appear before its amount field is filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.sendPacketValue_et)).setText(amount);
        activity.findViewById(R.id.sendPacket_btn).performClick();
        return activity;
    }

    @Test
    public void redPacketPictureIsUploadedAndSentWithItsAmount() throws Exception {
        final User peer = login("13800000531", "看图人", 1);
        final User me = login("13800000532", "sender", 0);
        fillRedPacketPicture(peer, me, "5.55");
        final String from = String.valueOf(me.getAccount_id());
        // The wait is on two messages from this account, and the first of them is checked as the
        // picture.
        waitUntil(() -> server().getStore().where("messages", "from_account_id", from).size() == 2);
        JsonObject picture = server().getStore().where("messages", "from_account_id", from).get(0);
        assertEquals(9, picture.get("type").getAsInt());
        JsonObject body = new com.google.gson.JsonParser().parse(picture.get("body").getAsString()).getAsJsonObject();
        // "5.55" is sent as 5.5.
        assertEquals(5.5, body.get("img_time_capsule").getAsDouble(), 0.001);
        // The address contains /img/, showing the picture was uploaded before it was sent.
        assertTrue(body.get("img_addr").getAsString().contains("/img/"));
        // Stored as sent, as the chat lists it when opened again.
        waitUntil(() -> sentPictures(me, peer) == 1);
        assertEquals(1, sentPictures(me, peer));
    }

    private static int sentPictures(User me, User peer) throws Exception {
        int rows = 0;
        for (com.kk.sleep.model.MessageDBItem item : com.kk.sleep.db.dao.MessageRepository.getInstance()
                .getChatMessages(me.getAccount_id(), peer.getAccount_id(), 0, 20)) {
            // Counts only type-9 rows with send_status 0, the sent red-packet pictures.
            rows += item.getType() == 9 && item.getSend_status() == 0 ? 1 : 0;
        }
        return rows;
    }

    @Test
    public void redPacketPictureOutsideOneToTwoThousandIsRefused() throws Exception {
        User peer = login("13800000533", "看图人", 1);
        User me = login("13800000534", "sender", 0);
        // 2000.5 is above the 1–2000 range, so sending is refused.
        ChatActivity activity = fillRedPacketPicture(peer, me, "2000.5");
        MineTestSupport.settle();
        assertEquals("红包图金额支持范围为1-2000哦~", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // No message from this account reaches the server.
        assertTrue(server().getStore().where("messages", "from_account_id", String.valueOf(me.getAccount_id())).isEmpty());
        // The send button is still there, so the picture entry stays open after the refusal.
        assertTrue(activity.findViewById(R.id.sendPacket_btn) != null);
    }
}
