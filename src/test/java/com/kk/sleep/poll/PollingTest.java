/*
 * Checks that both big-horn polling services fetch horns from a stub server, post them as a
 * type-41 event and save the newest created_at under the "big_horn_time" preference. The server is
 * started once for the class, and both tests share its store. assertPolls inserts one horn and
 * registers HornWatcher before creating the service. It then pumps the main looper until the
 * watcher holds a list and asserts on the list's last entry and on the saved time. The finally
 * block destroys the service and unregisters the watcher whether or not the asserts pass.
 */
package com.kk.sleep.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.model.BigHorn;
import com.kk.sleep.stubserver.StubServer;
import com.kk.sleep.utils.PreferenceUtils;

import de.greenrobot.event.Subscribe;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** Big-horn polling: each poll fetches the horns after the saved time, saves the newest time and posts them (event 41). */
@RunWith(RobolectricTestRunner.class)
public class PollingTest {

    /**
     * Shared by both tests, so a horn inserted by one test is still in the store when the other
     * runs; each test therefore uses its own nickname and time.
     */
    private static StubServer server;

    /**
     * Holds the list from the last type-41 message; a null list means no poll result has been
     * posted yet.
     */
    public static class HornWatcher {
        List<BigHorn> horns;

        @Subscribe
        public void onEventMainThread(EventMessage msg) {
            if (msg.type == 41) {
                horns = (List<BigHorn>) msg.payload;
            }
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before either test, so both talk to the same server instance.
        server = StubServer.start(0);
    }

    @Test
    public void pollingServiceFetchesNewBigHorns() throws Exception {
        assertPolls(PollingService.class, "Amy", 2000000001);
    }

    @Test
    public void oldBigHornServicePollsTheSameList() throws Exception {
        assertPolls(PollingBigHornService.class, "Ben", 2000000002);
    }

    private void assertPolls(Class<? extends Service> service, String nickname, int createdAt) throws Exception {
        JsonObject horn = new JsonObject();
        horn.addProperty("type", BigHorn.HORN_LABA);
        horn.addProperty("from_nickname", nickname);
        horn.addProperty("created_at", createdAt);
        server.getStore().insert("horns", null, horn);
        HornWatcher watcher = new HornWatcher();
        EventBusHelper.register(watcher);
        // Only create() is run and no start command is sent, so the test relies on polling
        // beginning when the service is created.
        ServiceController<? extends Service> polling = Robolectric.buildService(service).create();
        try {
            // Up to 500 rounds of idle plus a 10 ms sleep, about five seconds. It stops as soon as
            // the watcher has a list.
            for (int i = 0; i < 500 && watcher.horns == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNotNull(watcher.horns);
            // The newly inserted horn is expected at the end of the list, after any horn left by
            // the other test.
            BigHorn last = watcher.horns.get(watcher.horns.size() - 1);
            assertEquals(nickname, last.from_nickname);
            // The saved time must equal this horn's created_at, for example 2000000002 for the
            // "Ben" case.
            assertEquals(createdAt, PreferenceUtils.getInt(SleepApplication.getInstance(), "big_horn_time"));
        } finally {
            polling.destroy();
            EventBusHelper.unregister(watcher);
        }
    }
}
