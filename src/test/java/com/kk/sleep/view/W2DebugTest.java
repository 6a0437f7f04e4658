package com.kk.sleep.view;

import com.kk.sleep.http.api.SleepApiClient;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.mine.MineTestSupport;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class W2DebugTest {
    @Test
    public void a() throws Exception { dbg("13999999991"); }
    @Test
    public void b() throws Exception { org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup(); dbg("13999999992"); }

    private void dbg(String contact) throws Exception {
        JsonObject code = MineTestSupport.server().getStore().insert("codes", null, new JsonObject());
        code.addProperty("contact", contact);
        code.addProperty("check_code", "2468");
        final String[] out = new String[1];
        SleepApiClient.getInstance().addRequest(SleepApiClient.getInstance().registerAccount(contact, "2468", "m", "x", "secret",
                "1990-01-01", null, null, "test", new HttpRequestHelper.ResultCallback<String>() {
                    public void onHttpSuccess(String r, RequestState s) { out[0] = "OK " + r; }
                    public void onHttpFail(int c, String m, RequestState s) { out[0] = "FAIL " + c + " " + m; }
                }, new RequestState(1)), "dbg");
        MineTestSupport.waitUntil(() -> out[0] != null);
        System.out.println("W2DBG " + out[0] + " host=" + System.getProperty("sleep.api.host"));
    }
}
