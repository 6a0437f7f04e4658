package com.kk.sleep.group;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.group.ui.GroupDetailActivity;
import com.kk.sleep.group.ui.GroupMemberListActivity;
import com.kk.sleep.group.ui.GroupNoticeListActivity;
import com.kk.sleep.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A faction's owner promotes a member, deletes a notice and dismisses it; a member leaves. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembershipTest {

    /** A new faction at the stand-in with the given members (account, position). */
    private static void faction(int factionId, Object... members) throws Exception {
        JsonObject faction = server().getStore().find("factions", "faction_id", "1").deepCopy();
        faction.addProperty("faction_id", factionId);
        faction.addProperty("name", "圈" + factionId);
        server().getStore().table("factions").add(faction);
        for (int i = 0; i < members.length; i += 2) {
            User user = (User) members[i];
            JsonObject member = new JsonObject();
            member.addProperty("faction_id", factionId);
            member.addProperty("account_id", user.getAccount_id());
            member.addProperty("position", (Integer) members[i + 1]);
            member.addProperty("nickname", user.getNickname());
            server().getStore().table("faction_members").add(member);
        }
    }

    private static void pick(String entry) {
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dailog_base_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (entry.equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, 0);
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();
    }

    private static Activity detail(int factionId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("faction_id", factionId);
        final Activity activity = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        waitUntil(() -> activity.findViewById(R.id.grid_layout) != null);
        activity.findViewById(R.id.common_right_iv).performClick();
        return activity;
    }

    @Test
    public void ownerPromotesAMemberFromTheMemberList() throws Exception {
        User member = login("13800000541", "成员戊", 1);
        User owner = login("13800000542", "圈主戊", 0);
        faction(31, owner, 10, member, 30);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberListActivity.class)
                .putExtra("faction_id", 31).putExtra("faction_bean", 31).putExtra("my_faction_pos", 10);
        Activity activity = Robolectric.buildActivity(GroupMemberListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_group_member_list);
        waitUntil(() -> list.getAdapter().getCount() >= list.getHeaderViewsCount() + 2);
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount() + 1, 0);
        pick("晋升");
        final JsonObject row = server().getStore().where("faction_members", "account_id", String.valueOf(member.getAccount_id())).get(0);
        waitUntil(() -> row.get("position").getAsInt() == 20);
        assertEquals(20, row.get("position").getAsInt());
    }

    @Test
    public void ownerDeletesANoticeWithALongPress() throws Exception {
        User owner = login("13800000543", "圈主己", 0);
        faction(32, owner, 10);
        JsonObject notice = new JsonObject();
        notice.addProperty("faction_id", 32);
        notice.addProperty("title", "旧公告");
        notice.addProperty("content", "旧的内容");
        notice.addProperty("created_at", 1700000000);
        server().getStore().insert("faction_notices", "notice_id", notice);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupNoticeListActivity.class)
                .putExtra("faction_id", 32).putExtra("faction_pos", 10);
        Activity activity = Robolectric.buildActivity(GroupNoticeListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list_notice_list);
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(list.getHeaderViewsCount()).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();
        waitUntil(() -> server().getStore().where("faction_notices", "faction_id", "32").isEmpty());
        assertTrue(server().getStore().where("faction_notices", "faction_id", "32").isEmpty());
    }

    @Test
    public void ownerDismissesTheFaction() throws Exception {
        User owner = login("13800000544", "圈主庚", 0);
        faction(33, owner, 10);
        Activity activity = detail(33);
        pick("解散该圈子");
        waitUntil(() -> server().getStore().find("factions", "faction_id", "33") == null);
        assertNull(server().getStore().find("factions", "faction_id", "33"));
        waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void memberLeavesTheFaction() throws Exception {
        User owner = login("13800000545", "圈主辛", 0);
        User member = login("13800000546", "成员辛", 1);
        faction(34, owner, 10, member, 30);
        detail(34);
        pick("退出该圈子");
        waitUntil(() -> server().getStore().where("faction_members", "faction_id", "34").size() == 1);
        assertEquals(owner.getAccount_id(), server().getStore().where("faction_members", "faction_id", "34").get(0).get("account_id").getAsInt());
    }
}
