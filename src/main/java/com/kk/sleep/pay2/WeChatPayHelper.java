package com.kk.sleep.pay2;

import android.content.Context;

import com.a.a.b.g.c;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayHelper {

    private com.a.a.b.g.a wxApi;

    /**
     * Static and shared by all instances. Each pay call overwrites it with the appid from its
     * payload.
     */
    public static String appId = "YOUR_WECHAT_APP_ID";

    private Context context;

    public WeChatPayHelper(Context context) {
        this.context = context;
        wxApi = c.a(context, null);
    }

    public boolean isWxAvailable() {
        return wxApi.a() && wxApi.b();
    }

    public void pay(JSONObject data) throws JSONException {
        com.a.a.b.f.a req = new com.a.a.b.f.a();
        // optString yields an empty string for a missing key, so absent fields go out empty
        // instead of failing.
        req.c = data.optString("appid");
        req.d = data.optString("partnerid");
        req.e = data.optString("prepayid");
        req.h = data.optString("package");
        req.f = data.optString("noncestr");
        req.g = data.optString("timestamp");
        req.i = data.optString("sign");
        appId = req.c;
        wxApi.a(req.c);
        wxApi.a(req);
    }
}
