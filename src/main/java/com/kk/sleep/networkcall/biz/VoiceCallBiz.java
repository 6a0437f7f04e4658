/*
 * Sends the network requests behind a one-to-one voice call and hands each reply to the
 * VoiceCallActivity that created this object. Every method builds the base parameter map, adds its
 * own fields, signs the map, queues a Volley request tagged with the activity's class name, and
 * routes success or failure to a matching activity callback. POST and PUT calls encode the map as
 * the request body through an overridden getBody, while the two GET lookups append it to the URL
 * instead. The class enforces no call order: session ids come from the caller, so the activity
 * sequences creating, keeping alive, ending and rating a call.
 */
package com.kk.sleep.networkcall.biz;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.http.base.GsonRequest;
import com.kk.sleep.http.base.JsonObjectRequest;
import com.kk.sleep.http.base.RequestManager;
import com.kk.sleep.model.CallBalanceResult;
import com.kk.sleep.model.CallCommonModel;
import com.kk.sleep.model.User;
import com.kk.sleep.networkcall.ui.VoiceCallActivity;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.SignUtils;
import com.kk.sleep.utils.StringUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 1v1通话
 */
public class VoiceCallBiz extends BaseBiz {

    /**
     * Every callback goes to this activity; because the constructor casts the context, this class
     * works only with a VoiceCallActivity, and any other Context throws ClassCastException.
     */
    private VoiceCallActivity callActivity;

    public VoiceCallBiz(Context context) {
        super(context);
        this.callActivity = (VoiceCallActivity) context;
    }

    /**
     * Creates a call record for accountId and callerId; the parsed CallCommonModel goes to
     * onCreateRecordResult, and any failure goes to onCreateRecordError with the code from
     * parseErrorCode.
     */
    public void createCall(int accountId, int callerId) {
        final Map<String, String> params = buildBaseParams();
        params.put("account_id", String.valueOf(accountId));
        params.put("caller_id", String.valueOf(callerId));
        addSignToken(params);

        GsonRequest<CallCommonModel> request = new GsonRequest<CallCommonModel>(Request.Method.POST,
                ApiUrls.recordCreateUrl,
                CallCommonModel.class,
                null,
                new Response.Listener<CallCommonModel>() {
                    @Override
                    public void onResponse(CallCommonModel callCommonModel) {
                        // The model is forwarded without checking; this method reads none of its
                        // fields.
                        LogUtils.info("VoiceCallBiz", "创建通话成功");
                        callActivity.onCreateRecordResult(callCommonModel);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The server body is logged only when one arrived; the activity is told of
                        // the failure either way, including timeouts that carry no response.
                        if (error.networkResponse != null && error.networkResponse.data != null)
                            LogUtils.e("VoiceCallBiz", "网络请求失败 -->" + new String(error.networkResponse.data));
                        // parseErrorCode is not declared in this class, so it comes from BaseBiz;
                        // it turns the VolleyError into the code the activity receives.
                        callActivity.onCreateRecordError(parseErrorCode(error));
                    }
                }) {

            // Replaces the null body given to the constructor with the signed map as a query
            // string; getBytes uses the platform default charset, which is UTF-8 on Android.
            @Override
            public byte[] getBody() {
                return StringUtils.buildQueryString(params).getBytes();
            }
        };
        // The request is queued under the activity's class name as its tag, as every request in
        // this class is.
        RequestManager.addRequest(request, StringUtils.getClassName(callActivity));
    }

