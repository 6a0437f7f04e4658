/*
 * Checks two faction screens under Robolectric against the server store. GroupListActivity must
 * list the factions the store already holds, with "晚安部落" first. GroupChartsActivity must show a
 * newly inserted faction, given 50 chat messages, in the middle slot of its header.
 */
package com.kk.sleep.group;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.kk.sleep.R;
import com.kk.sleep.group.entity.GroupListResponse;
import com.kk.sleep.group.ui.GroupChartsActivity;
import com.kk.sleep.group.ui.GroupListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The factions list and their heat chart. */
@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

    @Test
    public void factionsFromTheServerAreListed() throws Exception {
        // A login comes first, so the list is loaded for a signed-in account.
        login("13800000021", "looker", 0);
        Activity activity = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.group_list);
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        Object first = list.getAdapter().getItem(list.getHeaderViewsCount());
        // The first data row after the headers is a FactionsBean.
        assertEquals("晚安部落", ((GroupListResponse.DataBean.FactionsBean) first).getName());
    }

    @Test
    public void chartsRankTheFactionsByTheirChat() throws Exception {
        login("13800001931", "chartgazer", 0);
        JsonObject faction = server().getStore().insert("factions", null, new JsonObject());
        faction.addProperty("faction_id", 22);
        faction.addProperty("name", "热闹圈");
        faction.add("grade", new com.google.gson.JsonParser().parse("{\"grade\":1,\"name\":\"\"}"));
        // Fifty plain messages for faction 22 are what should put it in the header's middle slot.
        for (int i = 0; i < 50; i++) {
            JsonObject msg = new JsonObject();
            msg.addProperty("faction_id", 22);
            msg.addProperty("type", 0);
            server().getStore().table("faction_messages").add(msg);
        }
        Activity activity = Robolectric.buildActivity(GroupChartsActivity.class).setup().get();
        // The name is read from the header's middle item, not from the list rows.
        final TextView first = (TextView) activity.findViewById(R.id.item_group_charts_header_middle).findViewById(R.id.item_group_charts_name_tv);
        waitUntil(() -> "热闹圈".equals(first.getText().toString()));
        assertEquals("热闹圈", first.getText().toString());
    }
}
