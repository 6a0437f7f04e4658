/*
 * Sends JPush "message received" broadcasts to the app's own package and drains the main looper,
 * so the app's receiver handles each one before the assertions run. The stub server is started
 * once for the whole class. The flower test saves a logged-in, non-guest user and subscribes a
 * watcher on the event bus. It then checks both the saved user's flower count and the event posted
 * to the bus. The notice test checks that exactly one notification comes out, with the message as
 * its text.
 */
package com.kk.sleep.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.model.User;
import com.kk.sleep.stubserver.StubServer;

import cn.jpush.android.api.JPushInterface;

import de.greenrobot.event.Subscribe;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push messages reaching the app's receiver: flowers for a user, system notices for a guest. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    /**
     * Keeps the arg1 of the last event of type 34 it was given, so the test can read the flower
     * count that was sent over the bus.
     */
    public static class FlowerWatcher {
        int flowers;

        @Subscribe
        public void onEventMainThread(EventMessage msg) {
            if (msg.type == 34) {
                flowers = msg.arg1;
            }
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class.
        StubServer.start(0);
    }

    private static void push(String extra, String message) {
        SleepApplication app = SleepApplication.getInstance();
        // Setting the package limits delivery to this app's receivers.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra(JPushInterface.EXTRA_MESSAGE, message));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before push
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void flowerPushUpdatesUsersFlowers() {
        User user = new User();
        user.setAccount_id(7);
        SleepApplication.getInstance().saveUser(user);
        SleepApplication.getInstance().setGuest(false);
        FlowerWatcher watcher = new FlowerWatcher();
        EventBusHelper.register(watcher);
        try {
            // The push extra is JSON: event 3 with a flower_num of 5, which both assertions expect
            // to see.
            push("{\"event\":3,\"flower_num\":5}", "");
        } finally {
            // The watcher is unregistered in finally so it does not stay on the bus if the push
            // throws.
            EventBusHelper.unregister(watcher);
        }
        assertEquals(5, SleepApplication.getInstance().getCurrentUser().getFlower_num());
        assertEquals(5, watcher.flowers);
    }

    @Test
    public void guestGetsSystemMessageAsNotification() {
        push("{\"event\":4}", "欢迎来到乐睡");
        NotificationManager notifications = (NotificationManager) SleepApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        // The notification text is the message with "系统消息:" put in front of it.
        assertEquals("系统消息:欢迎来到乐睡", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
    }
}
