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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Invitations: my invite code, and the users who signed up with it. */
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
        waitUntil(() -> code.getText().length() > 0);
        assertEquals(String.valueOf(100000 + me.getAccount_id()), code.getText().toString());
    }

    @Test
    public void tappingSomeoneIInvitedOpensTheirPage() throws Exception {
        User me = login("13000000002", "host", 1);
        User friend = login("13000000003", "newbie", 0);
        account(friend.getAccount_id()).addProperty("invitation_code", String.valueOf(100000 + me.getAccount_id()));
        MineTestSupport.relogin("13000000002");
        final Activity activity = Robolectric.buildActivity(InvitesActivity.class).setup().get();
        activity.findViewById(R.id.myinvites_btn).performClick();
        final ListView list = ((BaseXListView) activity.findViewById(R.id.my_invites_list)).getListView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(friend.getAccount_id(), opened.getExtras().getInt("account_id"));
    }
}
