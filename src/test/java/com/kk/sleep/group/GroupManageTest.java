/*
 * Tests the faction screens under Robolectric: creating a faction, its member list and member
 * search, invites and shares from its page, and agreeing to a join application. Each screen is
 * built from an intent carrying "faction_id", or for creation from GroupEditActivity with no
 * extra. Store rows are seeded directly, and outcomes are read back from faction_audits,
 * faction_invites, faction_box_messages and faction_members, together with the latest toast.
 * pickFirstFollowed carries a mention screen's result back into the faction page by hand, then
 * confirms the dialog that follows.
 */
package com.kk.sleep.group;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.settle;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.base.ui.BaseXListView;
import com.kk.sleep.group.ui.GroupApplayNoticeActivity;
import com.kk.sleep.group.ui.GroupDetailActivity;
import com.kk.sleep.group.ui.GroupEditActivity;
import com.kk.sleep.group.ui.GroupMemberListActivity;
import com.kk.sleep.mention.MentionActivity;
import com.kk.sleep.message.chat.GroupNoticeDetailActivity;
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
import java.util.List;

/** Faction management: creating one, its page, members, invites and join applications. */
@RunWith(RobolectricTestRunner.class)
public class GroupManageTest {

    /**
     * The faction id goes in as the int extra "faction_id".
     */
    private static Activity open(Class<? extends Activity> type, int factionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("faction_id", factionId);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Makes the account a member of the faction at the stand-in server. */
    private static void join(int factionId, User user, int position) throws Exception {
        // This member row also carries the nickname, which the member list shows.
        JsonObject member = new JsonObject();
        member.addProperty("faction_id", factionId);
        member.addProperty("account_id", user.getAccount_id());
        member.addProperty("position", position);
        member.addProperty("nickname", user.getNickname());
        server().getStore().table("faction_members").add(member);
    }

    /**
     * Both editors have a child with the id "name", so each lookup is scoped to its editor.
     */
    private static Activity openCreate(String name, String intro) throws Exception {
        Activity activity = Robolectric.buildActivity(GroupEditActivity.class).setup().get();
        // Settling before typing lets the screen finish its own loading first.
        settle();
        ((EditText) activity.findViewById(R.id.name_editor).findViewById(R.id.name)).setText(name);
        ((EditText) activity.findViewById(R.id.description_editor).findViewById(R.id.name)).setText(intro);
        return activity;
    }

    @Test
    public void newFactionWithItsAvatarIsSubmittedForAudit() throws Exception {
        final User me = login("13800000401", "founder", 0);
        final Activity activity = openCreate("早睡联盟", "每晚十点睡");
        // Tapping the default avatar starts a photo picker, and its result is fed back below.
        activity.findViewById(R.id.default_avatar_view).performClick();
        File photo = File.createTempFile("avatar", ".jpg");
        // Three bytes are enough to give the picker result a real file path ending in ".jpg".
        new FileOutputStream(photo).write(new byte[]{1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // The photo path list is returned as RESULT_OK to the picker intent the screen just
        // started.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH, paths));
        waitUntil(() -> activity.findViewById(R.id.avatar).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.submit).performClick();
        final String id = String.valueOf(me.getAccount_id());
        // Success means both the toast and the loading layout back in its content state.
        waitUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast())
                && ((LoadingLayout) activity.findViewById(R.id.loading_view)).getStatus() == LoadingLayout.STATUS_CONTENT);
        JsonObject audit = server().getStore().where("faction_audits", "account_id", id).get(0);
        assertEquals("早睡联盟", audit.get("name").getAsString());
        // The stored image path keeps the temp file's ".jpg" suffix.
        assertTrue(audit.get("img").getAsString().endsWith(".jpg"));
    }

    @Test
    public void untickedAgreementStopsTheSubmission() throws Exception {
        login("13800000402", "founder2", 0);
        Activity activity = openCreate("早睡联盟", "每晚十点睡");
        ((CheckBox) activity.findViewById(R.id.agreement_checkbox)).setChecked(false);
        activity.findViewById(R.id.submit).performClick();
        // The toast is checked at once, with no wait, since the refused submission shows it right
        // away.
        assertEquals("请先同意圈子协议", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void membersAreListedWithTheOwnerFirst() throws Exception {
        User owner = login("13800000403", "圈主甲", 0);
        User member = login("13800000404", "成员乙", 1);
        // The member row goes in before the owner's, with positions 30 and 10, so insertion order
        // alone would not put the owner first.
        join(11, member, 30);
        join(11, owner, 10);
        Activity activity = open(GroupMemberListActivity.class, 11);
        final ListView list = (ListView) activity.findViewById(R.id.lv_group_member_list);
        waitUntil(() -> list.getAdapter().getCount() >= list.getHeaderViewsCount() + 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // After layout, the first data row is the child at the header count.
        View first = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("圈主甲", ((android.widget.TextView) first.findViewById(R.id.group_member_nickname)).getText().toString());
        // Searching the members by a word of a nickname lists only that member.
        activity.findViewById(R.id.search_layout).performClick();
        Activity search = Robolectric.buildActivity(com.kk.sleep.group.ui.SearchMemberListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        EditText words = (EditText) search.findViewById(R.id.search_member_et);
        // "乙" is a single character of "成员乙" and of no other member's nickname.
        words.setText("乙");
        // The search runs on the IME search action, not on each change to the text.
        words.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        final ListView found = (ListView) search.findViewById(R.id.search_member_lv);
        waitUntil(() -> found.getAdapter().getCount() > 0);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals(member.getAccount_id(), ((com.kk.sleep.group.entity.MemberListEntity) found.getAdapter().getItem(0)).getAccount_id());
    }

    @Test
    public void ownerInvitesAUserPickedFromTheFollowList() throws Exception {
        User friend = login("13800000405", "被邀请人", 1);
        User owner = login("13800000406", "圈主丙", 0);
        // Following the friend puts them in the owner's follow list, which the picker shows.
        com.kk.sleep.mine.MineTestSupport.follow(owner.getAccount_id(), friend.getAccount_id());
        join(1, owner, 10);
        final Activity detail = open(GroupDetailActivity.class, 1);
        waitUntil(() -> detail.findViewById(R.id.grid_layout) != null);
        ViewGroup members = (ViewGroup) detail.findViewById(R.id.grid_layout);
        // The member grid's last child is the one tapped to start an invite.
        members.getChildAt(members.getChildCount() - 1).performClick();
        pickFirstFollowed(detail);
        waitUntil(() -> "邀请成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The first faction_invites row is the new invite.
        JsonObject invite = server().getStore().table("faction_invites").get(0);
        assertEquals(friend.getAccount_id(), invite.get("to_account_id").getAsInt());
        assertEquals("邀请成功！", ShadowToast.getTextOfLatestToast());
    }

    /** Picks the first user of the follow list the page opened, and confirms the dialog that follows. */
    private static void pickFirstFollowed(Activity detail) throws Exception {
        // Fails at once if the page started anything but the mention screen.
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(MentionActivity.class.getName(), pick.getComponent().getClassName());
        final Activity mention = Robolectric.buildActivity(MentionActivity.class, pick).setup().get();
        ViewGroup pager = (ViewGroup) mention.findViewById(R.id.mention_list);
        // The pager and the list on its first page share the id mention_list, so the lookup goes
        // through child 0.
        final ListView follows = ((BaseXListView) pager.getChildAt(0).findViewById(R.id.mention_list)).getListView();
        waitUntil(() -> follows.getCount() > follows.getHeaderViewsCount() + follows.getFooterViewsCount());
        follows.performItemClick(null, follows.getHeaderViewsCount(), 0);
        // The mention screen's result code and intent are handed to the page by hand, since
        // Robolectric does not deliver them itself.
        shadowOf(detail).receiveResult(pick, shadowOf(mention).getResultCode(), shadowOf(mention).getResultIntent());
        // Submitting the confirmation dialog sends the invite or share.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumbit_btn).performClick();
    }

    @Test
    public void memberSharesTheFactionWithAFollowedUserWhoGetsANotice() throws Exception {
        User friend = login("13800001941", "被分享人", 1);
        User me = login("13800001942", "分享者", 0);
        com.kk.sleep.mine.MineTestSupport.follow(me.getAccount_id(), friend.getAccount_id());
        // Position 30, so the sharer is a member and not the owner.
        join(1, me, 30);
        final Activity detail = open(GroupDetailActivity.class, 1);
        waitUntil(() -> detail.findViewById(R.id.share_group_to_layout) != null);
        detail.findViewById(R.id.share_group_to_layout).performClick();
        pickFirstFollowed(detail);
        waitUntil(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The notice is looked up by the friend's account id as text.
        JsonObject notice = server().getStore().where("faction_box_messages", "account_id", String.valueOf(friend.getAccount_id())).get(0);
        assertEquals(5, notice.get("type").getAsInt());
        assertEquals(1, notice.getAsJsonObject("body").get("faction_id").getAsInt());
    }

    @Test
    public void ownerAgreesToAJoinApplicationAndTheApplicantBecomesAMember() throws Exception {
        User applicant = login("13800000407", "申请人", 1);
        User owner = login("13800000408", "圈主丁", 0);
        join(12, owner, 10);
        JsonObject grade = new JsonObject();
        grade.addProperty("grade", 1);
        JsonObject body = new JsonObject();
        body.addProperty("faction_id", 12);
        body.addProperty("faction_name", "夜读会");
        body.addProperty("from_id", applicant.getAccount_id());
        body.addProperty("from_name", "申请人");
        body.addProperty("from_gender", "f");
        body.addProperty("message", "{}");
        body.addProperty("status", 0);
        body.add("from_grade", grade);
        JsonObject msg = new JsonObject();
        msg.addProperty("type", 3);
        msg.add("body", body);
        // The application is stored with type 3 and a status of 0; insert fills in its
        // "faction_msg_id" key.
        server().getStore().insert("faction_msgs", "faction_msg_id", msg);
        Activity applies = open(GroupApplayNoticeActivity.class, 12);
        final ListView list = (ListView) applies.findViewById(R.id.lv_group_apply_list);
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Tapping the first application opens its detail screen, which is built below from the
        // started intent.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(applies).getNextStartedActivity();
        assertEquals(GroupNoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        Robolectric.buildActivity(GroupNoticeDetailActivity.class, detail).setup().get().findViewById(R.id.agree).performClick();
        waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> members = server().getStore().where("faction_members", "faction_id", "12");
        // Index 1 is the applicant, appended after the owner's row at index 0.
        assertEquals(applicant.getAccount_id(), members.get(1).get("account_id").getAsInt());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }
}
