/*
 * Opens GroupChatActivity for a faction under Robolectric, after seeding faction_members,
 * faction_messages and factions rows in the server store, and checks both the chat list and what
 * the store received. The open helper builds the intent with the "group_chat" action and a
 * GroupInfo that holds only the faction id. join adds a membership row with position 30 and
 * returns the row itself, so the first test can remove that same row later. factionSet reads the
 * local MessageRepository for the faction's conversation row. The red envelope test goes through
 * SendEnvelopActivity and ShowEnvelopActivity, each built from an intent the chat screen started.
 */
package com.kk.sleep.group;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.settle;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.message.chat.GroupChatActivity;
import com.kk.sleep.model.GroupInfo;
import com.kk.sleep.model.GroupMsg;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A faction's group chat: text, and text that mentions a member. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * Only the faction id is set on the GroupInfo; the intent action is "group_chat".
     */
    private static Activity open(int factionId) {
        GroupInfo group = new GroupInfo();
        group.setFaction_id(factionId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class);
        intent.setAction("group_chat");
        intent.putExtra("data", group);
        return Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
    }

    /** Makes the account a member of the faction at the stand-in server. */
    private static JsonObject join(int factionId, User user) throws Exception {
        // The row goes straight into the table, and every member added this way has position 30.
        JsonObject member = new JsonObject();
        member.addProperty("faction_id", factionId);
        member.addProperty("account_id", user.getAccount_id());
        member.addProperty("position", 30);
        server().getStore().table("faction_members").add(member);
        // Returning the row object lets a test pass that same row to the store's remove.
        return member;
    }

    @Test
    public void textSentInTheGroupChatReachesTheFactionAndShowsInTheList() throws Exception {
        User me = login("13800000301", "圈友", 0);
        JsonObject membership = join(1, me);
        Activity activity = open(1);
        // Without this settle the chat's first load could show up after the typed text had been
        // set.
        settle(); // the chat's first load is stored and shown again before the user has typed
        ((EditText) activity.findViewById(R.id.msg_chat_user_edt)).setText("大家晚安");
        activity.findViewById(R.id.msg_chat_group_send_tv).performClick();
        final ListView list = (ListView) activity.findViewById(R.id.msg_list);
        // The adapter count includes header and footer views, so waiting for more than their sum
        // means at least one message row.
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The faction id is matched as the text "1".
        List<JsonObject> sent = server().getStore().where("faction_messages", "faction_id", "1");
        // Exactly one stored message: the send made no duplicate.
        assertEquals(1, sent.size());
        assertEquals("大家晚安", sent.get(0).getAsJsonObject("body").get("message").getAsString());
        assertEquals("大家晚安", ((GroupMsg) list.getAdapter().getItem(list.getHeaderViewsCount())).getBody().getMessage());
        // The send also makes the faction's row of the conversation list.
        waitUntil(() -> factionSet(me.getAccount_id()) != null);
        // "晚安部落" is the name the server store already holds for faction 1; the test does not
        // insert it.
        assertEquals("晚安部落", factionSet(me.getAccount_id()).getNickname());
        // The last message reads as the sender's nickname, a colon, then the text: "圈友" plus ":"
        // plus "大家晚安".
        assertEquals("圈友:大家晚安", factionSet(me.getAccount_id()).getLast_message());

        // Once removed from the faction, a post is refused and the chat tells so and closes.
        server().getStore().remove("faction_members", membership);
        ((EditText) activity.findViewById(R.id.msg_chat_user_edt)).setText("还在吗");
        activity.findViewById(R.id.msg_chat_group_send_tv).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The refused post leaves the store with the one earlier message.
        assertEquals(1, server().getStore().where("faction_messages", "faction_id", "1").size());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();
        // Submitting the refusal dialog finishes the chat screen.
        assertTrue(activity.isFinishing());
    }

    /**
     * Matches the conversation row by set_type 9 and an account_id of 1, the faction id the first
     * test uses. Returns null until that row is written, which is why the caller polls.
     */
    private static MessageSetItem factionSet(int me) throws Exception {
        for (MessageSetItem set : MessageRepository.getInstance().getMessageSets(me)) {
            if (set.getSet_type() == 9 && set.getAccount_id() == 1) {
                return set;
            }
        }
        return null;
    }

    @Test
    public void memberMentionedFromTheirAvatarIsSentWithTheText() throws Exception {
        // The mentioned account logs in first. Only the second account joins faction 2, and it is
        // logged in last.
        User other = login("13800000302", "被艾特", 1);
        join(2, login("13800000303", "艾特者", 0));
        JsonObject body = new JsonObject();
        body.addProperty("message", "有人吗");
        body.addProperty("account_id", other.getAccount_id());
        body.addProperty("nickname", "被艾特");
        JsonObject msg = new JsonObject();
        msg.addProperty("faction_id", 2);
        msg.addProperty("msg_id", "f302");
        msg.addProperty("type", 0);
        msg.addProperty("created_at", (int) (System.currentTimeMillis() / 1000));
        msg.add("body", body);
        // A seeded message from the mentioned account gives the chat a row whose avatar can be
        // long-pressed.
        server().getStore().table("faction_messages").add(msg);

        Activity activity = open(2);
        final ListView list = (ListView) activity.findViewById(R.id.msg_list);
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Measuring and laying out the list at 480 by 800 creates its row views, so findViewById
        // can reach the avatar inside a row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewById(R.id.groupchat_msg_face_iv).performLongClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dailog_base_list);
        // Menu entries are matched by their text "@Ta"; if no entry matches, nothing is clicked
        // and the later assertions fail.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("@Ta".equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, 0);
            }
        }
        ((EditText) activity.findViewById(R.id.msg_chat_user_edt)).append("晚安");
        activity.findViewById(R.id.msg_chat_group_send_tv).performClick();
        // The wait ends at two message rows: the seeded one and the one just sent.
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() + 1);
        // Index 1 is the new message, because the seeded row was added to faction 2 first.
        JsonObject sent = server().getStore().where("faction_messages", "faction_id", "2").get(1).getAsJsonObject("body");
        // The sent text is the mention, a space, then the typed text: "@被艾特" plus " " plus "晚安".
        // at_list carries the mentioned account's id.
        assertEquals("@被艾特 晚安", sent.get("message").getAsString());
        assertEquals(other.getAccount_id(), sent.getAsJsonArray("at_list").get(0).getAsInt());
    }

    @Test
    public void groupMessageWithoutTextShowsAsAnEmptyRow() throws Exception {
        // The faction row is inserted empty and then filled in place, with grade as a nested
        // object parsed from JSON.
        JsonObject faction = server().getStore().insert("factions", null, new JsonObject());
        faction.addProperty("faction_id", 24);
        faction.addProperty("name", "无字圈");
        faction.add("grade", new com.google.gson.JsonParser().parse("{\"grade\":1,\"name\":\"\"}"));
        User other = login("13800000304", "无字", 1);
        join(24, login("13800000305", "看客", 0));
        // The message body has an account and a nickname but no "message" field.
        JsonObject body = new JsonObject();
        body.addProperty("account_id", other.getAccount_id());
        body.addProperty("nickname", "无字");
        JsonObject msg = new JsonObject();
        msg.addProperty("faction_id", 24);
        msg.addProperty("msg_id", "f304");
        msg.addProperty("type", 0);
        msg.addProperty("created_at", (int) (System.currentTimeMillis() / 1000));
        msg.add("body", body);
        server().getStore().table("faction_messages").add(msg);

        Activity activity = open(24);
        final ListView list = (ListView) activity.findViewById(R.id.msg_list);
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // A body without text shows as an empty content view rather than failing to render the
        // row.
        assertEquals("", ((TextView) list.findViewById(R.id.groupchat_msg_content_tv)).getText().toString());
    }

    @Test
    public void redEnvelopeSentInTheChatIsTakenByAnotherMember() throws Exception {
        // Faction 21 is created the same way as faction 24 above.
        JsonObject faction = server().getStore().insert("factions", null, new JsonObject());
        faction.addProperty("faction_id", 21);
        faction.addProperty("name", "红包圈");
        faction.add("grade", new com.google.gson.JsonParser().parse("{\"grade\":1,\"name\":\"\"}"));
        User taker = login("13800001921", "抢红包", 1);
        join(21, taker);
        User me = login("13800001922", "发红包", 0);
        join(21, me);
        // The sender's balance is set on their account row in the store before the send screen
        // loads it.
        com.kk.sleep.mine.MineTestSupport.account(me.getAccount_id()).addProperty("time_capsule_balance", 10);
        final Activity chat = open(21);
        // the chat's "红包" entry
        com.kk.sleep.utils.ActivityNavigator.openSendEnvelopForGroup(chat, 21);
        // The send screen is built from the intent the chat started, as the chat's own entry would
        // start it.
        final Activity send = Robolectric.buildActivity(com.kk.sleep.envelope.SendEnvelopActivity.class,
                org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();
        // The wait ends when the loaded balance shows as text starting with "10".
        waitUntil(() -> ((android.widget.TextView) send.findViewById(R.id.envelope_balance)).getText().toString().startsWith("10"));
        ((EditText) send.findViewById(R.id.envelope_count)).setText("2");
        ((EditText) send.findViewById(R.id.envelope_money)).setText("4");
        ((EditText) send.findViewById(R.id.envelope_message)).setText("圈子红包");
        // Two shares and an amount of 4, so the sender's balance goes from 10 to 6.
        send.findViewById(R.id.envelope_send).performClick();
        waitUntil(send::isFinishing);
        // The envelope is the first faction 21 message, and it has type 4.
        JsonObject posted = server().getStore().where("faction_messages", "faction_id", "21").get(0);
        assertEquals(4, posted.get("type").getAsInt());
        assertEquals(6, com.kk.sleep.mine.MineTestSupport.account(me.getAccount_id()).get("time_capsule_balance").getAsDouble(), 0.001);

        // Another member opens it from the chat and takes a share.
        com.kk.sleep.mine.MineTestSupport.relogin("13800001921");
        // The envelope is opened by its msg_id from the posted row.
        com.kk.sleep.utils.ActivityNavigator.openEnvelopForGroup(chat, 21, posted.get("msg_id").getAsString());
        Activity show = Robolectric.buildActivity(com.kk.sleep.envelope.ShowEnvelopActivity.class,
                org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();
        show.findViewById(R.id.show_packet_open_btn).performClick();
        final JsonObject takerRow = com.kk.sleep.mine.MineTestSupport.account(taker.getAccount_id());
        // The sender's nickname view exists only once the opened envelope is shown.
        waitUntil(() -> show.findViewById(R.id.envelope_nickname) != null);
        assertEquals("发红包", ((android.widget.TextView) show.findViewById(R.id.envelope_nickname)).getText().toString());
        // The taker's balance is asserted at 2 after taking a share of the 4 sent.
        assertEquals(2, takerRow.get("time_capsule_balance").getAsDouble(), 0.001);
        // Taking the share adds a second faction 21 message, of type 5.
        assertEquals(5, server().getStore().where("faction_messages", "faction_id", "21").get(1).get("type").getAsInt());
    }
}
