/*
 * Drives the two payment paths under Robolectric and checks what the app reports back. The Alipay
 * test installs a listener that writes one of three labels into a one-slot array, then pumps the
 * main looper until a label appears. The WeChat test takes the intent the helper starts and feeds
 * it to WXPayEntryActivity. PayAnswer is registered on the event bus around that step and catches
 * the posted response. The test then checks the response's error code and that the callback screen
 * closed itself.
 */
package com.kk.sleep.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.pay2.WeChatPayHelper;
import com.kk.sleep.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import de.greenrobot.event.Subscribe;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Alipay and WeChat payments; the stand-ins answer "not paid". */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Keeps the BaseResp from the last type-24 EventMessage. resp stays null until such a message
     * arrives, so a missing post fails at the errCode check with a NullPointerException rather
     * than an assertion message.
     */
    public static class PayAnswer {
        BaseResp resp;

        /**
         * A main-thread subscriber, so delivery waits for the main looper; that is why the test
         * idles the looper before unregistering.
         */
        @Subscribe
        public void onEventMainThread(EventMessage msg) {
            if (msg.type == 24) {
                resp = (BaseResp) msg.payload;
            }
        }
    }

    /**
     * JUnit builds a new PayTest for each test method, so each test gets its own set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void unpaidAlipayOrderReportsFailure() throws Exception {
        // A one-element array lets the anonymous listener write a result that the enclosing method
        // can read after the callback runs.
        final String[] outcome = new String[1];
        AlipayManager alipay = new AlipayManager(activity);
        alipay.setPayResultListener(new AlipayManager.PayResultListener() {
            public void onPaySuccess(PayResult result) {
                outcome[0] = "success";
            }

            public void onPayFailure(PayResult result) {
                outcome[0] = "failure " + result.getResultStatus();
            }

            public void onPayProcessing(PayResult result) {
                outcome[0] = "processing";
            }
        });
        alipay.pay("order=1");
        // Allows up to 200 rounds of idle plus a 10 ms sleep, about two seconds, and leaves early
        // once any callback has set a label. Idling lets callbacks posted to the main looper run.
        // If none fires, outcome stays null and the assertion below fails.
        for (int i = 0; i < 200 && outcome[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The failure label carries the result status, so this checks both which callback fired
        // and the status it got.
        assertEquals("failure 4000", outcome[0]);
    }

    @Test
    public void wechatPayAnswerIsPostedAndClosesCallbackScreen() throws Exception {
        // The helper answers by starting an activity, and getNextStartedActivity captures that
        // intent for use as the callback's launch intent.
        new WeChatPayHelper(activity).pay(new JSONObject().put("appid", "wx1").put("prepayid", "p1"));
        Intent answer = shadowOf(activity).getNextStartedActivity();

        PayAnswer subscriber = new PayAnswer();
        // Registration must come before the callback activity is built, because the answer can be
        // posted during setup or the idle that follows.
        EventBusHelper.register(subscriber);
        WXPayEntryActivity callback = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EventBusHelper.unregister(subscriber);

        assertEquals(-1, subscriber.resp.errCode);
        // The callback screen is expected to finish itself once it has relayed the answer.
        assertTrue(callback.isFinishing());
    }
}
