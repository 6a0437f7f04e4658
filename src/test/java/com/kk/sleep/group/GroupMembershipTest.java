/*
 * Drives the faction screens under Robolectric against the local server's data store. Each test
 * logs in fresh accounts and seeds a faction with faction(). It opens a screen through page(),
 * detail(), edit() or members(), acts through dialogs with choose() and pick(), then waits until
 * the store or the screen shows the change. The tests use position 10 for the owner, 20 after a
 * promotion and 30 for a plain member. Dialog helpers read ShadowDialog's latest dialog, so each
 * one must run right after the step that opened that dialog.
 */
package com.kk.sleep.group;

import static com.kk.sleep.mine.MineTestSupport.account;
import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.group.ui.GroupDetailActivity;
import com.kk.sleep.group.ui.GroupEditActivity;
import com.kk.sleep.group.ui.GroupMemberListActivity;
import com.kk.sleep.group.ui.GroupNoticeListActivity;
import com.kk.sleep.group.entity.MemberListEntity;
import com.kk.sleep.group.view.GroupAvatarEditor;
import com.kk.sleep.model.GroupConfig;
import com.kk.sleep.model.User;
import com.kk.sleep.view.loading.LoadingLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** A faction's owner edits it, promotes, demotes and kicks members, hands it over, deletes a notice and dismisses it; a member leaves. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembershipTest {

    /** A new faction at the stand-in with the given members (account, position). */
    private static void faction(int factionId, Object... members) throws Exception {
        // Faction 1's row serves as a template; deepCopy keeps the id and name changes below from
        // touching faction 1 itself.
        JsonObject faction = server().getStore().find("factions", "faction_id", "1").deepCopy();
        faction.addProperty("faction_id", factionId);
        faction.addProperty("name", "圈" + factionId);
        server().getStore().table("factions").add(faction);
        // members holds (User, Integer) pairs read two at a time. An odd count throws
        // ArrayIndexOutOfBoundsException, and a position that is not an Integer throws
        // ClassCastException.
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

    /** Picks the menu entry and confirms the dialog that follows. */
    private static void pick(String entry) {
        choose(entry);
        // After choose() the confirmation dialog is the latest one, so its submit button is found
        // there rather than in the menu dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();
    }

    /**
     * Clicks every menu row whose item equals entry. If no row matches, nothing happens and the
     * failure only shows in the test's later wait or assertion.
     */
    private static void choose(String entry) {
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dailog_base_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (entry.equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, 0);
            }
        }
    }

    /** The faction's page, loaded. */
    private static Activity page(int factionId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("faction_id", factionId);
        final Activity activity = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        // The grid view's presence is taken as the signal that the faction's data has been loaded
        // into the page.
        waitUntil(() -> activity.findViewById(R.id.grid_layout) != null);
        return activity;
    }

    /** The faction's page with its menu open. */
    private static Activity detail(int factionId) throws Exception {
        Activity activity = page(factionId);
        activity.findViewById(R.id.common_right_iv).performClick();
        return activity;
    }

    /** Taps the row of the page and opens the editor it starts. */
    private static Activity edit(Activity page, int row) throws Exception {
        page.findViewById(row).performClick();
        // The editor is built from the Intent the page recorded as started, so it receives the
        // same extras the page put in.
        Activity editor = Robolectric.buildActivity(GroupEditActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The faction's current values arrive after the screen opens and would overwrite an earlier edit.
        waitUntil(() -> ((LoadingLayout) editor.findViewById(R.id.loading_view)).getStatus() == LoadingLayout.STATUS_CONTENT);
        return editor;
    }

    /** Answers the photo picker the activity started with a small picture. */
    private static void pickPhoto(Activity activity) throws Exception {
        // Three bytes are enough because only the path and its .jpg ending are checked later; the
        // temp file gives each call a unique path.
        File photo = File.createTempFile("photo", ".jpg");
        new FileOutputStream(photo).write(new byte[]{1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // The chosen path goes back in the list extra the picker normally returns, and
        // receiveResult delivers it to the activity's onActivityResult.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH, paths));
    }

    /**
     * Waits for the first audit row the app's submission creates for this faction, then returns
     * that row so the test can inspect the submitted fields.
     */
    private static JsonObject audit(int factionId) throws Exception {
        waitUntil(() -> !server().getStore().where("faction_audits", "faction_id", String.valueOf(factionId)).isEmpty());
        return server().getStore().where("faction_audits", "faction_id", String.valueOf(factionId)).get(0);
    }

    /** The member list of the faction as its owner sees it. */
    private static ListView members(int factionId) throws Exception {
        // my_faction_pos 10 matches the owner position the tests seed, which makes the list offer
        // the owner's actions.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberListActivity.class)
                .putExtra("faction_id", factionId).putExtra("faction_bean", factionId).putExtra("my_faction_pos", 10);
        Activity activity = Robolectric.buildActivity(GroupMemberListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_group_member_list);
        // Waits until at least two data rows follow the headers, so both the owner and the seeded
        // member are present before a row is pressed.
        waitUntil(() -> list.getAdapter().getCount() >= list.getHeaderViewsCount() + 2);
        return list;
    }

    /**
     * Looks a member up by account id across all factions; each test logs in its own phone
     * numbers, so the first match is the row seeded for that test.
     */
    private static JsonObject member(User user) throws Exception {
        return server().getStore().where("faction_members", "account_id", String.valueOf(user.getAccount_id())).get(0);
    }

    @Test
    public void ownerPromotesAMemberFromTheMemberList() throws Exception {
        User member = login("13800000541", "成员戊", 1);
        User owner = login("13800000542", "圈主戊", 0);
        faction(31, owner, 10, member, 30);
        ListView list = members(31);
        // headerCount + 1 is the second data row, which holds the member added after the owner;
        // calling the listener directly skips the touch handling.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount() + 1, 0);
        pick("晋升");
        final JsonObject row = member(member);
        // The list entry is re-read from the adapter on each poll, so the wait ends once the
        // refreshed data shows position 20, the promoted value.
        waitUntil(() -> ((MemberListEntity) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)).getPosition() == 20);
        assertEquals(20, row.get("position").getAsInt());
    }

    @Test
    public void ownerDemotesAnAdminFromTheMemberList() throws Exception {
        User admin = login("13800000547", "长老壬", 1);
        User owner = login("13800000548", "圈主壬", 0);
        faction(35, owner, 10, admin, 20);
        ListView list = members(35);
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount() + 1, 0);
        pick("降级");
        final JsonObject row = member(admin);
        // Demotion moves the admin from 20 back to the plain member value 30, both in the
        // refreshed list and in the stored row.
        waitUntil(() -> ((MemberListEntity) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)).getPosition() == 30);
        assertEquals(30, row.get("position").getAsInt());
    }

    @Test
    public void ownerKicksAMemberFromTheMemberList() throws Exception {
        User member = login("13800000549", "成员癸", 1);
        User owner = login("13800000550", "圈主癸", 0);
        faction(36, owner, 10, member, 30);
        ListView list = members(36);
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount() + 1, 0);
        pick("踢出");
        // Only the owner's row is left once the count equals headers plus footers plus one; the
        // store check then confirms the owner is the faction's first member row.
        waitUntil(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 1);
        assertEquals(owner.getAccount_id(), server().getStore().where("faction_members", "faction_id", "36").get(0).get("account_id").getAsInt());
    }

    @Test
    public void ownerRenamesTheFactionPayingWithTimeCapsules() throws Exception {
        User owner = login("13800000551", "圈主甲二", 0);
        faction(37, owner, 10);
        Activity editor = edit(page(37), R.id.group_name_layout);
        ((EditText) editor.findViewById(R.id.name_editor).findViewById(R.id.name)).setText("早睡俱乐部");
        editor.findViewById(R.id.submit).performClick();
        // Picks whichever entry the payment menu lists first; the assertion below expects that
        // choice to be recorded as pay_type "1".
        choose(((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dailog_base_list)).getAdapter().getItem(0).toString());
        JsonObject audit = audit(37);
        // The audit row can appear before the app has handled the reply, so the test also waits
        // for the success toast and the restored content state.
        waitUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast())
                && ((LoadingLayout) editor.findViewById(R.id.loading_view)).getStatus() == LoadingLayout.STATUS_CONTENT);
        assertEquals("早睡俱乐部", audit.get("name").getAsString());
        assertEquals("1", audit.get("pay_type").getAsString());
    }

    @Test
    public void ownerChangesTheFactionAvatar() throws Exception {
        User owner = login("13800000552", "圈主乙二", 0);
        faction(38, owner, 10);
        Activity editor = edit(page(38), R.id.group_icon_layout);
        editor.findViewById(R.id.avatar).performClick();
        pickPhoto(editor);
        // String.valueOf turns a still-null upload content into the text "null", so the wait keeps
        // polling until the picked .jpg path has been taken up.
        waitUntil(() -> String.valueOf(((GroupAvatarEditor) editor.findViewById(R.id.avatar_editor)).getUploadContent()).endsWith(".jpg"));
        editor.findViewById(R.id.submit).performClick();
        JsonObject audit = audit(38);
        waitUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast())
                && ((LoadingLayout) editor.findViewById(R.id.loading_view)).getStatus() == LoadingLayout.STATUS_CONTENT);
        assertEquals("2", audit.get("type").getAsString());
        assertTrue(audit.get("img").getAsString().endsWith(".jpg"));
    }

    @Test
    public void ownerChangesTheFactionIntroduction() throws Exception {
        User owner = login("13800000553", "圈主丙二", 0);
        faction(39, owner, 10);
        Activity editor = edit(page(39), R.id.intro_layout);
        ((EditText) editor.findViewById(R.id.description_editor).findViewById(R.id.name)).setText("十点前睡觉");
        editor.findViewById(R.id.submit).performClick();
        assertEquals("十点前睡觉", audit(39).get("introduce").getAsString());
        waitUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast())
                && ((LoadingLayout) editor.findViewById(R.id.loading_view)).getStatus() == LoadingLayout.STATUS_CONTENT);
    }

    @Test
    public void ownerChangesTheFactionBackground() throws Exception {
        User owner = login("13800000554", "圈主丁二", 0);
        faction(40, owner, 10);
        Activity page = page(40);
        page.findViewById(R.id.rl_group_background).performClick();
        pickPhoto(page);
        waitUntil(() -> "更换背景成功！".equals(ShadowToast.getTextOfLatestToast())); // the app has the answer
        // The page itself writes the background to the faction row, so bg_img is checked directly
        // rather than through an audit.
        assertTrue(server().getStore().find("factions", "faction_id", "40").get("bg_img").getAsString().endsWith(".jpg"));
    }

    @Test
    public void ownerHandsTheFactionToAMemberForTimeCapsules() throws Exception {
        User heir = login("13800000555", "继承人", 1);
        User owner = login("13800000556", "圈主戊二", 0);
        // With a balance of 5, the final check expects 4, so the handover costs one time capsule.
        account(owner.getAccount_id()).addProperty("time_capsule_balance", 5);
        // Saves a default-constructed group config before the page opens.
        SleepApplication.getInstance().saveGroupConfig(new GroupConfig(), "{}");
        faction(41, owner, 10, heir, 30);
        Activity page = detail(41);
        choose("转让该圈子");
        Intent pick = shadowOf(page).getNextStartedActivity();
        // The member picker the page started is built as its own activity from the recorded
        // Intent.
        Activity picker = Robolectric.buildActivity(GroupMemberListActivity.class, pick).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.lv_group_member_list);
        waitUntil(() -> list.getAdapter().getCount() >= list.getHeaderViewsCount() + 2);
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        // Separately built Robolectric activities are not linked, so the picker's result code and
        // Intent are handed back to the page by hand.
        shadowOf(page).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Receiving the chosen heir opens a confirmation dialog on the page; confirming it sends
        // the transfer.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();
        final JsonObject row = member(heir);
        waitUntil(() -> "圈子转让成功".equals(ShadowToast.getTextOfLatestToast()));
        // Owner and heir swap positions: the heir becomes 10 and the former owner drops to 30.
        assertEquals(10, row.get("position").getAsInt());
        assertEquals(30, member(owner).get("position").getAsInt());
        assertEquals(4, account(owner.getAccount_id()).get("time_capsule_balance").getAsDouble(), 0.001);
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
        // insert() is given notice_id as the key column, so the stored notice receives its own id.
        server().getStore().insert("faction_notices", "notice_id", notice);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupNoticeListActivity.class)
                .putExtra("faction_id", 32).putExtra("faction_pos", 10);
        Activity activity = Robolectric.buildActivity(GroupNoticeListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list_notice_list);
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Without a measure and layout pass the ListView creates no child views and getChildAt
        // returns null; 480 by 800 gives it room for the notice row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The first child after the headers is the notice row; a long press on it opens the delete
        // confirmation.
        list.getChildAt(list.getHeaderViewsCount()).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();
        waitUntil(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertTrue(server().getStore().where("faction_notices", "faction_id", "32").isEmpty());
    }

    @Test
    public void ownerDismissesTheFaction() throws Exception {
        User owner = login("13800000544", "圈主庚", 0);
        faction(33, owner, 10);
        Activity activity = detail(33);
        pick("解散该圈子");
        // The wait ends when the faction row is gone from the store; the page then closes itself,
        // which the finishing check covers.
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
        // The leaving member is the logged-in account, since it was logged in second; afterwards
        // only the owner's row is left for faction 34.
        waitUntil(() -> "退出圈子成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(owner.getAccount_id(), server().getStore().where("faction_members", "faction_id", "34").get(0).get("account_id").getAsInt());
    }
}
