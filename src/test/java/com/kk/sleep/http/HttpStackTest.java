/*
 * Exercises both network paths, the Volley-based request facades and the Retrofit services,
 * against a StubServer started once for the class. startServer registers the routes: handlers
 * record calls into seen, answer with JSON, or throw a Failure to simulate a session error.
 * Replies come back through callbacks on the main looper. await() and waitFor() therefore idle
 * that looper in 10 ms steps, up to 500 rounds, until a callback marks completion. Tests that read
 * seen clear it first.
 */
package com.kk.sleep.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.SleepContactApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.retrofit.RetrofitClient;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.MessageAPI;
import com.kk.sleep.http.retrofit.api.UploadAPI;
import com.kk.sleep.http.retrofit.api.WealthAPI;
import com.kk.sleep.http.retrofit.base.body.FileRequestBody;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.http.retrofit.params.UploadParams;
import com.kk.sleep.http.retrofit.test.TestRetrofitFragment;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.model.CloudUriData;
import com.kk.sleep.model.MessageDelteResponse;
import com.kk.sleep.model.User;
import com.kk.sleep.stubserver.StubServer;
import com.kk.sleep.utils.SignUtils;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import de.greenrobot.event.Subscribe;

/** The app's two HTTP paths (Volley facades and Retrofit) against the loopback stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpStackTest {
    @Rule
    public final MineTestSupport.Answers answers = new MineTestSupport.Answers();

    private static StubServer server;
    /**
     * Handlers run on the server's threads while the test thread reads the list, hence the
     * synchronized wrapper.
     */
    private static final List<StubServer.Call> seen = Collections.synchronizedList(new ArrayList<StubServer.Call>());

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port.
        server = StubServer.start(0);
        server.route("GET", "/sleep/v1/account/<int:account_id>/balance", new StubServer.Handler() {
            public com.google.gson.JsonElement handle(StubServer.Call call) {
                seen.add(call);
                JsonObject data = new JsonObject();
                // account_id comes from the path variable, so the reply echoes the id the client
                // put in the URL, 42 in the balance test.
                data.addProperty("account_id", Integer.parseInt(call.vars.get("account_id")));
                data.addProperty("balance", "12.5");
                return data;
            }
        });
        server.route("GET", "/sleep/v1/sleep/msg-cost/list", new StubServer.Handler() {
            public com.google.gson.JsonElement handle(StubServer.Call call) {
                // Every call to this route fails with code 10101, which the session test expects
                // in both the callback and the event.
                throw new StubServer.Failure(10101, "session expired");
            }
        });
        server.route("POST", "/sleep/v1/message", new StubServer.Handler() {
            public com.google.gson.JsonElement handle(StubServer.Call call) {
                seen.add(call);
                return new JsonObject();
            }
        });
        server.route("DELETE", "/sleep/v1/message", new StubServer.Handler() {
            public com.google.gson.JsonElement handle(StubServer.Call call) {
                seen.add(call);
                return new JsonObject();
            }
        });
    }

    /**
     * Records whichever callback fired. state becomes non-null in both, which is what await()
     * polls for, so a failure also ends the wait.
     */
    private static class Result implements HttpRequestHelper.ResultCallback<String> {
        String body;
        int failCode;
        RequestState state;

        public void onHttpSuccess(String result, RequestState s) {
            body = result;
            state = s;
        }

        public void onHttpFail(int code, String message, RequestState s) {
            failCode = code;
            state = s;
        }
    }

    /**
     * Returns quietly after about five seconds (500 rounds of 10 ms) if done never turns true; the
     * test's assertions then report the failure.
     */
    private static void waitFor(AtomicReference<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void await(final Result r) throws InterruptedException {
        for (int i = 0; i < 500 && r.state == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void balanceQuerySendsSignedRequestAndHandsBackTheJson() throws Exception {
        seen.clear();
        // The request is tied to this test object as its owner, which is also what cancelAll()
        // acts on in the cancel test.
        BalanceRequest api = (BalanceRequest) new RequestFactory(this).create(1);
        Result r = new Result();
        api.queryBalance(42, r, new RequestState(769));
        await(r);

        // The RequestState passed in comes back in the callback, so 769 shows the reply was
        // matched to this request.
        assertEquals(769, r.state.requestCode);
        assertEquals("12.5", new JSONObject(r.body).getJSONObject("data").getString("balance"));
        StubServer.Call call = seen.get(0);
        // The expected token is rebuilt from the parameters the server actually received. They are
        // sorted by key with token removed, each key is followed by its value, and the whole is
        // wrapped in the same constant on both sides. For example, params a=1 and b=2 give
        // constant + "a1b2" + constant, whose MD5 hex must equal token.
        Map<String, String> sorted = new TreeMap<>(call.params);
        String token = sorted.remove("token");
        StringBuilder plain = new StringBuilder("SIGN_SALT_PLACEHOLDER");
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            plain.append(e.getKey()).append(e.getValue());
        }
        plain.append("SIGN_SALT_PLACEHOLDER");
        assertNotNull(call.params.get("dateline"));
        assertEquals(SignUtils.md5Hex(plain.toString()), token);
    }

    @Test
    public void cancellingTheScreensRequestsDropsTheReply() throws Exception {
        RequestFactory factory = new RequestFactory(this);
        Result r = new Result();
        ((BalanceRequest) factory.create(1)).queryBalance(7, r, new RequestState(5));
        // Cancelling right after queueing must drop the reply, so a null state shows that neither
        // callback ever ran.
        factory.cancelAll();
        answers.handled();
        assertNull(r.state);
    }

    /**
     * Catches the EventMessage the HTTP layer posts on the event bus, keeping only the latest one.
     */
    public static class SessionWatcher {
        EventMessage message;

        @Subscribe
        public void onEvent(EventMessage m) {
            message = m;
        }
    }

    @Test
    public void expiredSessionPostsLoginExpiredEvent() throws Exception {
        SessionWatcher watcher = new SessionWatcher();
        EventBusHelper.register(watcher);
        try {
            Result r = new Result();
            ((BalanceRequest) new RequestFactory(this).create(1)).getMsgCostList(r, new RequestState(2));
            await(r);
            assertEquals(10101, r.failCode);
            // The event carries type 3 and the failing code in arg1; unregistering in finally
            // keeps the watcher from receiving other tests' events.
            assertEquals(3, watcher.message.type);
            assertEquals(10101, watcher.message.arg1);
        } finally {
            EventBusHelper.unregister(watcher);
        }
    }

    @Test
    public void retrofitCallIsSignedAndDelivered() throws Exception {
        seen.clear();
        final AtomicReference<Boolean> done = new AtomicReference<>(false);
        final AtomicReference<ObjectResult<MessageDelteResponse>> body = new AtomicReference<>();
        RetrofitServiceProvider.getService(MessageAPI.class).deleteMessage(9)
                .enqueue(new ResponseCallback<ObjectResult<MessageDelteResponse>>() {
                    protected void onSuccess(ObjectResult<MessageDelteResponse> response) {
                        body.set(response);
                        done.set(true);
                    }

                    // Returning true marks the error as handled, and setting done ends the wait
                    // early; body stays null, so the assertion below then fails.
                    protected boolean interceptError(BaseError error) {
                        done.set(true);
                        return true;
                    }
                });
        waitFor(done);

        assertNotNull(body.get());
        assertEquals(0, body.get().code);
        StubServer.Call call = seen.get(0);
        // The argument 9 reaches the server as the account_id parameter; dateline and token are
        // added on the way, and the token is 32 uppercase hex digits, the length of an MD5 digest.
        assertEquals("9", call.params.get("account_id"));
        assertNotNull(call.params.get("dateline"));
        assertTrue(call.params.get("token").matches("[0-9A-F]{32}"));
    }

    @Test
    public void jsonPostWithAnEmptyBodyStillReachesTheServer() throws Exception {
        seen.clear();
        // The raw call goes through the OkHttpClient that Retrofit uses, so it passes the same
        // client setup as the service calls. seen growing by one shows the empty JSON body still
        // reached the handler.
        okhttp3.Response response = ((okhttp3.OkHttpClient) RetrofitClient.getRetrofit().callFactory()).newCall(
                new okhttp3.Request.Builder().url(server.getApiHost() + "/sleep/v1/message")
                        .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), "")).build()).execute();

        assertEquals(200, response.code());
        assertEquals(1, seen.size());
    }

    /**
     * Runs a Retrofit call and waits for its callback. It returns the body on success, or null
     * after an error or after the roughly five-second limit.
     */
    private static <R> R enqueue(retrofit2.Call<R> call) throws InterruptedException {
        final AtomicReference<Boolean> done = new AtomicReference<>(false);
        final AtomicReference<R> body = new AtomicReference<>();
        call.enqueue(new ResponseCallback<R>() {
            protected void onSuccess(R response) {
                body.set(response);
                done.set(true);
            }

            protected boolean interceptError(BaseError error) {
                done.set(true);
                return true;
            }
        });
        waitFor(done);
        return body.get();
    }

    @Test
    public void contractSigningPostsAnEmptySignedBodyForTheSessionsAccount() throws Exception {
        // The logged-in user's account is the one the contract call must mark, though the call
        // itself passes no account.
        User user = MineTestSupport.login("13900000301", "contract", 1);

        assertNotNull(enqueue(RetrofitServiceProvider.getService(WealthAPI.class).signThirdContract()));
        assertEquals(1, MineTestSupport.account(user.getAccount_id()).get("contract_signed").getAsInt());
    }

    @Test
    public void clipAndImageUploadsCarryTheFilesContentMd5() throws Exception {
        File clip = File.createTempFile("clip", ".mp3");
        Files.write(clip.toPath(), new byte[]{1, 2, 3, 4});
        // The expected value is the Base64 of the raw MD5 digest of the four bytes, without line
        // breaks, and it is compared with content_MD5 as the server reports it.
        String md5 = Base64.encodeToString(MessageDigest.getInstance("MD5").digest(new byte[]{1, 2, 3, 4}), Base64.NO_WRAP);
        Result r = new Result();
        ((SleepContactApi) new RequestFactory(this).create(4)).uploadAudio(clip.getPath(), r, new RequestState(3));
        await(r);
        assertEquals(md5, new JSONObject(r.body).getJSONObject("data").getString("content_MD5"));

        // The same file goes through the Retrofit image upload; the returned URI must point under
        // /img/ on the server's host.
        ObjectResult<CloudUriData> image = enqueue(RetrofitServiceProvider.getService(UploadAPI.class)
                .uploadImage(UploadParams.buildParams(clip.getPath()), new FileRequestBody(clip.getPath())));
        assertTrue(image.data.getUri().startsWith(server.getApiHost() + "/img/"));
    }

    @Test
    public void retrofitTestScreenListsCities() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new TestRetrofitFragment()).commitNow();
        // The fragment's request ends in a log line under its tag, so the loop polls the log
        // rather than a callback, with the same five-second limit.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("TestRetrofitFragment").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(ShadowLog.getLogsForTag("TestRetrofitFragment").get(0).msg.contains("CitywideUser$DataBean"));
    }
}