    /**
     * Sends the keep-alive for session sid as a PUT; like getUserByAccountId, it signs with
     * SignUtils.sign rather than addSignToken.
     */
    public void keepLive(String sid) {
        final Map<String, String> params = buildBaseParams();
        params.put("session_id", sid);
        SignUtils.sign(params);

        // Although this is a PUT, the body override below encodes the map the same way the POST
        // methods do.
        GsonRequest<CallCommonModel> request = new GsonRequest<CallCommonModel>(Request.Method.PUT,
                ApiUrls.recordKeepAliveUrl,
                CallCommonModel.class,
                null,
                new Response.Listener<CallCommonModel>() {
                    @Override
                    public void onResponse(CallCommonModel callCommonModel) {
                        LogUtils.info("VoiceCallBiz", "keep live success ");
                        callActivity.onKeepAliveResult(callCommonModel);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null)
                            LogUtils.e("VoiceCallBiz", "网络请求失败 -->" + new String(volleyError.networkResponse.data));
                        // Keep-alive failures also carry a parsed code, passed through
                        // onKeepAliveError.
                        callActivity.onKeepAliveError(parseErrorCode(volleyError));
                    }
                }) {

            @Override
            public byte[] getBody() {
                return StringUtils.buildQueryString(params).getBytes();
            }
        };
        RequestManager.addRequest(request, StringUtils.getClassName(callActivity));
    }

    /**
     * Finishes session_id with a PUT whose reply is a CallBalanceResult passed to onPayResult; a
     * failure is logged as a warning and reported through onPayFailed with no error code.
     */
    public void endCall(String session_id) {
        final Map<String, String> params = buildBaseParams();
        params.put("session_id", session_id);
        addSignToken(params);

        GsonRequest<CallBalanceResult> request = new GsonRequest<CallBalanceResult>(Request.Method.PUT,
                ApiUrls.recordFinishUrl,
                CallBalanceResult.class,
                null,
                new Response.Listener<CallBalanceResult>() {
                    @Override
                    public void onResponse(CallBalanceResult callCommonModel) {
                        LogUtils.info("VoiceCallBiz", "end call success ");
                        // The balance result is handed over as it is; none of its fields are read
                        // here.
                        callActivity.onPayResult(callCommonModel);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null)
                            LogUtils.warn("VoiceCallBiz", "网络请求失败 -->" + new String(volleyError.networkResponse.data));
                        callActivity.onPayFailed();
                    }
                }) {

            @Override
            public byte[] getBody() {
                return StringUtils.buildQueryString(params).getBytes();
            }
        };
        RequestManager.addRequest(request, StringUtils.getClassName(callActivity));
    }

    /**
     * Posts a rating for session_id; the result goes to onCommentResult, and any failure goes to
     * onCommentFail with no code.
     */
    public void estimateCall(int account_id, int estimate_account_id, int estimate, String description, String session_id) {
        final Map<String, String> params = buildBaseParams();
        params.put("account_id", String.valueOf(account_id));
        params.put("estimate_account_id", String.valueOf(estimate_account_id));
        params.put("estimate", String.valueOf(estimate));
        // String.valueOf on a null description yields the four-character text "null", so a missing
        // comment is sent as that word rather than left out.
        params.put("description", String.valueOf(description));
        params.put("session_id", session_id);
        addSignToken(params);

        GsonRequest<CallCommonModel> request = new GsonRequest<CallCommonModel>(Request.Method.POST,
                ApiUrls.recordEstimateBySessionUrl,
                CallCommonModel.class,
                null,
                new Response.Listener<CallCommonModel>() {
                    @Override
                    public void onResponse(CallCommonModel result) {
                        LogUtils.info("VoiceCallBiz", "estimateCall success ");
                        callActivity.onCommentResult(result);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null)
                            LogUtils.e("VoiceCallBiz", "网络请求失败 -->" + new String(volleyError.networkResponse.data));
                        callActivity.onCommentFail();
                    }
                }) {

            @Override
            public byte[] getBody() {
                return StringUtils.buildQueryString(params).getBytes();
            }
        };
        RequestManager.addRequest(request, StringUtils.getClassName(callActivity));
    }

    /**
     * 挂断电话
     * <p/>
     * from_account_id: int
     * to_account_id: int
     */
    public void cancelCall(int from_account_id, int to_account_id) {
        // Posted when the call is hung up; the reply's JSON text goes to onCallRecordCreated,
        // while failures reach only the log, so the activity hears nothing on error.
        final Map<String, String> params = buildBaseParams();
        params.put("from_account_id", String.valueOf(from_account_id));
        params.put("to_account_id", String.valueOf(to_account_id));
        addSignToken(params);

        LogUtils.info("VoiceCallBiz", "cancelCall() : url =" + ApiUrls.recordCancelCallUrl);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.recordCancelCallUrl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        callActivity.onCallRecordCreated(jsonObject.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null)
                            LogUtils.e("VoiceCallBiz", "网络请求失败 -->" + new String(volleyError.networkResponse.data));
                    }
                }) {
            @Override
            public byte[] getBody() {
                return StringUtils.buildQueryString(params).getBytes();
            }
        };
        RequestManager.addRequest(request, StringUtils.getClassName(callActivity));
    }

    /**
     * 未接通电话通知服务器
     * from_account_id: int
     * to_account_id: int
     */
    public void missCall(int from_account_id, int to_account_id) {
        // Shares onCancelCallResponse with cancelCall, so the activity cannot tell the two
        // replies apart by callback. Failures are only logged.
        final Map<String, String> params = buildBaseParams();
        // The fields and signing match cancelCall; only the URL and the extra detail in the log
        // line differ.
        params.put("from_account_id", String.valueOf(from_account_id));
        params.put("to_account_id", String.valueOf(to_account_id));
        addSignToken(params);

        LogUtils.info("VoiceCallBiz", "missCall() : url =" + ApiUrls.recordMissCallUrl + ", fromaccount_id = " + from_account_id + ", to_account_id =" + to_account_id);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.recordMissCallUrl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        callActivity.onCallRecordCreated(jsonObject.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null)
                            LogUtils.e("VoiceCallBiz", "网络请求失败 -->" + new String(volleyError.networkResponse.data));
                    }
                }) {
            @Override
            public byte[] getBody() {
                return StringUtils.buildQueryString(params).getBytes();
            }
        };
        RequestManager.addRequest(request, StringUtils.getClassName(callActivity));
    }

    /**
     * Looks up the profile of accountId for setUser; the target id goes into the URL path, while
     * the query's account_id is the signed-in user's own id.
     */
    public void getUserByAccountId(int accountId) {
        Map<String, String> params = buildBaseParams();
        params.put("account_id", String.valueOf(SleepApplication.getInstance().getAccountId()));
        SignUtils.sign(params);

        // The placeholder is replaced as plain text: with accountId 42, the substring
        // <int:account_id> becomes 42, and the encoded query is appended after it.
        String url = ApiUrls.sleepByIdUrl.replace("<int:account_id>", String.valueOf(accountId)) + StringUtils.buildEncodedQuery(params);
        GsonRequest<User.UserModel> request = new GsonRequest<User.UserModel>(Request.Method.GET,
                url,
                User.UserModel.class,
                null,
                new Response.Listener<User.UserModel>() {
                    @Override
                    public void onResponse(User.UserModel model) {
                        callActivity.setUser(model.data);
                    }
                },
                new Response.ErrorListener() {
                    // This handler is empty, so on failure setUser is never called and nothing is
                    // logged.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        RequestManager.addRequest(request, StringUtils.getClassName(callActivity));
    }

    /**
     * Looks up a user by SIP username and passes model.data to setUser; failures only log the code
     * from parseErrorCode.
     */
    public void getUserByVoip(String sipUsername) {
        LogUtils.info("VoiceCallBiz", "getUserDataByvoip  sipusername =" + sipUsername);
        Map<String, String> params = buildBaseParams();
        params.put("sip_username", sipUsername);
        addSignToken(params);

        // As a GET, the request carries the signed map in the URL, so it needs no getBody
        // override.
        String url = ApiUrls.sleepBySipUrl + StringUtils.buildEncodedQuery(params);
        GsonRequest<User.UserModel> request = new GsonRequest<User.UserModel>(Request.Method.GET,
                url,
                User.UserModel.class,
                null,
                new Response.Listener<User.UserModel>() {
                    @Override
                    public void onResponse(User.UserModel model) {
                        LogUtils.info("VoiceCallBiz", "获取用户数据成功");
                        callActivity.setUser(model.data);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.info("VoiceCallBiz", "获取用户数据失败 :" + parseErrorCode(error));
                    }
                });
        RequestManager.addRequest(request, StringUtils.getClassName(callActivity));
    }

    /**
     * Posts from the signed-in account to toAccountId at the blacklist push URL; success calls
     * onBlacklistAdded without using the returned model, and failure goes to requestNetError with
     * the parsed code.
     */
    public void requestCall(int toAccountId) {
        final Map<String, String> params = buildBaseParams();
        // from_account_id comes from the application singleton rather than a parameter, so the
        // caller only chooses the destination.
        params.put("from_account_id", String.valueOf(SleepApplication.getInstance().getAccountId()));
        params.put("to_account_id", String.valueOf(toAccountId));
        addSignToken(params);

        String url = ApiUrls.blacklistPushUrl;
        GsonRequest<CallCommonModel> request = new GsonRequest<CallCommonModel>(Request.Method.POST,
                url,
                CallCommonModel.class,
                null,
                new Response.Listener<CallCommonModel>() {
                    @Override
                    public void onResponse(CallCommonModel commonModel) {
                        callActivity.onBlacklistAdded();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callActivity.requestNetError(parseErrorCode(error));
                    }
                }) {

            @Override
            public byte[] getBody() {
                return StringUtils.buildQueryString(params).getBytes();
            }
        };
        RequestManager.addRequest(request, StringUtils.getClassName(callActivity));
    }


}
