/*
 * Sends the two network calls of the password-reset screen and reports their outcomes back to
 * ForgetPasswordFragment. sendCheckCode locks the code button and starts its countdown, then posts
 * a JSON body asking the server for a code. resetPassword sends the phone, the encrypted new
 * password and the code as a query-string body in a PUT. Both build their parameters from
 * buildBaseParams plus addSignToken and queue the request through RequestManager, tagged with the
 * fragment's class name. On failure both pull the server's "message" text out of HTTP 400 bodies
 * before calling fragment.onRequestError.
 */
package com.kk.sleep.check.biz;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.check.ui.CheckActivity;
import com.kk.sleep.check.ui.ForgetPasswordFragment;
import com.kk.sleep.http.base.GsonRequest;
import com.kk.sleep.http.base.JsonObjectRequest;
import com.kk.sleep.http.base.RequestManager;
import com.kk.sleep.model.CheckPhone;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.DesCipher;
import com.kk.sleep.utils.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public class ForgetPasswordBiz extends BaseBiz {
    CheckActivity activity;
    ForgetPasswordFragment fragment;

    public ForgetPasswordBiz(Activity activity, ForgetPasswordFragment fragment) {
        super(activity);
        // The passed Activity must be a CheckActivity, or this cast throws ClassCastException
        // during construction.
        this.activity = (CheckActivity) activity;
        this.fragment = fragment;
    }

    /**
     * 发送验证码 post
     * @param phone
     */
    public void sendCheckCode(String phone) {
        // The button is disabled before the request goes out so repeat taps cannot fire a second
        // send; the error listener below unlocks it again.
        fragment.setCodeButtonState(false);

        String url = ApiUrls.sendCodeUrl;

        final Map<String, String> params = buildBaseParams();
        params.put("contact", phone);
        // Reason "5" is sent here, while the register check in RegisterCheckPhoneBiz sends "1".
        params.put("reason", "5");

        addSignToken(params);

        GsonRequest<CheckPhone.CheckPhoneModel> request = new GsonRequest<CheckPhone.CheckPhoneModel>(
                Request.Method.POST,
                url,
                CheckPhone.CheckPhoneModel.class,
                null,
                new Response.Listener<CheckPhone.CheckPhoneModel>(){
                    @Override
                    public void onResponse(CheckPhone.CheckPhoneModel response) {
                        fragment.onCodeSent();
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // This stays null unless the server answered 400 with a readable JSON
                        // body. A 400 body {"message":"..."} yields that text, while a 500, a
                        // timeout or unparsable data leaves null and the fragment shows its own
                        // text.
                        String errorMessage = null;
                        if (error.networkResponse != null
                                && error.networkResponse.data != null) {
                            if (error.networkResponse.statusCode == 400) {
                                try {
                                    errorMessage = new JSONObject(new String(error.networkResponse.data, "utf-8")).getString("message");
                                } catch (Exception e) {
                                    //JSON解析异常或返回编码异常
                                }
                            }
                        }
                        fragment.onRequestError(parseErrorCode(error), errorMessage);
                        // This runs after onRequestError, so the button is unlocked and the
                        // countdown cancelled for every failed send, whatever the error code.
                        fragment.setCodeButtonState(true);
                    }
                }) {
            @Override
            public byte[] getBody() {
                // The body is the params map as a JSON string, encoded with the platform default
                // charset because getBytes is given no charset.
                return BaseBiz.toJsonString(params).getBytes();
            }
        };

        RequestManager.add(request, StringUtils.getClassName(fragment));
    }

    /**
     * 重置密码
     * @param phone
     * @param code
     * @param password
     */
    public void resetPassword(String phone, String code, String password) {
        String url = ApiUrls.passwordResetUrl;

        // Only the encrypted form of the password is put in the request; the phone and code go as
        // typed.
        String newPassword =  DesCipher.encrypt(password);
        final Map<String, String> params = buildBaseParams();
        params.put("contact", phone);
        params.put("new_password", newPassword);
        params.put("check_code", code);
        addSignToken(params);

        // The empty JSONObject passed here is not what is sent; getBody below replaces the body
        // with the query-string form of params.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.PUT, url, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        // parseResultData turns the reply into a string, and the fragment treats
                        // only "success" as a completed reset.
                        String result = parseResultData(arg0);
                        fragment.onResetResult(result);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                String errorMessage = null;
                if (arg0.networkResponse != null
                        && arg0.networkResponse.data != null) {
                    if (arg0.networkResponse.statusCode == 400) {
                        try {
                            errorMessage = new JSONObject(new String(arg0.networkResponse.data, "utf-8")).getString("message");
                        }catch (Exception e){
                            //JSON解析异常或返回编码异常
                        }
                    }
                }
                // Unlike sendCheckCode, no button reset follows here; onRequestError itself
                // unlocks the button only for some error codes.
                fragment.onRequestError(parseErrorCode(arg0), errorMessage);
            }
        }){
            @Override
            public byte[] getBody() {
                return StringUtils.buildQueryString(params).getBytes();
            }
        };

        RequestManager.add(jsonRequest, StringUtils.getClassName(fragment));
    }
}
