package com.kk.sleep.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.google.gson.JsonObject;
import com.kk.sleep.http.api.SleepApiClient;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.LoginUser;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.DesCipher;
import com.kk.sleep.utils.JsonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registration, login and profile through SleepApiClient against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    private static class Result implements HttpRequestHelper.ResultCallback<String> {
        String body;
        int failCode;
        boolean done;

        public void onHttpSuccess(String result, RequestState state) {
            body = result;
            done = true;
        }

        public void onHttpFail(int code, String message, RequestState state) {
            failCode = code;
            done = true;
        }
    }

    private static void run(Request<?> request, Result result) throws InterruptedException {
        SleepApiClient.getInstance().addRequest(request, "AccountLoginTest");
        for (int i = 0; i < 500 && !result.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void register(String contact, String password, String nickname) throws InterruptedException {
        JsonObject code = server.getStore().insert("codes", null, new JsonObject());
        code.addProperty("contact", contact);
        code.addProperty("check_code", "2468");
        Result registered = new Result();
        run(SleepApiClient.getInstance().registerAccount(contact, "2468", "1", nickname, password, "1990-01-01",
                null, null, "test", registered, new RequestState(119)), registered);
        assertNotNull(registered.body);
    }

    @Test
    public void registeredAccountLogsInAndReadsItsProfile() throws Exception {
        register("13800000001", "secret", "Ann");

        Result login = new Result();
        run(SleepApiClient.getInstance().loginWithPassword("13800000001", DesCipher.encrypt("secret"), null, null,
                login, new RequestState(769)), login);
        LoginUser loginUser = JsonUtils.fromJson(login.body, LoginUser.LoginUserModel.class).getData();
        assertNotNull(loginUser.getSession_id());

        Result detail = new Result();
        run(SleepApiClient.getInstance().getAccountDetail(loginUser.getUser_id(), detail, new RequestState(770)), detail);
        User user = JsonUtils.fromJson(detail.body, User.UserModel.class).data;
        assertEquals(loginUser.getUser_id(), user.getAccount_id());
        assertEquals("Ann", user.getNickname());
    }

    @Test
    public void wrongPasswordIsRefusedWithCode10005() throws Exception {
        register("13800000002", "secret", "Bob");

        Result login = new Result();
        run(SleepApiClient.getInstance().loginWithPassword("13800000002", DesCipher.encrypt("other"), null, null,
                login, new RequestState(769)), login);
        assertEquals(10005, login.failCode);
    }
}
