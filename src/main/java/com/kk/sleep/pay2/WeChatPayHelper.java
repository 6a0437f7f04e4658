/*
 * Wraps the WeChat open SDK to check that WeChat is installed and supports the API, and to launch
 * a payment from a JSON order. pay copies the order fields into a PayReq, stores its appid in the
 * shared static appId, registers that id and sends the request.
 */
package com.kk.sleep.pay2;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayHelper {

    private IWXAPI wxApi;

    public static String appId = "YOUR_WECHAT_APP_ID";

    private Context context;

    public WeChatPayHelper(Context context) {
        this.context = context;
        wxApi = WXAPIFactory.createWXAPI(context, null);
    }

    public boolean isWxAvailable() {
        return wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
    }

    public void pay(JSONObject data) throws JSONException {
        PayReq req = new PayReq();
        // optString returns an empty string for a missing key, so an absent field is sent empty
        // instead of throwing.
        req.appId = data.optString("appid");
        req.partnerId = data.optString("partnerid");
        req.prepayId = data.optString("prepayid");
        req.packageValue = data.optString("package");
        req.nonceStr = data.optString("noncestr");
        req.timeStamp = data.optString("timestamp");
        req.sign = data.optString("sign");
        appId = req.appId;
        wxApi.registerApp(req.appId);
        wxApi.sendReq(req);
    }
}
