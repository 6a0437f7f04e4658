/*
 * Tests of the invitation screens against the MineTestSupport server. InvitesActivity shows the
 * code 100000 plus the account id and hands share text to the Wechat platform. Its list of invited
 * users opens GalleryActivity for a tapped row. InviteFriendActivity sends a game invite to a
 * followed friend, which the test finds in the "spy_invites" store. Accounts are linked by writing
 * fields or follows straight into the store, then logging back in as the acting user.
 */
package com.kk.sleep.mine;

import static com.kk.sleep.mine.MineTestSupport.account;
import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.sleep.Gallery.ui.GalleryActivity;
import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseXListView;
import com.kk.sleep.mine.invite.InvitesActivity;
import com.kk.sleep.model.User;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Invitations: my invite code, the users who signed up with it, and inviting a friend to an undercover game. */
@RunWith(RobolectricTestRunner.class)
public class InvitesTest {

    @After
    public void letAnswersArrive() throws Exception {
        MineTestSupport.settle();
    }

    @Test
    public void myInviteCodeIsShown() throws Exception {
        User me = login("13000000001", "inviter", 1);
        final Activity activity = Robolectric.buildActivity(InvitesActivity.class).setup().get();
        final TextView code = (TextView) activity.findViewById(R.id.my_invite_code_tv);
        // The code is filled in after a reply, so the test waits for non-empty text.
        waitUntil(() -> code.getText().length() > 0);
        // An account id of 42, for example, is shown as "100042".
        assertEquals(String.valueOf(100000 + me.getAccount_id()), code.getText().toString());

        activity.findViewById(R.id.invite_share_weixin_btn).performClick();
        // Reads back the share parameters the button click handed to the Wechat platform.
        Platform.ShareParams shared = ShareSDK.getPlatform(Wechat.NAME).getShared();
        assertEquals("快来哄你一起玩", shared.get("title"));
        // The share text starts with the logged-in user's nickname, here "inviter".
        assertEquals("inviter邀请你来哄你，一起聊天交朋友", shared.get("text"));
    }

    @Test
    public void tappingSomeoneIInvitedOpensTheirPage() throws Exception {
        User me = login("13000000002", "host", 1);
        User friend = login("13000000003", "newbie", 0);
        // Gives the friend the host's invite code in the server record, which makes the friend one
        // of the host's invited users.
        account(friend.getAccount_id()).addProperty("invitation_code", String.valueOf(100000 + me.getAccount_id()));
        // friend was logged in last, so the host is logged in again to view their own invites.
        MineTestSupport.relogin("13000000002");
        final Activity activity = Robolectric.buildActivity(InvitesActivity.class).setup().get();
        activity.findViewById(R.id.myinvites_btn).performClick();
        // BaseXListView wraps the inner ListView that holds the rows and headers.
        final ListView list = ((BaseXListView) activity.findViewById(R.id.my_invites_list)).getListView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int row = list.getHeaderViewsCount();
        // Clicks the first data row, using its position as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), opened.getComponent().getClassName());
        // The started page gets the friend's id as an int extra under account_id.
        assertEquals(friend.getAccount_id(), opened.getExtras().getInt("account_id"));
    }

    @Test
    public void aFriendIsInvitedToMyUndercoverGame() throws Exception {
        User friend = login("13000000004", "buddy", 0);
        User me = login("13000000005", "player", 0);
        // me follows the friend so the friend appears in the friend list.
        MineTestSupport.follow(me.getAccount_id(), friend.getAccount_id());
        // Joins a game through the API synchronously with execute, before the friend list opens.
        com.kk.sleep.http.retrofit.RetrofitServiceProvider.getService(com.kk.sleep.http.retrofit.api.SpyGameAPI.class)
                .join(new com.kk.sleep.game.spy.model.SpyJoinRequest(0, 0)).execute();
        Activity activity = Robolectric.buildActivity(com.kk.sleep.mine.invite.InviteFriendActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.friendListView);
        // The list must hold the headers, the title row and at least one friend.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
        int row = list.getHeaderViewsCount() + 1; // the first row is the "online/offline" title
        list.getAdapter().getView(row, null, list).findViewById(R.id.friend_invite_tv).performClick();
        waitUntil(() -> MineTestSupport.server().getStore().find("spy_invites", "to_account_id", String.valueOf(friend.getAccount_id())) != null);
        // The invite found for the friend must come from me.
        assertEquals(me.getAccount_id(), MineTestSupport.server().getStore()
                .find("spy_invites", "to_account_id", String.valueOf(friend.getAccount_id())).get("from_account_id").getAsInt());
    }
}
