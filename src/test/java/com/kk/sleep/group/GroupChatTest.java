package com.kk.sleep.group;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.message.chat.GroupChatActivity;
import com.kk.sleep.model.GroupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A faction's group chat. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    @Test
    public void textSentInTheGroupChatReachesTheFactionAndShowsInTheList() throws Exception {
        login("13800000301", "圈友", 0);
        GroupInfo group = new GroupInfo();
        group.setFaction_id(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class);
        intent.setAction("group_chat");
        intent.putExtra("data", group);
        Activity activity = Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.msg_chat_user_edt)).setText("大家晚安");
        activity.findViewById(R.id.msg_chat_group_send_tv).performClick();
        final ListView list = (ListView) activity.findViewById(R.id.msg_list);
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        List<JsonObject> sent = server().getStore().where("faction_messages", "faction_id", "1");
        assertEquals(1, sent.size());
        assertEquals("大家晚安", sent.get(0).getAsJsonObject("body").get("message").getAsString());
        assertTrue(list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
    }
}
