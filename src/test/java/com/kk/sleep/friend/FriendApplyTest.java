/*
 * Drives two friend-application flows against the test server that MineTestSupport provides. The
 * send test logs in two accounts, submits the add-friend dialog from a bare activity and reads the
 * newest lover_applies row. The agree test inserts a pending application addressed to the second
 * login, opens the application screen and taps agree on the first data row. It then checks the
 * status on the stored row. Both tests rely on the later login being the account the app acts as.
 */
package com.kk.sleep.friend;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.friend.dialog.AddFriendDialog;
import com.kk.sleep.friend.ui.FriendApplyActivity;
import com.kk.sleep.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Friend applications: sending one and agreeing to a received one. */
@RunWith(RobolectricTestRunner.class)
public class FriendApplyTest {

    @Test
    public void applicationWithItsTextReachesTheServer() throws Exception {
        // The target logs in first and the asker second, so the application goes from the asker's
        // session to the target's account id.
        final User target = login("13800000041", "target", 1);
        login("13800000042", "asker", 0);
        // A plain FragmentActivity is enough to host the dialog; no app screen is started.
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AddFriendDialog dialog = new AddFriendDialog(activity, target.getAccount_id());
        dialog.show();
        ((EditText) dialog.findViewById(R.id.join_group_apply_content)).setText("交个朋友吧");
        dialog.findViewById(R.id.dialog_sumbit_btn).performClick();
        // The dialog closing marks the end of the submit, so the store is read only after it.
        waitUntil(() -> !dialog.isShowing());
        // The last row of the table is the one this submit appended; the request fields sit under
        // its body object.
        List<JsonObject> applies = server().getStore().table("lover_applies");
        JsonObject body = applies.get(applies.size() - 1).getAsJsonObject("body");
        assertEquals(target.getAccount_id(), body.get("to_id").getAsInt());
        assertEquals("交个朋友吧", body.get("apply_text").getAsString());
    }

    @Test
    public void agreeingToAReceivedApplicationMarksItAgreed() throws Exception {
        User asker = login("13800000043", "asker2", 0);
        User me = login("13800000044", "receiver", 1);
        JsonObject body = new JsonObject();
        body.addProperty("from_id", asker.getAccount_id());
        body.addProperty("from_nickname", "asker2");
        body.addProperty("from_gender", "m");
        body.addProperty("from_age", "25");
        body.addProperty("from_zodiac", "白羊座");
        body.addProperty("to_id", me.getAccount_id());
        body.addProperty("apply_text", "你好");
        // Status 0 makes the application pending, so the screen offers an agree button for it.
        body.addProperty("status", 0);
        JsonObject apply = new JsonObject();
        apply.add("body", body);
        apply.addProperty("push_at", 1700000000);
        // The final assertion reads status from this returned object, so it relies on the store
        // changing the row in place when the app agrees.
        final JsonObject row = server().getStore().insert("lover_applies", "msg_id", apply);

        Activity activity = Robolectric.buildActivity(FriendApplyActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.friend_apply_listview);
        // Loaded means the adapter holds more than the list's own header and footer views, i.e. at
        // least one application.
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // ListView creates child views only during layout, so without measure and layout
        // getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.friend_apply_agree_tv).performClick();
        // The agreement toast marks the end of the request, so the status check follows it.
        waitUntil(() -> "你已同意该申请".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(1, row.getAsJsonObject("body").get("status").getAsInt());
    }
}
