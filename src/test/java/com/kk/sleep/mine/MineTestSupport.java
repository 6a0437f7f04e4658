package com.kk.sleep.mine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.http.api.SleepApiClient;
import com.kk.sleep.http.base.RequestManager;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.LoginUser;
import com.kk.sleep.model.User;
import com.kk.sleep.stubserver.StubServer;
import com.kk.sleep.utils.DesCipher;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.PreferenceUtils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Signs an account up at the stand-in server and makes it the app's logged-in user. */
public class MineTestSupport {

    public static StubServer server() throws Exception {
        return StubServer.start(0);
    }

    private static class Result implements HttpRequestHelper.ResultCallback<String> {
        String body;
        boolean done;

        public void onHttpSuccess(String result, RequestState state) {
            body = result;
            done = true;
        }

        public void onHttpFail(int code, String message, RequestState state) {
            done = true;
        }
    }

    private static String send(Request<?> request, Result result) throws InterruptedException {
        SleepApiClient.getInstance().addRequest(request, "MineTestSupport");
        idleUntil(result);
        return result.body;
    }

    private static void idleUntil(Result result) throws InterruptedException {
        for (int i = 0; i < 500 && !result.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds (server answers arrive on it). */
    public static void waitUntil(Condition condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Like waitUntil, but the main looper's clock moves on 100 ms a step (for delayed tasks such as a room's heartbeat).
     * It gives up after 30 s of real time, as a room's own timers (its 10 s poll) run on real time.
     */
    public static void waitRunningClock(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Lets pending answers arrive (half a second), for checks that nothing was sent. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Notes the app's requests while a test runs; at its end (or at handled()) runs the main looper until the
     * app has handled the answer to each, so that none is delivered into the next test.
     */
    public static class Answers extends org.junit.rules.ExternalResource {
        private final Set<Request<?>> open = Collections.synchronizedSet(new HashSet<Request<?>>());
        private final RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) open.add(request);
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) open.remove(request);
        };

        private static RequestQueue queue() throws Exception {
            Field queue = RequestManager.class.getDeclaredField("queue");
            queue.setAccessible(true);
            return (RequestQueue) queue.get(null);
        }

        @Override
        protected void before() throws Exception {
            queue().addRequestEventListener(listener);
        }

        public void handled() throws Exception {
            waitUntil(open::isEmpty);
        }

        @Override
        protected void after() {
            try {
                handled();
                queue().removeRequestEventListener(listener);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A new account (type 0 user, or 1 for an anchor) logged in as the app's user. */
    public static User login(String contact, String nickname, int type) throws Exception {
        StubServer server = server();
        JsonObject code = server.getStore().insert("codes", null, new JsonObject());
        code.addProperty("contact", contact);
        code.addProperty("check_code", "2468");
        Result registered = new Result();
        String body = send(SleepApiClient.getInstance().registerAccount(contact, "2468", "m", nickname, "secret",
                "1990-01-01", null, null, "test", registered, new RequestState(1)), registered);
        LoginUser login = JsonUtils.fromJson(body, LoginUser.LoginUserModel.class).getData();
        server.getStore().find("accounts", "account_id", String.valueOf(login.getUser_id())).addProperty("type", type);
        return relogin(contact);
    }

    /** Logs the account in again (a new session) and makes it the app's user. */
    public static User relogin(String contact) throws Exception {
        Result result = new Result();
        String body = send(SleepApiClient.getInstance().loginWithPassword(contact, DesCipher.encrypt("secret"), null, null,
                result, new RequestState(3)), result);
        LoginUser login = JsonUtils.fromJson(body, LoginUser.LoginUserModel.class).getData();
        SleepApplication app = SleepApplication.getInstance();
        PreferenceUtils.putString(app, "session_id", login.getSession_id());
        PreferenceUtils.putInt(app, "acount_id", login.getUser_id());
        SleepApiClient.refreshHeaders();
        Result detail = new Result();
        User user = JsonUtils.fromJson(send(SleepApiClient.getInstance().getAccountDetail(login.getUser_id(), detail,
                new RequestState(2)), detail), User.UserModel.class).data;
        app.setGuest(false);
        app.saveUser(null);
        app.saveUser(user);
        return user;
    }

    /** Makes the account follow another one at the stand-in server, as the follow button does. */
    public static void follow(int from, int to) throws Exception {
        JsonObject row = server().getStore().insert("attentions", null, new JsonObject());
        row.addProperty("from_account_id", String.valueOf(from));
        row.addProperty("to_account_id", String.valueOf(to));
    }

    /** The stand-in server's row of the account. */
    public static JsonObject account(int accountId) throws Exception {
        return server().getStore().find("accounts", "account_id", String.valueOf(accountId));
    }
}
