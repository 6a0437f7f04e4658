/*
 * Opens two live-room dialogs on a plain FragmentActivity host and drives them through their own
 * views. One is the share dialog; the other is the "removed as host" fragment notice.
 */
package com.kk.sleep.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.kk.sleep.R;
import com.kk.sleep.liveroom.dialog.ShareDialog;
import com.kk.sleep.liveroom.dialog.race.CancelRaceMasterDialog;
import com.kk.sleep.utils.ApiUrls;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Live-room dialogs that nothing opens yet, each run from the dialog itself. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomDialogsTest {

    @Test
    public void sharingTheAphrodisiacActivitySendsItsLinkToTheChosenPlatform() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareDialog dialog = new ShareDialog(host);
        // Share type 7 is the same number passed to getAphrodisiacActiveUrl(7) in the assertion
        // below, so the shared link is built from it.
        dialog.setShareType(7);
        dialog.show();

        dialog.findViewById(R.id.invite_share_weixin_btn).performClick();
        // Running the main looper lets the share result come back, which shows the toast and
        // closes the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        // Reads the text the ShareSDK WeChat platform was given and checks that it ends with the
        // activity's URL.
        assertTrue(((String) ShareSDK.getPlatform(Wechat.NAME).getShared().get("text")).endsWith(ApiUrls.getAphrodisiacActiveUrl(7)));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theRemovedAsHostNoticeClosesOnItsCloseButton() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CancelRaceMasterDialog notice = new CancelRaceMasterDialog();
        // The fragment transaction runs only when the main looper is idled.
        notice.showAllowingStateLoss(host.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        notice.getView().findViewById(R.id.race_cancel_master_close_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // An empty fragment list shows that the close button removed the notice.
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
    }
}
