/*
 * Builds WXEntryActivity from an Intent carrying ShareSDK's WeChat request and ext-info extras,
 * and checks that the ext info is toasted and the activity finishes by itself.
 */
package com.kk.sleep.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat hands the app a message the user opened there; the app shows what it carries. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void anAppMessageOpenedInWechatToastsItsExtInfo() {
        Intent request = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WechatHandlerActivity.EXTRA_REQUEST, "show")
                .putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "room=42");
        // setup() runs create, start and resume, so the toast and the finish must come from those
        // lifecycle calls alone, with no further input.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, request).setup().get();

        assertEquals("room=42", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
