/*
 * Builds the signed HTTP requests this app sends to its server, all through one shared client
 * object. Nearly every endpoint method follows the same order. It starts a fresh map from
 * baseParams, which holds a seconds timestamp, and puts its own fields. It then adds a hash token
 * with signRequest (or SignUtils.sign). Last, it either appends the map to the URL as a query
 * string or serializes it into a JSON-shaped body before calling HttpRequestHelper.createRequest.
 * Creating the singleton installs shared default headers and one global failure callback on
 * HttpRequestHelper, and RequestManager holds the queue that addRequest and cancelByTag work on.
 */
package com.kk.sleep.http.api;

import static com.android.volley.Request.Method.GET;
import static com.android.volley.Request.Method.POST;
import static com.android.volley.Request.Method.PUT;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lanbetec.accompaniment.entity.AccompanimentInfo;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.CommonHeaders;
import com.kk.sleep.http.base.RequestManager;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.framework.StringJsonRequest;
import com.kk.sleep.model.User;
import com.kk.sleep.model.chatroom.LiveRoomModule;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.DesCipher;
import com.kk.sleep.utils.FileUtils;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.NetworkUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.SignUtils;
import com.kk.sleep.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only getInstance can create this class, because the constructor is private. Every endpoint
 * method is an instance method, so any request built through it is built after the constructor has
 * set the shared headers and failure callback on HttpRequestHelper.
 */
public class SleepApiClient {

    /**
     * Both calls store state statically in HttpRequestHelper rather than in this object. Their
     * effect therefore applies to every request that helper builds, including requests built
     * elsewhere, from the moment the first instance exists.
     */
    private SleepApiClient()
    {
        HttpRequestHelper.setHeaders(defaultHeaders());
        HttpRequestHelper.setCallback(errorListener());
    }

    /**
     * Stays null until the first getInstance call. refreshHeaders reads it to tell whether the
     * constructor has run yet.
     */
    private static SleepApiClient instance = null;

    /**
     * The synchronized lock ensures that two threads arriving together on the first call still get
     * one object. Without it, the constructor could run twice and register the headers and
     * callback twice.
     */
    public static synchronized SleepApiClient getInstance()
    {
        if (instance == null)
        {
            instance = new SleepApiClient();
        }
        return instance;
    }

    /**
     * Does nothing while no instance exists, since the constructor will fetch fresh headers anyway
     * when it first runs. Once an instance exists, this replaces the helper's headers with
     * whatever CommonHeaders.create returns now.
     */
    public static void refreshHeaders()
    {
        if (instance != null)
        {
            HttpRequestHelper.setHeaders(defaultHeaders());
        }
    }

    /**
     * Returns a new map from CommonHeaders.create on each call, so every refresh picks up the
     * values current at that moment rather than a stored copy.
     */
    private static Map<String, String> defaultHeaders()
    {
        return CommonHeaders.create();
    }

    // ======================== Utility =========================

    /**
     * Builds a JSON-like string from the map. Quoted values are escaped with {@link StringUtils#escapeJson},
     * values wrapped in [ ] with {@link StringUtils#escapeUnicode}.
     *
     * @param map
     * @param isNoQuotesForNumberType true to write values wrapped in [ ] without quotes,
     *                                like {@literal "box":["1","2"]} instead of {@literal "box":"["1","2"]"}
     * @return String format text
     */
    public static String toJsonLoose(Map<String, String> map, boolean isNoQuotesForNumberType)
    {
        // Opens the object. Every entry below is written with a trailing comma, and the last comma
        // is removed at the end instead of being tracked in the loop.
        StringBuilder builder = new StringBuilder("{");
        // Entries come out in the map's own iteration order. For the HashMap built by baseParams,
        // that order is unspecified. Keys are appended exactly as given, with no escaping.
        for (String key : map.keySet())
        {
            // A value is written raw only when all of these hold: it is non-null, the flag is
            // true, and it both starts with "[" and ends with "]". For example, "[1,2]" becomes
            // "box":[1,2]. Values such as "[1" or "2]", or any value when the flag is false, take
            // the quoted branch.
            if (map.get(key) != null && isNoQuotesForNumberType &&
                    map.get(key).startsWith("[") &&
                    map.get(key).endsWith("]"))
            {
                // The bracketed text passes through StringUtils.escapeUnicode and is not wrapped
                // in quotes, so the receiver sees a JSON array rather than a string.
                builder.append("\"").append(key).append("\"")
                        .append(":")
                        .append(StringUtils.escapeUnicode(map.get(key))).append(",");
            }
            else
            {
                // Every other value, including a null one, is wrapped in quotes after
                // StringUtils.escapeJson. What a null value turns into therefore depends on how
                // escapeJson handles null.
                builder.append("\"").append(key).append("\"")
                        .append(":")
                        .append("\"").append(StringUtils.escapeJson(map.get(key))).append("\"")
                        .append(",");
            }
        }
        // Closes the object so that the trailing comma sits directly before the brace, where the
        // next line can find it as ",}".
        builder.append((char)('}'));
        // Removes the trailing comma. For example, {a=1, b=[2]} with the flag true gives
        // {"a":"1","b":[2],} and then {"a":"1","b":[2]}. An empty map gives "{}", which contains
        // no ",}" and is returned unchanged.
        return builder.toString().replace(",}","}");
    }

    /**
     * Same as {@link #toJsonLoose(Map, boolean)}, but values wrapped in [ ] are escaped with {@link StringUtils#escapeJson} too.
     * @param map
     * @param isNoQuotesForNumberType
     * @return
     */
    public static String toJsonLooseEncoded(Map<String, String> map, boolean isNoQuotesForNumberType)
    {
        // Same construction as toJsonLoose: an opening brace, one comma-terminated entry per key,
        // and the trailing comma removed at the end.
        StringBuilder builder = new StringBuilder("{");
        for (String key : map.keySet())
        {
            // Uses the same bracket test as toJsonLoose. The only difference is which escaping the
            // raw branch applies.
            if (map.get(key) != null && isNoQuotesForNumberType &&
                    map.get(key).startsWith("[") &&
                    map.get(key).endsWith("]"))
            {
                // A bracketed value is written unquoted but through StringUtils.escapeJson rather
                // than escapeUnicode. When the flag is false this branch is never taken, so every
                // value ends up quoted.
                builder.append("\"").append(key).append("\"")
                        .append(":")
                        .append(StringUtils.escapeJson(map.get(key))).append(",");
            }
            else
            {
                // The quoted branch is identical to toJsonLoose. With the flag false, the two
                // methods therefore produce the same text for the same map.
                builder.append("\"").append(key).append("\"")
                        .append(":")
                        .append("\"").append(StringUtils.escapeJson(map.get(key))).append("\"")
                        .append(",");
            }
        }
        builder.append((char)('}'));
        // A trailing comma before the closing brace is stripped the same way as in toJsonLoose,
        // and an empty map stays "{}".
        return builder.toString().replace(",}","}");
    }

    /**
     * Unlike the loose builders, org.json produces the text here and applies its own escaping to
     * keys and values. Every value is stored as a string, so a bracketed value ends up quoted
     * rather than as an array.
     */
    public static String toJsonObject(Map<String, String> map)
    {
        JSONObject jsonObject = new JSONObject();
        for (String key : map.keySet())
        {
            try {
                // org.json drops a key whose value is null, so a null entry is left out of the
                // body rather than sent. A JSONException for one key is printed, and the loop goes
                // on to the remaining keys.
                jsonObject.put(key, map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * Fixes the flag at true, so bracketed values go out as raw arrays. This matches signRequest,
     * which leaves those same values out of the token.
     */
    public static String toJsonBody(Map<String, String> map)
    {
        return toJsonLoose(map, true);
    }

    /**
     * Converts the loose JSON text with String.getBytes(), which uses the platform default
     * charset. This is the body format most POST endpoints below share.
     */
    public static byte[] toBodyBytes(Map<String, String> map)
    {
        return toJsonBody(map).getBytes();
    }

    // ======================== RequestQueue =======================

    public void addRequest(Request<?> request, Object tag) {
        // Hands the request and its tag to RequestManager. cancelByTag later cancels by the same
        // tag, although that method accepts only a String tag.
        RequestManager.add(request, tag);
    }

    public void cancelByTag(String tag) {
        // Delegates cancellation to RequestManager under the given tag. Requests added with a
        // different tag object are not affected.
        RequestManager.cancel(tag);
    }

    /**
     * Builds the one global callback that the constructor registers with HttpRequestHelper. It
     * does nothing on success and only inspects failures.
     */
    private HttpRequestHelper.GlobalResultCallback errorListener()
    {
        return new HttpRequestHelper.GlobalResultCallback() {

            // Empty on purpose for this global hook. The per-request ResultCallback passed to each
            // endpoint method is where results are handled.
            @Override
            public void onRequestSucceeded(Object success, int tag) {

            }

            @Override
            public void onRequestFailed(VolleyError volleyError, int statusCode, String errorMessage, int tag) {
                // Every failure is logged with its HTTP status and raw message before any code is
                // worked out.
                LogUtils.error("http_volley", "errorCode : " + statusCode + " ,errorMessage : " + errorMessage);
                int errorCode;
                // Only 400 and 403 responses are read for a server "code" field. For example, a
                // 403 whose body is {"code":10101} yields 10101, while a 500 simply keeps 500 as
                // its code.
                if (statusCode == 400 || statusCode == 403)
                {
                    // The parse is guarded because the error body may be missing or not be JSON.
                    try {
                        errorCode = new JSONObject(errorMessage).getInt("code");
                    } catch (Exception e) {
                        // On any parse failure, such as a non-JSON body or no "code" key, the HTTP
                        // status itself becomes the code.
                        errorCode = statusCode;
                    }
                }
                else
                {
                    errorCode = statusCode;
                }

                // Only code 10101 has an action. Every other code, including the plain HTTP
                // statuses used as fallbacks, falls through to default and ends here after the log
                // line.
                switch (errorCode) {
                    case 10101:
                    {
                        LogUtils.error("http_volley", "error code = " + errorCode + " ,session 过期，重新实例化默认请求头部，刷新session值");
                        // Replaces the shared headers with a freshly created set, so requests
                        // built after this point carry CommonHeaders.create's current values.
                        HttpRequestHelper.setHeaders(defaultHeaders());

                        // Posts an EventMessage of what 3, carrying 10101 in arg1, through
                        // EventBusHelper. Any subscriber can then react to this failure outside
                        // the request that triggered it.
                        EventMessage msg = new EventMessage(3);
                        msg.arg1 = 10101;
                        EventBusHelper.post(msg);
                        break;
                    }
                    default :
                        break;
                }
            }
        };
    }



    // ======================== Actual API calls ========================

    private Map<String, String> baseParams()
    {
        // Each call returns a new HashMap, so endpoint methods never share or leak parameters
        // between requests. Because "dateline" is always present, every signed map includes a time
        // value in its hash.
        Map<String, String> map = new HashMap<>();
        map.put("dateline", currentTimestamp());
        return map;
    }

    private String currentTimestamp()
    {
        // Converts milliseconds to whole seconds by integer division, which truncates. For
        // example, 1,234,567 ms becomes "1234", so two requests made within the same second carry
        // the same dateline.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    // Adds a "token": hash of salt + sorted key/value pairs + salt; bracketed list values are skipped when the flag is set.
    private void signParams(Map<String, String> map, boolean isNoQuotesForNumberType)
    {
        // Collects the keys that take part in the hash. The map itself is not changed until the
        // token is added at the end.
        List<String> keyList = new ArrayList<>();
        for (String key : map.keySet())
        {
            // With the flag true, a value shaped like "[3,4]" is left out of the hash, matching
            // the raw-array branch of toJsonBody. With the flag false, every key is hashed,
            // bracketed or not.
            if (map.get(key) != null && isNoQuotesForNumberType &&
                    map.get(key).startsWith("[") &&
                    map.get(key).endsWith("]"))
            {
                continue;
            }
            else
            {
                keyList.add(key);
            }
        }
        // Sorting by natural String order means the same map always gives the same string,
        // whatever order the HashMap happens to iterate in.
        Collections.sort(keyList);
        // The same salt string goes at both the start here and the end below, so the hashed text
        // is salt, then the key/value pairs, then salt.
        StringBuilder stringBuilder = new StringBuilder("SIGN_SALT_PLACEHOLDER");
        for (String k : keyList) {
            // Each key is followed directly by its value with no separator. For example,
            // {dateline=100, b=2} gives "b2dateline100" between the salts. A null value is
            // appended by StringBuilder as the text "null".
            stringBuilder.append(k).append(map.get(k));
        }
        stringBuilder.append("SIGN_SALT_PLACEHOLDER");

        // The token is SignUtils.md5Hex of the whole salted string.
        String token = SignUtils.md5Hex(stringBuilder.toString());

        // The token is added only after hashing, so it never covers itself. Keys put into the map
        // after this call are not covered either, and calling it a second time would hash the
        // earlier token in.
        map.put("token", token);

        // Only a success note is logged; the token and the parameters are not written to the log.
        LogUtils.debug("http_volley", "token处理成功");
    }

    private void signRequest(Map<String, String> map)
    {
        // The flag is always true here, so bracketed list values are never hashed. Callers that
        // later serialize with toJsonLooseEncoded(false) still send those values, quoted, in the
        // body.
        signParams(map, true);
    }

    /**
     * Turns the map into "?k=v&k=v" for GET URLs. Keys are written as given, values go through
     * StringUtils.urlEncode, and pairs follow the map's iteration order.
     */
    public String toQueryString(Map<String, String> map) {
        // 构造返回结果
        StringBuilder paramPair = new StringBuilder();
        // An empty map yields no "?" at all. Maps from baseParams always hold at least "dateline",
        // so signed callers never take this path.
        if(map.size() == 0) {
            return "";
        } else {
            paramPair.append("?");
            Set<String> keySet = map.keySet();
            // 遍历Map,逐个添加参数
            for(String key : keySet) {
                String value = map.get(key);
                // Every pair ends with "&", including the last one; the cleanup below strips that
                // final ampersand.
                paramPair.append(key).append("=").append(StringUtils.urlEncode(value)).append("&");
            }
        }

        // 结果返回处理
        String result = paramPair.append("&&&").toString();
        // Removes that run of four ampersands. For example, {a=1} gives "?a=1&", then "?a=1&&&&",
        // then "?a=1".
        result = result.replace("&&&&", "");

        return result;
    }


    // ==================== UserRequest =======================


    public StringJsonRequest loginWithPassword(String phone, String password, String key1, String key2, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        // Builds the password-login POST. The phone goes under "contact" and the password is
        // placed exactly as the caller passed it.
        String url = ApiUrls.loginLocalUrl;
        // The device's local IP, as found by NetworkUtils, is sent as "user_ip" with the login.
        String ip = NetworkUtils.getLocalIp(SleepApplication.getInstance());
        Map<String, String> params = baseParams();
        params.put("contact", phone);
        params.put("password", password);
        params.put("user_ip",ip);
        // key1 and key2 are optional. An empty or null value leaves the key out of both the token
        // and the body.
        if (!StringUtils.isEmpty(key1)) params.put("key1", key1);
        if (!StringUtils.isEmpty(key2)) params.put("key2", key2);

        // Signs after every field is in place, then serializes with toJsonBody. The token is
        // therefore part of the JSON body rather than a header.
        signRequest(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toJsonBody(params).getBytes(), callback, requestState);
    }

    /**
     * GET for one account. The account id is substituted into the "<int:account_id>" URL template
     * rather than sent as a parameter.
     */
    public Request<?> getAccountDetail(int account_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState)
    {
        String url = ApiUrls.accountDetailUrl.replace("<int:account_id>", String.valueOf(account_id));

        Map<String, String> params = baseParams();

        signRequest(params);
        // This endpoint builds its query with StringUtils.buildEncodedQuery instead of the class's
        // own toQueryString. The signed map, token included, ends up in the URL.
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * The search condition and paging values are sent as strings. Gender is included only when
     * non-empty.
     */
    public Request<?> searchUsers(String condition, String gender, int page_index, int page_size, int is_all, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState)
    {
        String url = ApiUrls.accountSearchUrl;

        Map<String, String> params = baseParams();
        params.put("condition", condition);
        if(!StringUtils.isEmpty(gender)) params.put("gender", gender);
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size", String.valueOf(page_size));
        params.put("is_all", String.valueOf(is_all));
        signRequest(params);
        url += toQueryString(params);
        // The same signed map is passed twice: once in the URL through toQueryString, and once as
        // body bytes through toBodyBytes.
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * The max_timestamp argument is sent under the key "min_timestamp", and message_id under
     * "type". The server receives those keys, not the argument names.
     */
    public Request<?> getTimelineMessages(int account_id, boolean getDetailed, int message_id, int is_estimate, int max_timestamp, int page_size, BaseBiz.State state, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState)
    {
        String url = ApiUrls.recordListByTimestampUrl;

        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(account_id));
        params.put("min_timestamp", String.valueOf(max_timestamp));
        params.put("page_size", String.valueOf(page_size));
        // is_estimate is sent only for 0 or 1. Any other value, such as -1, leaves the key out
        // entirely, so the request carries no estimate filter.
        if (is_estimate == 0 || is_estimate == 1)
        {
            params.put("is_estimate", String.valueOf(is_estimate));
        }

        params.put("type", String.valueOf(message_id));

        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Sends only the session id beside dateline and token, with the query built by
     * buildEncodedQuery.
     */
    public Request<?> getSessionInfo(String sessionId, String to_acccount_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState)
    {
        String url = ApiUrls.recordEstimateBySessionUrl;

        Map<String, String> params = baseParams();
        params.put("session_id", sessionId);

        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * POSTs an estimate as a toJsonBody body. The description and session id go in as given.
     */
    public Request<?> submitEstimate(int account_id, int estimate_account_id, String match_score, String description, float estimate, String session_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState)
    {
        String url = ApiUrls.recordEstimateUrl;

        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(account_id));
        params.put("estimate_account_id", String.valueOf(estimate_account_id));
        // The float estimate is cast to int, which truncates toward zero. For example, 4.7 becomes
        // "4" and -0.5 becomes "0".
        params.put("estimate", String.valueOf((int) estimate));
        params.put("description", description);
        params.put("session_id", session_id);

        signRequest(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toJsonBody(params).getBytes(), callback, requestState);
    }

    /**
     * Uploads an image file's raw bytes as the body. The signed parameter map is passed in the
     * headers slot, so dateline, token and the file details travel as request headers.
     */
    public Request<?> uploadAvatar(String filePath, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState)
    {
        // Fills the URL template with the current account id text from SleepApplication, rather
        // than taking an id from the caller.
        String url = ApiUrls.uploadImageUrl.replace("<int:account_id>", SleepApplication.getInstance().getAccountIdText());

        byte[] imageData = FileUtils.readBytes(filePath);
        // The MD5 of the exact bytes being sent goes into "Content-MD5", so it matches the body as
        // uploaded.
        String ts = SignUtils.md5(imageData);

        Map<String, String> headers = baseParams();
        headers.put("Content-MD5", ts);
        // Fixed values describe the upload: the extension "jpg" and isPornCheck set to "1".
        headers.put("extName", "jpg");
        headers.put("isPornCheck", "1");

        // The Content-MD5, extName and isPornCheck entries are all hashed into the token, because
        // signing happens after they are put.
        signRequest(headers);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, headers, imageData, callback, requestState);
    }

    /**
     * Paged GET keyed by account id, with the query added through toQueryString. Page numbers are
     * sent exactly as given, with no range check.
     */
    public Request<?> getFansList(int account_id, int page_index, int page_size, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.fansListUrl;

        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(account_id));
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size", String.valueOf(page_size));

        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Same parameter set and query building as getFansList, sent to ApiUrls.dbFansListUrl instead.
     */
    public Request<?> getDbFansList(int account_id, int page_index, int page_size, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.dbFansListUrl;

        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(account_id));
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size", String.valueOf(page_size));

        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * POSTs a follow from one account to another with a toBodyBytes body. cancelAttention mirrors
     * it on a different URL.
     */
    public Request<?> addAttention(int fromAccountId, int toAccountId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.attentionAddUrl;

        Map<String, String> params = baseParams();
        params.put("from_account_id", String.valueOf(fromAccountId));
        params.put("to_account_id", String.valueOf(toAccountId));
        signRequest(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Same two ids and body format as addAttention, sent to the cancel URL.
     */
    public Request<?> cancelAttention(int fromAccountId, int toAccountId,   HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.attentionCancelUrl;

        Map<String, String> params = baseParams();
        params.put("from_account_id", String.valueOf(fromAccountId));
        params.put("to_account_id", String.valueOf(toAccountId));
        signRequest(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Every field except inviter_code is put even when null. toJsonLoose's quoted branch then
     * receives those nulls, while inviter_code is left out when empty.
     */
    public Request<?> submitAuthentication(int accountId, String imageHash, String thumb, String audio, int audioSize,String qqNumber,String familyId, String inviterCode, String idCardImgFront, String idCardImgBack, String idCardImageHash, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.sleeperAuditSubmitUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(accountId));
        params.put("image_hash",imageHash);
        params.put("thumb_image_hash",thumb);
        params.put("audio_hash",audio);
        params.put("audio_size",String.valueOf(audioSize));
        params.put("id_card_image_hash",idCardImageHash);
        params.put("id_card_img_front",idCardImgFront);
        params.put("id_card_img_back",idCardImgBack);
        params.put("QQ",qqNumber);
        params.put("family_id",familyId);
        if (!StringUtils.isEmpty(inviterCode)) params.put("inviter_code",inviterCode);
        signRequest(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * GET of audit information for one account, with account_id in a toQueryString query.
     */
    public Request<?> getSleeperAuditInfo(int account_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.sleeperAuditInfoUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(account_id));

        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * The coin amount is a float, so String.valueOf writes it with a decimal point. For example,
     * 10 becomes "10.0".
     */
    public Request<?> applyPutForward(int account_id, String alipay_account, String alipay_name, float apply_put_gold_coin, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.putForwardApplyUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(account_id));
        params.put("alipay_account",alipay_account);
        params.put("alipay_name",alipay_name);
        params.put("apply_put_gold_coin", String.valueOf(apply_put_gold_coin));
        signRequest(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Uses "all_bill" as a sentinel: that value leaves summary_type out. Any other value,
     * including null, is put into the map as it is.
     */
    public Request<?> getBillSummary(int account_id,String summary_type, int timestamp, int pageSize, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.billSummaryUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(account_id));
        params.put("min_timestamp",String.valueOf(timestamp));
        params.put("page_size",String.valueOf(pageSize));
        if(!"all_bill".equals(summary_type)){
            params.put("summary_type",summary_type);
        }
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Signs with SignUtils.sign rather than this class's signRequest, and then uses the same
     * toBodyBytes body as the other POSTs.
     */
    public Request<?> blacklistPush(int selfId, int targetId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.blacklistPushUrl;
        Map<String, String> params = baseParams();
        params.put("from_account_id", String.valueOf(selfId));
        params.put("to_account_id", String.valueOf(targetId));
        SignUtils.sign(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Binds a push device token. device_type is always the literal "android".
     */
    public Request<?> registerDeviceToken(String deviceToken, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.pushDeviceBindUrl;
        Map<String, String> params = baseParams();
        params.put("device_token", deviceToken);
        params.put("device_type", "android");

        signRequest(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Sends only the token to the unbind URL; no device_type is included, unlike
     * registerDeviceToken.
     */
    public Request<?> unregisterDeviceToken(String deviceToken, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.pushDeviceUnbindUrl;
        Map<String, String> params = baseParams();
        params.put("device_token", deviceToken);

        signRequest(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Substitutes the account id into the URL template and sends only dateline and token in the
     * query.
     */
    public Request<?> getAccountStatus(int account_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.recordUserStatusUrl.replace("<int:account_id>", String.valueOf(account_id));

        Map<String, String> params = baseParams();
        signRequest(params);

        url += toQueryString(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Calls the same bill summary URL as getBillSummary but with no account or filter fields, only
     * dateline and token.
     */
    public Request<?> getBillSummaryFlat(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.billSummaryUrl;

        Map<String, String> params = baseParams();
        signRequest(params);

        url += toQueryString(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Signed GET of ApiUrls.configUrl. getCommonConfigAlt hits the same URL but also attaches a
     * body.
     */
    public Request<?> getAppVersion(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.configUrl;

        Map<String, String> params = baseParams();
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Paged list keyed by account, sent to ApiUrls.attentionListUrl with a toQueryString query.
     */
    public Request<?> getFansCountPage(int account_id, int page_index, int page_size, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.attentionListUrl;

        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(account_id));
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size", String.valueOf(page_size));

        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Same paging fields as getFansCountPage, sent to ApiUrls.dbAttentionListUrl.
     */
    public Request<?> getDbFansPage(int account_id, int page_index, int page_size, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.dbAttentionListUrl;

        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(account_id));
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size", String.valueOf(page_size));

        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * The request carries only dateline and token in its query.
     */
    public Request<?> getOnlineList(String from, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.onlineAccountListUrl;

        Map<String, String> params = baseParams();
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Reads the last pull time from preferences under "user_message_list_time" plus the current
     * account id, defaulting to 0. Each account therefore keeps its own resume point, and a first
     * pull sends 0.
     */
    public Request<?> getMessageList(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.messageListUrl;

        Map<String, String> params = baseParams();
        params.put("pull_timestamp", String.valueOf(PreferenceUtils.getInt(SleepApplication.getInstance(),
                "user_message_list_time" + SleepApplication.getInstance().getAccountId(), 0)));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Which fields are sent depends on the numeric type: "message" only for types 0, 2 and 7, and
     * "time_capsule" only for type 2. For example, type 2 with 1.5 sends both message and "1.5".
     */
    public Request<?> sendMessage(int sendId, int receiverId,int type, String msg, float timeCapsule, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.sendPersonMessageUrl;

        Map<String, String> params = baseParams();
        params.put("from_account_id", String.valueOf(sendId));
        params.put("to_account_id", String.valueOf(receiverId));
        params.put("type", String.valueOf(type));
        if(type == 0||type == 2||type == 7){
            params.put("message", msg);
        }
        if(type == 2){
            params.put("time_capsule",String.valueOf(timeCapsule));
        }
        // Signs with the flag false, so even bracketed message text is hashed.
        // toJsonLooseEncoded(false) below likewise quotes every value, so the token and the body
        // cover the same fields.
        signParams(params, false);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonLooseEncoded(params, false).getBytes(),callback,requestState);
    }

    /**
     * GET of red-envelope information with the envelope id as a query value, which toQueryString
     * URL-encodes.
     */
    public Request<?> getEnvelopeRecord(String envelope_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.redEnvelopeInfoUrl;

        Map<String, String> params = baseParams();
        params.put("envelope_id",envelope_id);

        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Sends the envelope id alone in a toBodyBytes body, with the URL used directly.
     */
    public Request<?> takeRedEnvelope(String envelope_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        Map<String, String> params = baseParams();
        params.put("envelope_id", envelope_id);
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, ApiUrls.redEnvelopeTakeUrl, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Appends the query inline to ApiUrls.pointInfoUrl instead of through a local variable; the
     * result is the same as the other signed GETs.
     */
    public Request<?> getPointInfo(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        Map<String, String> params = baseParams();
        signRequest(params);
        return HttpRequestHelper.createRequest(GET, ApiUrls.pointInfoUrl + toQueryString(params), null, null, callback, requestState);
    }

    /**
     * Only max_timestamp is added to the base fields before the query is appended.
     */
    public Request<?> getTrumpetList(int timestamp, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        Map<String, String> params = baseParams();
        params.put("max_timestamp", String.valueOf(timestamp));
        signRequest(params);
        return HttpRequestHelper.createRequest(GET, ApiUrls.trumpetListUrl + toQueryString(params), null, null, callback, requestState);
    }

    /**
     * Sends the envelope id as a query parameter on ApiUrls.envelopeDetailUrl. getEnvelopeInfo
     * instead substitutes it into a template in the same URL.
     */
    public Request<?> getEnvelopeDetail(String envelope_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.envelopeDetailUrl;

        Map<String, String> params = baseParams();
        params.put("envelope_id",envelope_id);

        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * POSTs the envelope id to the open URL as a toBodyBytes body.
     */
    public Request<?> openEnvelope(String envelope_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.envelopeOpenUrl;

        Map<String, String> params = baseParams();
        params.put("envelope_id",envelope_id);

        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params),callback,requestState);
    }

    /**
     * Puts the envelope id into the "<string:envelope_id>" path segment, which String.replace
     * inserts without any encoding. If the template is absent, replace leaves the URL unchanged.
     */
    public Request<?> getEnvelopeInfo(String envelope_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.envelopeDetailUrl.replace("<string:envelope_id>", envelope_id);

        Map<String, String> params = baseParams();
        signRequest(params);

        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * from_id is sent as "account_id" and timestamp as "min_timestamp", with the page size, in a
     * toQueryString query.
     */
    public Request<?> getAccountMessageHistory(int from_id, int timestamp, int page_size, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.personMessageHistoryListUrl;

        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(from_id));
        params.put("min_timestamp", String.valueOf(timestamp));
        params.put("page_size", String.valueOf(page_size));

        signRequest(params);
        url += toQueryString(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Parameterless signed GET of ApiUrls.messageDescriptionUrl.
     */
    public Request<?> getMessageDescription(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.messageDescriptionUrl;

        Map<String, String> params = baseParams();

        signRequest(params);
        url += toQueryString(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Only max_timestamp is added. getDynamicMessageList and getPutForwardMessageList share the
     * same shape on other URLs.
     */
    public Request<?> getSysMessageList(int timestamp, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.sysMessageListUrl;

        Map<String, String> params = baseParams();
        params.put("max_timestamp", String.valueOf(timestamp));
        signRequest(params);
        url += toQueryString(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    public Request<?> getDynamicMessageList(int timestamp, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.dynamicMessageListUrl;
        Map<String, String> params = baseParams();
        params.put("max_timestamp", String.valueOf(timestamp));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * account_id and max_timestamp are sent together. getFactionMessageList uses the same pair on
     * its own URL.
     */
    public Request<?> getNetSignMessageList(int accountId, int timestamp, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.netSignMessageListUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(accountId));
        params.put("max_timestamp", String.valueOf(timestamp));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    public Request<?> getFactionMessageList(int accountId, int timestamp, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionMessageListUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(accountId));
        params.put("max_timestamp", String.valueOf(timestamp));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * POSTs the message id under "message_id" as a toBodyBytes body.
     */
    public Request<?> lookRedPacketImage(String messageId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.redPkgImageLookUrl;
        Map<String, String> params = baseParams();
        params.put("message_id", messageId);
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Uses PUT rather than POST. status and sentinel_key are sent as given, and the body is
     * toBodyBytes.
     */
    public Request<?> signNetSign(int accountId, int status, int sentinelKey, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.netSignRingUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(accountId));
        params.put("status", String.valueOf(status));
        params.put("sentinel_key", String.valueOf(sentinelKey));
        signRequest(params);
        return HttpRequestHelper.createRequest(PUT, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Substitutes the account id into the URL template and signs with SignUtils.sign, then appends
     * the query with buildEncodedQuery.
     */
    public Request<?> getPostDetailFromAccount(int account_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.sleepByIdUrl.replace("<int:account_id>", String.valueOf(account_id));
        Map<String, String> params = baseParams();
        SignUtils.sign(params);
        url += StringUtils.buildEncodedQuery(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * GET of ApiUrls.recordListUrl with the account id in a toQueryString query.
     */
    public Request<?> getFansBillDetail(int accountId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.recordListUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(accountId));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Registers by phone. The password is DES-encrypted first, and the body is built with org.json
     * rather than the loose builder.
     */
    public Request<?> registerAccount(String contact,String checkcode, String gender, String name,
                                      String password, String birthday, String key1, String key2,String channelId,
                                      HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.registrationTelUrl;
        String ip = NetworkUtils.getLocalIp(SleepApplication.getInstance());

        // Encryption happens before the password is put into the map, so both the token and the
        // body carry the encrypted form. Storing it in requestState.payload lets whoever holds
        // that state read the same value afterwards.
        password = DesCipher.encrypt(password);
        requestState.payload = password;

        Map<String, String> params = baseParams();

        params.put("contact", contact);
        params.put("check_code",checkcode);
        params.put("password",password);
        params.put("nickname",name);
        params.put("birthday",birthday);
        params.put("sex",gender);
        params.put("user_ip",ip);
        // "type" is always the literal "0" for this registration call, and key1 and key2 below are
        // added only when non-empty.
        params.put("type","0");
        if(!StringUtils.isEmpty(key1)) params.put("key1", key1);
        if(!StringUtils.isEmpty(key2)) params.put("key2", key2);
        params.put("channel_id",channelId);
        signRequest(params);

        // toJsonObject leaves out any null field, such as a null channelId. Those fields were
        // still hashed as "null" by signRequest.
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * The caller's map is copied over the base fields with putAll. A caller-supplied "dateline"
     * therefore replaces the generated timestamp before signing.
     */
    public Request<?> updateProfile(Map<String, String> param, String accountId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.accountByIdUrl.replace("<int:account_id>", accountId);
        Map<String, String> params = baseParams();
        params.putAll(param);

        // Signs with SignUtils.sign, and the body is built by toJsonObject, so bracketed values go
        // out as quoted strings.
        SignUtils.sign(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * Same upload flow as uploadAvatar, except the account id for the URL comes from the caller.
     */
    public Request<?> uploadPhoto(String photoPath, String accountId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState)
    {
        String url = ApiUrls.uploadImageUrl.replace("<int:account_id>", accountId);

        byte[] imageData = FileUtils.readBytes(photoPath);
        String ts = SignUtils.md5(imageData);

        Map<String, String> headers = baseParams();
        headers.put("Content-MD5", ts);
        headers.put("extName", "jpg");
        headers.put("isPornCheck", "1");

        signRequest(headers);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, headers, imageData, callback, requestState);
    }

    /**
     * Third-party login. login_type, open_key and openid are always put, and each profile field is
     * added only when non-empty.
     */
    public Request<?> loginWithThirdParty(User user, String key1, String key2, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.oauthLoginUrl;
        String ip = NetworkUtils.getLocalIp(SleepApplication.getInstance());

        Map<String, String> params = baseParams();
        params.put("login_type", user.getLogin_type());
        params.put("open_key", user.getOpen_key());
        params.put("openid", user.getOpenid());
        if (!StringUtils.isEmpty(ip)) params.put("user_ip", ip);
        if (!StringUtils.isEmpty(user.getBirthday())) params.put("birthday", user.getBirthday());
        if (!StringUtils.isEmpty(user.getGender())) params.put("sex", user.getGender());
        if (!StringUtils.isEmpty(user.getNickname())) params.put("nickname", user.getNickname());
        // Sends the MD5 hex of the logo image address as "logo_image_hash", not the address
        // itself.
        if (!StringUtils.isEmpty(user.getLogo_image_addr())) params.put("logo_image_hash", SignUtils.md5Hex(user.getLogo_image_addr()));
        if(!StringUtils.isEmpty(key1)) params.put("key1", key1);
        if(!StringUtils.isEmpty(key2)) params.put("key2", key2);
        if (!StringUtils.isEmpty(user.getPf())) params.put("pf", user.getPf());
        // "app_type" is always the literal "Android". The map is then signed with SignUtils.sign
        // and sent through toJsonObject.
        params.put("app_type", "Android");
        SignUtils.sign(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * POST with no fields beyond dateline and token, sent as a toBodyBytes body.
     */
    public Request<?> getFirstLogin(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.firstLoginUrl;
        Map<String, String> params = baseParams();
        signRequest(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Signed with SignUtils.sign. The query is built by toQueryString, so values are URL-encoded
     * one by one.
     */
    public Request<?> getLabelAccount(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.labelAccountUrl;
        Map<String, String> params = baseParams();
        SignUtils.sign(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Sends the labels string as given. If it is bracketed, toJsonBody writes it as a raw array.
     */
    public Request<?> setLabels(String labels, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.labelAccountUrl;
        Map<String, String> params = baseParams();
        params.put("labels", labels);
        SignUtils.sign(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Type, label and paging values are signed with SignUtils.sign, then appended through
     * toQueryString.
     */
    public Request<?> getLabelUsers(int label_id, int type, int page_index, int page_size, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.sleeperLabelListUrl;
        Map<String, String> params = baseParams();
        params.put("type", String.valueOf(type));
        params.put("label_id", String.valueOf(label_id));
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size", String.valueOf(page_size));
        SignUtils.sign(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Substitutes the account id into the URL template and signs with SignUtils.sign before
     * buildEncodedQuery.
     */
    public Request<?> getCloudAccount(int account_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.cloudAccountUrl.replace("<int:account_id>", String.valueOf(account_id));
        Map<String, String> params = baseParams();
        SignUtils.sign(params);
        url += StringUtils.buildEncodedQuery(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * GET on the same URL that signNetSign PUTs to, carrying only account_id beside the base
     * fields.
     */
    public Request<?> getNetSignState(int account_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.netSignRingUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(account_id));
        SignUtils.sign(params);
        url += StringUtils.buildEncodedQuery(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Paged history GET on ApiUrls.liveTicketListUrl. requestLiveRoomSearch later reuses this URL
     * with optional filters.
     */
    public Request<?> getLiveHistory(int accountId, int pageSize, int pageIndex, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveTicketListUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(accountId));
        params.put("page_size", String.valueOf(pageSize));
        params.put("page_index", String.valueOf(pageIndex));
        SignUtils.sign(params);
        url += StringUtils.buildEncodedQuery(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Uses DELETE with every field in the query string and no body. handleLoverApply and
     * applyLover share this URL with PUT and POST.
     */
    public Request<?> cancelLoverApply(int fromId, int toId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.loverApplyUrl;
        Map<String, String> params = baseParams();
        params.put("from_account_id", String.valueOf(fromId));
        params.put("to_account_id", String.valueOf(toId));
        SignUtils.sign(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(Request.Method.DELETE, url, null, null, callback, requestState);
    }

    /**
     * Open-account registration. It always sends openid, app_type, login_type, open_key and
     * channel_id, and adds the other profile fields only when non-empty.
     */
    public Request<?> loginWithOpenAccount(User user, String channelId, String key1, String key2, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.oauthRegistrationUrl;
        String ip = NetworkUtils.getLocalIp(SleepApplication.getInstance());
        Map<String, String> params = baseParams();
        params.put("openid", user.getOpenid());
        params.put("app_type", "Android");
        params.put("login_type", user.getLogin_type());
        params.put("open_key", user.getOpen_key());
        params.put("channel_id", channelId);
        if (!StringUtils.isEmpty(user.getNickname()))
            params.put("nickname", user.getNickname());
        if (!StringUtils.isEmpty(user.getGender()))
            params.put("sex", user.getGender());
        if (!StringUtils.isEmpty(ip)) params.put("user_ip", ip);
        if (!StringUtils.isEmpty(user.getBirthday())) params.put("birthday", user.getBirthday());
        if(!StringUtils.isEmpty(key1)) params.put("key1", key1);
        if(!StringUtils.isEmpty(key2)) params.put("key2", key2);
        // The logo address is sent as is under "logo_image_hash", with no hashing here.
        if (!StringUtils.isEmpty(user.getLogo_image_addr())) params.put("logo_image_hash", user.getLogo_image_addr());
        if (!StringUtils.isEmpty(user.getPf())) params.put("pf", user.getPf());
        SignUtils.sign(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * Coordinates go through String.valueOf(double); for example, 120.5 becomes "120.5". Each
     * place argument is added only when non-empty, under the key written beside it.
     */
    public Request<?> uploadLocation(int accountId, double coords_lon, double coords_lat, String province, String city, String citycode, String district, String adcode, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.coordsCollectUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(accountId));
        params.put("coords_longitude", String.valueOf(coords_lon));
        params.put("coords_latitude", String.valueOf(coords_lat));
        if(!TextUtils.isEmpty(province))params.put("city", province);
        if(!TextUtils.isEmpty(city))params.put("addr", city);
        if(!TextUtils.isEmpty(citycode))params.put("provice", citycode);
        if(!TextUtils.isEmpty(district))params.put("street", district);
        if(!TextUtils.isEmpty(adcode))params.put("street_no", adcode);
        SignUtils.sign(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * City search with type, name and paging, signed with signRequest and appended through
     * toQueryString.
     */
    public Request<?> searchCity(int type, String city, int page_index, int page_size, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.cityListUrl;
        Map<String, String> params = baseParams();
        params.put("type",String.valueOf(type));
        params.put("city",city);
        params.put("page_index",String.valueOf(page_index));
        params.put("page_size", String.valueOf(page_size));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Same URL as searchCity but with only base fields, signed through SignUtils.sign.
     */
    public Request<?> getCityList(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.cityListUrl;
        Map<String, String> params = baseParams();

        SignUtils.sign(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Uploads an image, compressed or raw depending on the flag, with the same signed header map
     * as uploadAvatar.
     */
    public Request<?> requestWithFlag(String photoPath, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState, boolean isCompress) {
        String url = ApiUrls.uploadImageUrl;

        byte[] imageData;
        if (isCompress)
        {
            // ImageUtils.compress produces JPEG bytes from the file, using the limit 300. Both the
            // hash and the body use these compressed bytes.
            imageData = ImageUtils.compress(photoPath, Bitmap.CompressFormat.JPEG, 300);
        }
        else
        {
            imageData = FileUtils.readBytes(photoPath);
        }
        // The MD5 is computed after the compress-or-read choice, so it always matches the bytes
        // actually sent.
        String ts = SignUtils.md5(imageData);

        Map<String, String> headers = baseParams();
        headers.put("Content-MD5", ts);
        headers.put("extName", "jpg");
        headers.put("isPornCheck", "1");

        signRequest(headers);
        // The account id template is filled at call time with the current account id text from
        // SleepApplication.
        return HttpRequestHelper.createRequest(Request.Method.POST, url.replace("<int:account_id>", SleepApplication.getInstance().getAccountIdText()), headers, imageData, callback, requestState);
    }

    /**
     * Differs from requestWithFlag by one extra signed header, "uploadThumb", taken from the
     * caller. The URL is passed to createRequest exactly as ApiUrls gives it.
     */
    public Request<?> uploadThumbImage(String photoPath, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState, boolean isCompress, String uploadThumb) {
        String url = ApiUrls.uploadImageUrl;

        byte[] imageData;
        if (isCompress)
        {
            imageData = ImageUtils.compress(photoPath, Bitmap.CompressFormat.JPEG, 300);
        }
        else
        {
            imageData = FileUtils.readBytes(photoPath);
        }
        String ts = SignUtils.md5(imageData);

        Map<String, String> headers = baseParams();
        headers.put("Content-MD5", ts);
        headers.put("extName", "jpg");
        headers.put("uploadThumb", uploadThumb);
        headers.put("isPornCheck", "1");

        signRequest(headers);
        return HttpRequestHelper.createRequest(Request.Method.POST, url , headers, imageData, callback, requestState);
    }

    /**
     * Uploads audio bytes read straight from the file, with extName "mp3" and no isPornCheck
     * entry, all in the signed header map.
     */
    public Request<?> uploadAudio(String audioPath, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.uploadAudioUrl;

        byte[] imageData = FileUtils.readBytes(audioPath);
        String ts = SignUtils.md5(imageData);
        Map<String, String> headers = baseParams();
        headers.put("Content-MD5", ts);
        headers.put("extName", "mp3");
        signRequest(headers);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, headers, imageData, callback, requestState);
    }

    /**
     * Parameterless signed GET of ApiUrls.roomListUrl. getRoomSearch adds search fields to the
     * same URL.
     */
    public Request<?> getAudioRoomList(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.roomListUrl;
        Map<String, String> params = baseParams();
        signRequest(params);
        url += toQueryString(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Gift POST. The count goes in "num" and the gift id in "gift_id", sent as a toBodyBytes body.
     */
    public Request<?> sendGiftWithCount(int from_id, int to_id,  int giftId,int num, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.sendGiftUrl;
        Map<String, String> params = baseParams();
        params.put("from_account_id", String.valueOf(from_id));
        params.put("to_account_id", String.valueOf(to_id));
        params.put("gift_id", String.valueOf(giftId));
        params.put("num",String.valueOf(num));
        signRequest(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * The account id comes from SleepApplication's current account rather than from a parameter.
     * Only photo_id is supplied by the caller.
     */
    public Request<?> openPrivacyPhoto(String photoId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.privatePhotoLookUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", SleepApplication.getInstance().getAccountIdText());
        params.put("photo_id", photoId);
        signRequest(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * imageJson is stored as a string value. toJsonObject sends it quoted rather than as a nested
     * array, and if it is bracketed, signRequest leaves it out of the token.
     */
    public Request<?> addPrivacyPhoto(String imageJson, float timeCapsule, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.privatePhotoAddUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", SleepApplication.getInstance().getAccountIdText());
        params.put("image", imageJson);
        params.put("time_capsule", String.valueOf(timeCapsule));
        signRequest(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * Parameterless signed GET of ApiUrls.fruitionWallUrl. getWallList adds wall_type to the same
     * URL.
     */
    public Request<?> getGiftWall(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.fruitionWallUrl;
        Map<String, String> params = baseParams();
        signRequest(params);
        url += toQueryString(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * GET keyed by account id, with the query from toQueryString.
     */
    public Request<?> getGiftIndex(int account_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.giftIndexUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(account_id));
        signRequest(params);
        url += toQueryString(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Paged per-account list: account_id, page_index and page_size in a toQueryString query.
     */
    public Request<?> getFansGiftSum(int accountId, int page_index, int pageSize, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.fansGiftSumListUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(accountId));
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size", String.valueOf(pageSize));
        signRequest(params);
        url += toQueryString(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * This and the other ranking getters below share one shape: base fields only, signed with
     * SignUtils.sign, with the query from toQueryString. They differ only in URL.
     */
    public Request<?> getGlamourRankYesterday(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.glamourRankYesterdayUrl;
        Map<String, String> params = baseParams();
        SignUtils.sign(params);
        url += toQueryString(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    public Request<?> getGlamourRankAll(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.glamourRankAllUrl;
        Map<String, String> params = baseParams();
        SignUtils.sign(params);
        url += toQueryString(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    public Request<?> getGlamourRankDay(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.glamourRankDayUrl;
        Map<String, String> params = baseParams();
        SignUtils.sign(params);
        url += toQueryString(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    public Request<?> getWealthRankYesterday(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.wealthRankYesterdayUrl;
        Map<String, String> params = baseParams();
        SignUtils.sign(params);
        url += toQueryString(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    public Request<?> getWealthRankAll(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.wealthRankAllUrl;
        Map<String, String> params = baseParams();
        SignUtils.sign(params);
        url += toQueryString(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    public Request<?> getWealthRankDay(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.wealthRankDayUrl;
        Map<String, String> params = baseParams();
        SignUtils.sign(params);
        url += toQueryString(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Same shape as the rank getters above, sent to ApiUrls.ticketRankAllUrl.
     */
    public Request<?> getTicketRankAll(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.ticketRankAllUrl;
        Map<String, String> params = baseParams();
        SignUtils.sign(params);
        url += toQueryString(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    public Request<?> getSendTicketRankAll(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.sendTicketRankAllUrl;
        Map<String, String> params = baseParams();
        SignUtils.sign(params);
        url += toQueryString(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Builds the body with toJsonBody(...).getBytes(), which is the same thing toBodyBytes does in
     * the sibling methods.
     */
    public Request<?> sendFlower(int from_id, int to_id, int num, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.sendFlowerUrl;
        Map<String, String> params = baseParams();
        params.put("from_account_id", String.valueOf(from_id));
        params.put("to_account_id", String.valueOf(to_id));
        params.put("num", String.valueOf(num));
        signRequest(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toJsonBody(params).getBytes(), callback, requestState);
    }

    /**
     * Search on the room list URL, with the condition under "search_value". The signed map is sent
     * both as a query and as body bytes.
     */
    public Request<?> getRoomSearch(String condition, int page_index, int page_size, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.roomListUrl;
        Map<String, String> params = baseParams();
        params.put("search_value", condition);
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size", String.valueOf(page_size));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * GET whose signed map goes both into the query and into the body bytes.
     */
    public Request<?> getAreaList(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.findParamsUrl;
        Map<String, String> params = baseParams();
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * POSTs to the personal message URL with type fixed at 8, together with the image hash and
     * URI.
     */
    public Request<?> sendRoomEnvelope(int fromAccountId, int toAccountId, String img_hash, String imgUri, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.sendPersonMessageUrl;
        Map<String, String> params = baseParams();
        params.put("from_account_id", String.valueOf(fromAccountId));
        params.put("to_account_id",String.valueOf(toAccountId));
        params.put("type", String.valueOf(8));
        params.put("img_hash", img_hash);
        params.put("img_uri", imgUri);
        signRequest(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Same URL as sendRoomEnvelope but with type fixed at 9. The double timeCapsule is written by
     * String.valueOf, for example "2.0".
     */
    public Request<?> sendTimeCapsuleImage(int fromAccountId, int toAccountId, String img_hash, String imgUri, double timeCapsule,
                                           HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.sendPersonMessageUrl;
        Map<String, String> params = baseParams();
        params.put("from_account_id", String.valueOf(fromAccountId));
        params.put("to_account_id",String.valueOf(toAccountId));
        params.put("type", String.valueOf(9));
        params.put("img_hash", img_hash);
        params.put("img_uri", imgUri);
        params.put("img_time_capsule", String.valueOf(timeCapsule));
        signRequest(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * POSTs only the message id to ApiUrls.personMessageUrl.
     */
    public Request<?> recallMessage(String id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.personMessageUrl;
        Map<String, String> params = baseParams();
        params.put("message_id", id);
        signRequest(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * max_timestamp is sent only when positive, so 0 or a negative value requests without any
     * timestamp bound. The same map is also sent as body bytes.
     */
    public Request<?> getRoomMessages(int timestamp, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.squareMessageListUrl;
        Map<String, String> params = baseParams();
        if (timestamp > 0)
        {
            params.put("max_timestamp", String.valueOf(timestamp));
        }
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * The callback and request state come before accountId in this signature, unlike most methods
     * here.
     */
    public Request<?> getGiftSumList(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState,int accountId) {
        String url = ApiUrls.allGiftSumListUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(accountId));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Parameterless signed GET of ApiUrls.priceListUrl.
     */
    public Request<?> getPriceList(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.priceListUrl;
        Map<String, String> params = baseParams();
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * deviceNo is sent under "phone_type". The price id and channel id are strings passed through
     * unchanged.
     */
    public Request<?> createAlipayOrder(int selfId, String price_id, String deviceNo, String channelId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.alipayCreateUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(selfId));
        params.put("price_id", price_id);
        params.put("phone_type", deviceNo);
        params.put("channel_id",channelId);
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Same fields and body as createAlipayOrder, sent to the WeChat order URL.
     */
    public Request<?> createWechatOrder(int selfId, String price_id, String deviceNo, String channelId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.wechatCreateUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(selfId));
        params.put("price_id", price_id);
        params.put("phone_type", deviceNo);
        params.put("channel_id",channelId);
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * timestamp goes under "max_timestamp" and from_id under "account_id". getHelperMessageList
     * does the same on its own URL.
     */
    public Request<?> getSysHelperMessageList(int timestamp,int from_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.sysHelperMessageListUrl;
        Map<String, String> params = baseParams();
        params.put("max_timestamp", String.valueOf(timestamp));
        params.put("account_id",String.valueOf(from_id));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    public Request<?> getHelperMessageList(int timestamp,int from_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.helperMessageListUrl;
        Map<String, String> params = baseParams();
        params.put("max_timestamp", String.valueOf(timestamp));
        params.put("account_id",String.valueOf(from_id));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Only max_timestamp is added before signing.
     */
    public Request<?> getPutForwardMessageList(int timestamp, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.putForwardMessageListUrl;
        Map<String, String> params = baseParams();
        params.put("max_timestamp", String.valueOf(timestamp));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Parameterless signed GET of ApiUrls.rewardMessageListUrl.
     */
    public Request<?> getRewardMessageList(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.rewardMessageListUrl;
        Map<String, String> params = baseParams();
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * The prop id is substituted into the "<int:prop_id>" path template, and the signed fields go
     * in a toQueryString query.
     */
    public Request<?> getPropDetail(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState, int propId) {
        String url = ApiUrls.propInfoUrl.replace("<int:prop_id>", String.valueOf(propId));
        Map<String, String> params = baseParams();
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * The account id fills the URL template, and the query is built with buildEncodedQuery rather
     * than toQueryString.
     */
    public Request<?> getUserProps(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState, int accountId) {
        String url = ApiUrls.myPropListUrl.replace("<int:account_id>", String.valueOf(accountId));
        Map<String, String> params = baseParams();
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * The numeric prop type fills the "<int:prop_type>" template.
     */
    public Request<?> getPropsByType(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState, int propType) {
        String url = ApiUrls.propCategoryUrl.replace("<int:prop_type>", String.valueOf(propType));
        Map<String, String> params = baseParams();
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Paged GET on the expired-prop URL, with the account id in the path and paging in the query.
     */
    public Request<?> getPropRecords(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState, int accountId, int pageIndex, int pageSize) {
        String url = ApiUrls.myExpiredPropListUrl.replace("<int:account_id>", String.valueOf(accountId));
        Map<String, String> params = baseParams();
        params.put("page_size", String.valueOf(pageSize));
        params.put("page_index", String.valueOf(pageIndex));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Account, product and money type are sent as strings in a toBodyBytes body.
     */
    public Request<?> buyProduct(int accountId, int productId, int moneyType, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.propBuyUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(accountId));
        params.put("product_id", String.valueOf(productId));
        params.put("money_type", String.valueOf(moneyType));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * toId is a String put as given. toJsonLooseEncoded(false) quotes every value, including one
     * that looks like "[..]", and signRequest leaves such a bracketed value out of the token.
     */
    public Request<?> giveProduct(int fromId, String toId, int moneyType, int productId, String comment, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.propSendUrl;
        Map<String, String> params = baseParams();
        params.put("from_account_id", String.valueOf(fromId));
        params.put("to_account_id", toId);
        params.put("product_id", String.valueOf(productId));
        params.put("comment", comment);
        params.put("money_type", String.valueOf(moneyType));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonLooseEncoded(params, false).getBytes(), callback, requestState);
    }

    /**
     * POSTs account and prop ids to ApiUrls.propAttireUrl. disableProp uses the same fields on the
     * cancel URL.
     */
    public Request<?> enableProp(int accountId, int propId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.propAttireUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(accountId));
        params.put("prop_id", String.valueOf(propId));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    public Request<?> disableProp(int accountId, int propId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.propCancelAttireUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(accountId));
        params.put("prop_id", String.valueOf(propId));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * POSTs account id and comment text to ApiUrls.commentUrl, the same URL postTaskReply uses
     * with other fields.
     */
    public Request<?> submitComment(int accountId, String comment, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.commentUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(accountId));
        params.put("comment", comment);
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Signed GET with the query from buildEncodedQuery.
     */
    public Request<?> getGiftInfoList(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.giftInfoListUrl;
        Map<String, String> params = baseParams();
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    public Request<?> getRewardOptions(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.rewardGiftInfoListUrl;
        Map<String, String> params = baseParams();
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Several fields are conditional: audio_hash and audio_size only with a non-empty audioHash,
     * image_url only when non-null, reward_id unless it is -1, and at_user_id only when non-empty.
     */
    public Request<?> publishReward(int accountId, String content, int rewardType, float rewardNum, int gender, int isMystic, String imageUrl, int maxNum, int rewardId, String audioHash,
                                    Integer audioSize, String atUserId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.rewardPublishUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(accountId));
        params.put("content", content);
        params.put("reward_type", String.valueOf(rewardType));
        params.put("reward_num", String.valueOf(rewardNum));
        params.put("gender", String.valueOf(gender));
        if (!TextUtils.isEmpty(audioHash))
        {
            params.put("audio_hash", audioHash);
            // audioSize is an Integer, so String.valueOf writes "null" for a null size instead of
            // throwing.
            params.put("audio_size", String.valueOf(audioSize));
        }
        if (imageUrl != null) params.put("image_url", imageUrl);
        params.put("max_num", String.valueOf(maxNum));
        if (rewardId != -1) params.put("reward_id", String.valueOf(rewardId));
        if (!TextUtils.isEmpty(atUserId)) params.put("at_user_id", atUserId);
        params.put("is_mystic", String.valueOf(isMystic));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * Sends paging plus the two filter values, with the query from buildEncodedQuery.
     */
    public Request<?> getRewardList(HttpRequestHelper.ResultCallback<String> callback, int pageIndex, int pageSize, int filterType, int categoryFilterType, RequestState requestState) {
        String url = ApiUrls.rewardSquareListUrl;
        Map<String, String> params = baseParams();
        params.put("page_size", String.valueOf(pageSize));
        params.put("page_index", String.valueOf(pageIndex));
        params.put("filter_type", String.valueOf(filterType));
        params.put("category_filter_type", String.valueOf(categoryFilterType));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * The task id goes in the query under "task_id".
     */
    public Request<?> getTaskDetail(String taskId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.rewardInfoUrl;
        Map<String, String> params = baseParams();
        params.put("task_id", taskId);
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Note that task_id is already a String and passes through String.valueOf. A null id therefore
     * becomes the text "null" rather than a missing value.
     */
    public Request<?> postTaskComment(String task_id, int sleeper_id, String content, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.rewardApplyUrl;
        Map<String, String> params = baseParams();
        params.put("task_id", String.valueOf(task_id));
        params.put("sleeper_id", String.valueOf(sleeper_id));
        params.put("comment", content);
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonLooseEncoded(params, false).getBytes(), callback, requestState);
    }

    /**
     * POSTs the task and sleeper ids as a toBodyBytes body.
     */
    public Request<?> acceptTask(String task_id, int sleeper_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.rewardPassUrl;
        Map<String, String> params = baseParams();
        params.put("task_id", task_id);
        params.put("sleeper_id", String.valueOf(sleeper_id));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Sends max_timestamp and account_id. getTaskList hits the same URL with paging instead of a
     * timestamp.
     */
    public Request<?> getSelfTaskList(int timestamp, int self_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.rewardSelfPageListUrl;
        Map<String, String> params = baseParams();
        params.put("max_timestamp", String.valueOf(timestamp));
        params.put("account_id", String.valueOf(self_id));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * reply_id is sent under "type", and report_img_id only when non-empty. The body quotes every
     * value through toJsonLooseEncoded(false).
     */
    public Request<?> reportTask(String task_id, int account_id, int reply_id, String content, String reportImgId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String urlapi = ApiUrls.rewardReportUrl;
        Map<String, String> params = baseParams();
        params.put("task_id", task_id);
        params.put("account_id", String.valueOf(account_id));
        params.put("type", String.valueOf(reply_id));
        params.put("content", content);
        if(!StringUtils.isEmpty(reportImgId)){
            params.put("report_img_id", reportImgId);
        }
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, urlapi, null, toJsonLooseEncoded(params, false).getBytes(), callback, requestState);
    }

    /**
     * Same URL as getSelfTaskList, but paged, with the query from buildEncodedQuery.
     */
    public Request<?> getTaskList(HttpRequestHelper.ResultCallback<String> callback, int accountId, int page_index, int page_size, RequestState requestState) {
        String url = ApiUrls.rewardSelfPageListUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(accountId));
        params.put("page_size",String.valueOf(page_size));
        params.put("page_index",String.valueOf(page_index));
        signRequest(params);

        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Substitutes aloneId into "<int:account_id>" in the reward info URL. If that template is
     * absent, String.replace leaves the URL unchanged.
     */
    public Request<?> getTaskDetailAlt(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState, int aloneId) {
        String url = ApiUrls.rewardInfoUrl.replace("<int:account_id>",String.valueOf(aloneId));
        Map<String, String> params = baseParams();
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * The status argument fills the "<int:account_id>" template in the reward square URL.
     */
    public Request<?> getTaskPage(HttpRequestHelper.ResultCallback<String> callback, int status, int page_index, int page_size, RequestState requestState) {
        String url = ApiUrls.rewardSquareListUrl.replace("<int:account_id>",String.valueOf(status));
        Map<String, String> params = baseParams();
        params.put("page_index",String.valueOf(page_index));
        params.put("page_size",String.valueOf(page_size));
        signRequest(params);

        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * The id argument is sent under "content", next to the to_id and comment_type values.
     */
    public Request<?> postTaskReply(String task_id, String id, int toId, int commentType, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.commentUrl;
        Map<String, String> params = baseParams();
        params.put("task_id", task_id);
        params.put("content", id);
        params.put("to_id", String.valueOf(toId));
        params.put("comment_type", String.valueOf(commentType));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonLooseEncoded(params, false).getBytes(), callback, requestState);
    }

    /**
     * Sends the task id and timestamp in a toQueryString query.
     */
    public Request<?> getCommentListPage(String id, int timestamp, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.commentListPageUrl;
        Map<String, String> params = baseParams();
        params.put("task_id", id);
        params.put("timestamp",String.valueOf(timestamp));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Paged GET of ApiUrls.putForwardListUrl.
     */
    public Request<?> getPutForwardList(int page_index, int page_size, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.putForwardListUrl;
        Map<String, String> params = baseParams();
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size", String.valueOf(page_size));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Sends the new nickname in a body built by toJsonLooseEncoded(false), so every value is
     * quoted and escaped by StringUtils.escapeJson.
     */
    public Request<?> updateNicknameOnline(int id, String nickName, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.propModifyNicknameUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(id));
        params.put("nickname", nickName);
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonLooseEncoded(params, false).getBytes(), callback, requestState);
    }

    /**
     * POST with only the base fields. updateNicknameCheck sends a nickname to the same URL with
     * GET.
     */
    public Request<?> checkNickname(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.nicknameCheckUrl;
        Map<String, String> params = baseParams();
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * The float time size is written by String.valueOf, for example "3.0".
     */
    public Request<?> setTimeCapsule(float timeSize, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.accountCostMaxUrl;
        Map<String, String> params = baseParams();
        params.put("time_capsule", String.valueOf(timeSize));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Parameterless signed GET of ApiUrls.beanDescriptionUrl.
     */
    public Request<?> getBeanDescription(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.beanDescriptionUrl;
        Map<String, String> params = baseParams();
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * POSTs the account and Alipay details as a toBodyBytes body. submitAlipayInfo adds a check
     * code and builds its body with org.json on the same URL.
     */
    public Request<?> bindAlipay(int id, String alipay_account,String alipay_name, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.bindAlipayAccountUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(id));
        params.put("alipay_account", alipay_account);
        params.put("alipay_name", alipay_name);
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Parameterless signed GET of ApiUrls.alipayPriceListUrl.
     */
    public Request<?> getAlipayPriceList(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.alipayPriceListUrl;
        Map<String, String> params = baseParams();
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * POSTs only the prop id to ApiUrls.propUseUrl.
     */
    public Request<?> setPropUse(int id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.propUseUrl;
        Map<String, String> params = baseParams();
        params.put("prop_id", String.valueOf(id));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Parameterless signed GET of ApiUrls.propStoreDetailUrl.
     */
    public Request<?> getPropStoreDetail(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.propStoreDetailUrl;
        Map<String, String> params = baseParams();
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Uses PUT. The switch value is a caller string sent under "switch".
     */
    public Request<?> setMessageSwitch(String type, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.commentMessageSwitchUrl;
        Map<String, String> params = baseParams();
        params.put("switch", type);
        signRequest(params);
        return HttpRequestHelper.createRequest(PUT, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Only max_timestamp is added before the toQueryString query.
     */
    public Request<?> getBillListByTimestamp(int maxTimestamp, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.billListByTimestampUrl;
        Map<String, String> params = baseParams();
        params.put("max_timestamp", String.valueOf(maxTimestamp));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Sends the timestamp as "max_timestamp" and the id as "account_id" to the person message list
     * URL.
     */
    public Request<?> getPersonMessageAfter(int id, int timestamp, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.personMessageListUrl;
        Map<String, String> params = baseParams();
        params.put("max_timestamp", String.valueOf(timestamp));
        params.put("account_id",String.valueOf(id));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Same fields as getPersonMessageAfter, sent to ApiUrls.factionChatListUrl.
     */
    public Request<?> getFactionMessageAfter(int accountId, int timestamp, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.factionChatListUrl;
        Map<String, String> params = baseParams();
        params.put("max_timestamp", String.valueOf(timestamp));
        params.put("account_id",String.valueOf(accountId));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Same URL as getAppVersion, but the signed map is also attached as body bytes.
     */
    public Request<?> getCommonConfigAlt(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.configUrl;
        Map<String, String> params = baseParams();
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * The id fills "<int:account_id>" in the reward config URL, and the signed fields go through
     * buildEncodedQuery.
     */
    public Request<?> getRewardConfig(int id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.rewardConfigUrl.replace("<int:account_id>",String.valueOf(id));
        Map<String, String> params = baseParams();
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * report_img_id is added only when non-empty, and description only when non-null, so an empty
     * description is still sent. toJsonLoose(..., false) quotes every value.
     */
    public Request<?> requestBasicInfo(int fromAccountId, int reportObjType, String reportObjId, int forceType, String description, String reportImgId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.commonReportCreateUrl;
        Map<String, String> params = baseParams();
        params.put("from_account_id", String.valueOf(fromAccountId));
        params.put("report_obj_type", String.valueOf(reportObjType));
        params.put("report_obj_id", reportObjId);
        params.put("type",String.valueOf(forceType));

        if (!StringUtils.isEmpty(reportImgId)) params.put("report_img_id", reportImgId);
        if (description != null) params.put("description", description);
        signRequest(params);

        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toJsonLoose(params, false).getBytes(), callback, requestState);
    }

    /**
     * Signed with SignUtils.sign and sent as a GET with the nickname in a buildEncodedQuery query.
     */
    public Request<?> updateNicknameCheck(String messageName, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.nicknameCheckUrl;
        Map<String, String> params = baseParams();
        params.put("nickname", messageName);
        SignUtils.sign(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Signed with SignUtils.sign on the song list URL. getRoomAccompaniment reuses that URL keyed
     * by room_id instead.
     */
    public Request<?> getAccompanimentMessageList(int selfId, int page_index, int page_size, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveSongAlreadyListUrl;
        Map<String, String> params = baseParams();
        params.put("account_id",String.valueOf(selfId));
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size", String.valueOf(page_size));
        SignUtils.sign(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * String.valueOf on the nickname turns a null into the text "null" rather than leaving the key
     * out.
     */
    public Request<?> searchUserByNick(String nickName, int page_index, int page_size, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.accountSearchAltUrl;
        Map<String, String> params = baseParams();
        params.put("nickname",String.valueOf(nickName));
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size", String.valueOf(page_size));
        SignUtils.sign(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * The account id comes from SleepApplication's current account. The search value and paging
     * come from the caller.
     */
    public Request<?> getSleepList(String searchValue, int page_index, int page_size, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.sleepListUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(SleepApplication.getInstance().getAccountId()));
        params.put("search_value", searchValue);
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size", String.valueOf(page_size));
        SignUtils.sign(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Same URL as getGiftWall, with wall_type added.
     */
    public Request<?> getWallList(int wallType, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.fruitionWallUrl;
        Map<String, String> params = baseParams();
        params.put("wall_type",String.valueOf(wallType));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * The image list string is parsed into a real JSON array for the body. Because signRequest
     * skips bracketed values, a list such as "[\"h1\"]" is not covered by the token.
     */
    public Request<?> submitPost(int selfId, String messageName, String description, int price, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) throws JSONException {
        String url = ApiUrls.dynamicCreateUrl;
        Map<String, String> params = baseParams();
        params.put("account_id",String.valueOf(selfId));
        params.put("content",messageName);
        params.put("image_hash_list",description);
        params.put("tag_id",String.valueOf(price));
        signRequest(params);
        // Builds the body by hand instead of through toJsonObject, so that one key can hold an
        // array while the rest stay strings.
        JSONObject jsonObject = new JSONObject();
        for (String key : params.keySet())
        {
            if (key.equals("image_hash_list"))
            {
                // new JSONArray throws JSONException when the text is not an array, and the
                // exception leaves through the method's throws clause before any request is
                // created.
                jsonObject.put(key, new JSONArray(params.get(key)));
            }
            else
            {
                jsonObject.put(key, params.get(key));
            }
        }
        return HttpRequestHelper.createRequest(POST, url, null, jsonObject.toString().getBytes(), callback, requestState);
    }

    /**
     * Same hand-built body as submitPost, with audio_hash and audio_size added beside the image
     * list.
     */
    public Request<?> submitPostWithAudio(int selfId, String content, String image_hash_list, String audio_hash, int audio_size, int tagId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) throws JSONException {
        String url = ApiUrls.dynamicCreateUrl;
        Map<String, String> params = baseParams();
        params.put("account_id",String.valueOf(selfId));
        params.put("content",content);
        params.put("image_hash_list",image_hash_list);
        params.put("audio_hash",audio_hash);
        params.put("audio_size", String.valueOf(audio_size));
        params.put("tag_id",String.valueOf(tagId));
        signRequest(params);
        JSONObject jsonObject = new JSONObject();
        for (String key : params.keySet())
        {
            if (key.equals("image_hash_list"))
            {
                // As in submitPost, image_hash_list must parse as a JSON array, or the call throws
                // before a request exists.
                jsonObject.put(key, new JSONArray(params.get(key)));
            }
            else
            {
                jsonObject.put(key, params.get(key));
            }
        }
        return HttpRequestHelper.createRequest(POST, url, null, jsonObject.toString().getBytes(), callback, requestState);
    }

    /**
     * Paged list for one account, with the query from buildEncodedQuery.
     */
    public Request<?> getDynamicListByPage(int accountId, int page_index, int page_size, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.dynamicListUrl;
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(accountId));
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size",String.valueOf(page_size));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Filters by category and tag, with paging, on the shared dynamic list URL.
     */
    public Request<?> getDynamicByCategory(int dynamic_category, int tagId, int page_index, int pageSize, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.dynamicListUrl;
        Map<String, String> params = baseParams();
        params.put("dynamic_category",String.valueOf(dynamic_category));
        params.put("tag_id", String.valueOf(tagId));
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size",String.valueOf(pageSize));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Signing before the URL change is harmless because the URL is not part of the hash.
     */
    public Request<?> getDynamicById(int dynamicId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.dynamicByIdUrl;
        Map<String, String> params = baseParams();
        signRequest(params);
        // Replaces every occurrence of the plain text "dynamic_id" in the URL with the id; there
        // is no angle-bracket template here.
        url = url.replace("dynamic_id", String.valueOf(dynamicId));
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Same as commentDynamic plus time_capsule. The body is toJsonLooseEncoded(false), so every
     * value is quoted.
     */
    public Request<?> commentDynamicWithCapsule(int dynamicId, int commentType, int toId, String content, float timeCapsule, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.dynamicCommentUrl;
        Map<String, String> params = baseParams();
        params.put("dynamic_id", String.valueOf(dynamicId));
        params.put("comment_type", String.valueOf(commentType));
        params.put("to_id", String.valueOf(toId));
        params.put("content", content);
        params.put("time_capsule", String.valueOf(timeCapsule));

        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonLooseEncoded(params, false).getBytes(), callback, requestState);
    }

    /**
     * Comment POST with dynamic id, comment type, target id and content, every value quoted in the
     * body.
     */
    public Request<?> commentDynamic(int dynamicId, int commentType, int toId, String content, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.dynamicCommentUrl;
        Map<String, String> params = baseParams();
        params.put("dynamic_id", String.valueOf(dynamicId));
        params.put("comment_type", String.valueOf(commentType));
        params.put("to_id", String.valueOf(toId));
        params.put("content", content);

        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonLooseEncoded(params, false).getBytes(), callback, requestState);
    }

    /**
     * Sends timestamp and page size in a buildEncodedQuery query.
     */
    public Request<?> getDynamicComments(int dynamicId, int timestamp, int pageSize, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.dynamicCommentListUrl;
        Map<String, String> params = baseParams();
        params.put("dynamic_id", String.valueOf(dynamicId));
        params.put("timestamp", String.valueOf(timestamp));
        params.put("page_size", String.valueOf(pageSize));
        signRequest(params);

        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Puts the id into the URL by the same plain-text replace as getDynamicById, then POSTs only
     * the base fields.
     */
    public Request<?> deleteDynamic(int dynamicId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.dynamicDeleteUrl;
        Map<String, String> params = baseParams();
        signRequest(params);

        url = url.replace("dynamic_id", String.valueOf(dynamicId));
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Same as getDynamicByCategory but with "is_hot" fixed at "1".
     */
    public Request<?> getHotDynamics(int dynamic_category, int tag_id, int page_index, int pageSize, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.dynamicListUrl;
        Map<String, String> params = baseParams();
        params.put("dynamic_category", String.valueOf(dynamic_category));
        params.put("tag_id",String.valueOf(tag_id));
        params.put("is_hot", String.valueOf(1));
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size",String.valueOf(pageSize));
        signRequest(params);

        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Uses toJsonLoose(..., false), so num is quoted like every other value.
     */
    public Request<?> sendDynamicFlower(int dynamicId, int num, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.dynamicFlowerSendUrl;
        Map<String, String> params = baseParams();
        params.put("dynamic_id", String.valueOf(dynamicId));
        params.put("num",String.valueOf(num));

        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonLoose(params, false).getBytes(), callback, requestState);
    }

    public Request<?> getDynamicCommentCount(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.dynamicMessageListUrl;
        Map<String, String> params = baseParams();
        signRequest(params);

        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * money_type is fixed at "3", and no caller fields are sent.
     */
    public Request<?> getDuobaoList(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.duobaoListUrl;
        Map<String, String> params = baseParams();
        params.put("money_type",String.valueOf(3));
        signRequest(params);

        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Paging plus a type value, with the query from buildEncodedQuery.
     */
    public Request<?> getDuobaoHistory(int pageSize, int page_index, int type, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.duobaoHistoryListUrl;
        Map<String, String> params = baseParams();
        params.put("page_size", String.valueOf(pageSize));
        params.put("page_index", String.valueOf(page_index));
        params.put("type",String.valueOf(type));
        signRequest(params);

        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * POSTs the lottery id and position as a toBodyBytes body.
     */
    public Request<?> requestDuobaoApply(String id, int position, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.duobaoApplyUrl;
        Map<String, String> params = baseParams();
        params.put("duobao_id", id);
        params.put("position",String.valueOf(position));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * from_id is sent under "type". at_list is put as given, and with toJsonLooseEncoded(false) it
     * is quoted even when bracketed.
     */
    public Request<?> sendSquareMessage(int from_id, String messageName,int is_top,int is_bul,String at_list, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.squareMessageUrl;
        Map<String, String> params = baseParams();
        params.put("type", String.valueOf(from_id));
        params.put("message",messageName);
        params.put("is_top",String.valueOf(is_top));
        params.put("is_bul",String.valueOf(is_bul));
        params.put("at_list",at_list);
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonLooseEncoded(params, false).getBytes(), callback, requestState);
    }

    /**
     * type is fixed at 4 for this square message. Money and count are written by String.valueOf,
     * for example 5.0 and 3.
     */
    public Request<?> sendRedEnvelopeSquare(float envelopeMoney, int envelopeNum, String extra, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.squareMessageUrl;
        Map<String, String> params = baseParams();
        params.put("type", String.valueOf(4));
        params.put("envelope_money",String.valueOf(envelopeMoney));
        params.put("envelope_num",String.valueOf(envelopeNum));
        params.put("content", extra);

        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonLooseEncoded(params, false).getBytes(), callback, requestState);
    }

    /**
     * from_id goes under "type" and timestamp under "min_timestamp", with the page size, in a
     * buildEncodedQuery query.
     */
    public Request<?> getSquareMessageList(int from_id, int timestamp,int pageSize, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.squareMessageListUrl;
        Map<String, String> params = baseParams();
        params.put("type",String.valueOf(from_id));
        params.put("min_timestamp",String.valueOf(timestamp));
        params.put("page_size", String.valueOf(pageSize));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * A null timestamp is replaced by "0", so at_timestamp is always present in the signed query.
     */
    public Request<?> getSquareMessageInit(int historyNum, String timestamp, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.squareMessageInitUrl;
        Map<String, String> params = baseParams();
        params.put("history_num", String.valueOf(historyNum));
        if (timestamp != null)
        {
            params.put("at_timestamp", timestamp);
        }
        else
        {
            params.put("at_timestamp", String.valueOf(0));
        }
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * GET keyed by account id, with the query from buildEncodedQuery.
     */
    public Request<?> requestRecommendSleeper(int accountId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.recommendSleeperListUrl;
        Map<String, String> params = baseParams();
        params.put("account_id",String.valueOf(accountId));
        signRequest(params);

        url += StringUtils.buildEncodedQuery(params);

        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * from_id and to_id are Strings put as given. to_id goes under "to_account_ids", and if it is
     * bracketed, toBodyBytes writes it as a raw array.
     */
    public Request<?> requestRecommendAttention(String from_id, String to_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.recommendAttentionAllUrl;
        Map<String, String> params = baseParams();
        params.put("from_account_id", from_id);
        params.put("to_account_ids",to_id);
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * POSTs the account id for a sign-in as a toBodyBytes body.
     */
    public Request<?> signIn(int accountId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.signUrl;
        Map<String, String> params = baseParams();
        params.put("account_id",String.valueOf(accountId));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * The type argument fills "<int:account_id>" in the sign info URL after signing; the URL is
     * not part of the hash.
     */
    public Request<?> getSignInfo(int type, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.signInfoUrl;
        Map<String, String> params = baseParams();
        signRequest(params);

        url = url.replace("<int:account_id>",String.valueOf(type));
        url += StringUtils.buildEncodedQuery(params);

        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * "app_agent" is always "usleep-android" beside the room id.
     */
    public Request<?> joinRoomByName(int id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.roomJoinUrl;
        Map<String, String> params = baseParams();
        params.put("room_id",String.valueOf(id));
        params.put("app_agent", "usleep-android");
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * user_id comes from SleepApplication's current account, not from a parameter.
     */
    public Request<?> leaveRoom(int id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.roomLeaveUrl;
        Map<String, String> params = baseParams();
        params.put("app_agent", "usleep-android");
        params.put("room_id", String.valueOf(id));
        params.put("user_id", String.valueOf(SleepApplication.getInstance().getAccountId()));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * POSTs room id, message type and message data as a toBodyBytes body.
     */
    public Request<?> sendRoomMessage(int roomId, int type, String msg, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.roomSendMsgUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        params.put("msg_type", String.valueOf(type));
        params.put("msg_data", msg);
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    public Request<?> getRoomSeatList(int roomId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        // Delegates to getRoomPage, which adds room_id, signs, and builds a GET on the given URL.
        return getRoomPage(ApiUrls.roomSeatListUrl, roomId, callback, requestState);
    }

    public Request<?> getRoomInfo(int roomId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        // Same delegation to getRoomPage, with the room info URL.
        return getRoomPage(ApiUrls.roomInfoUrl, roomId, callback, requestState);
    }

    public Request<?> getRoomStream(int roomId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        // Same delegation to getRoomPage, with the room stream URL.
        return getRoomPage(ApiUrls.roomStreamUrl, roomId, callback, requestState);
    }

    private Request<?> getRoomPage(String url, int roomId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        // The shared body of the three room getters: base fields plus room_id, signed, then a
        // toQueryString query on whichever URL the caller passed.
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Paged room user list with a type filter, using a toQueryString query.
     */
    public Request<?> getRoomUserList(int roomId, int page, int size, int type, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.roomUserListUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        params.put("page_index", String.valueOf(page));
        params.put("page_size", String.valueOf(size));
        params.put("type", String.valueOf(type));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * POSTs room, user and operate values as a toBodyBytes body.
     */
    public Request<?> manageParticipantMic(int roomId, int userId, int operate, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.roomManageParticipantMicUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        params.put("user_id", String.valueOf(userId));
        params.put("operate", String.valueOf(operate));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * POSTs room, gift, count and target values as a toBodyBytes body.
     */
    public Request<?> presentRoomGift(int roomId, int giftId, int num, int toId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.roomPresentGiftUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        params.put("gift_id", String.valueOf(giftId));
        params.put("num", String.valueOf(num));
        params.put("to_id", String.valueOf(toId));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Sends the type under "type" in a buildEncodedQuery query.
     */
    public Request<?> getLiveConfig(int type, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveConfigUrl;
        Map<String, String> params = baseParams();
        params.put("type", String.valueOf(type));
        signRequest(params);

        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Copies fields from the LiveRoomModule. forecast is sent as "is_pre". Null strings such as
     * title or begin_time are hashed as "null" but dropped from the org.json body.
     */
    public Request<?> createLiveRoom(LiveRoomModule liveRoomModule, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveStartUrl;
        Map<String, String> params = baseParams();
        params.put("title", liveRoomModule.title);
        params.put("type", String.valueOf(liveRoomModule.type));
        params.put("img_url", liveRoomModule.img_url);
        params.put("is_pre", String.valueOf(liveRoomModule.forecast));
        params.put("begin_time", liveRoomModule.begin_time);
        params.put("is_agora_live", String.valueOf(liveRoomModule.is_agora_live));
        params.put("tag_id",String.valueOf(liveRoomModule.tag_id));
        params.put("subtype",String.valueOf(liveRoomModule.subtype));

        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * POST with only base fields and a toJsonObject body.
     */
    public Request<?> requestLiveAlive(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveAnchorAliveUrl;
        Map<String, String> params = baseParams();
        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * Sends room_id and is_first_time in a toJsonObject body.
     */
    public Request<?> joinLiveRoom(int roomId,  int isFirstTime, String id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveJoinUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        params.put("is_first_time",String.valueOf(isFirstTime));

        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * Sends the room type under "room_type" in the query.
     */
    public Request<?> getLiveRoomHeartbeat(int roomId, int type, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveHeartbeatUrl;

        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        params.put("room_type",String.valueOf(type));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * The float price is written by String.valueOf, for example 9.9 becomes "9.9", and the body is
     * built by toJsonObject.
     */
    public Request<?> requestSeatGrab(int roomId, int seatId, float price, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveSeatGrabUrl;

        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        params.put("seat_id",String.valueOf(seatId));
        params.put("price",String.valueOf(price));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * GET keyed by room id, with the query from buildEncodedQuery.
     */
    public Request<?> requestLiveRoom(int roomId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveRoomUrl;

        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Paged GET of the live room's users, with the query from buildEncodedQuery.
     */
    public Request<?> getLiveUserList(int roomId, int page_index, int page_size, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveUserListUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        params.put("page_index",String.valueOf(page_index));
        params.put("page_size",String.valueOf(page_size));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * GET keyed by room id on ApiUrls.liveSeatListUrl.
     */
    public Request<?> requestSeatList(int roomId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveSeatListUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * GET keyed by room id on ApiUrls.liveStreamUrl.
     */
    public Request<?> requestStreamUrl(int roomId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveStreamUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * The user argument is sent as "msg", next to msg_type, in a toJsonObject body.
     */
    public Request<?> requestLiveChat(int roomId, String user, int msgType, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveChatUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        params.put("msg", user);
        params.put("msg_type",String.valueOf(msgType));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * POSTs only room_id as a toJsonObject body.
     */
    public Request<?> requestLiveLeave(int roomId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveLeaveUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * POSTs room_id and close_type as a toJsonObject body.
     */
    public Request<?> requestLiveClose(int roomId, int closeType, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveCloseUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        params.put("close_type",String.valueOf(closeType));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * POSTs only mic_status; no room id is part of this request.
     */
    public Request<?> requestMicStatus(int micStatus, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveMicAnchorUrl;
        Map<String, String> params = baseParams();
        params.put("mic_status", String.valueOf(micStatus));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * POSTs room, account and operate values to ApiUrls.liveMicAnchorToUserUrl.
     */
    public Request<?> requestMicOperate(int roomId, int accountId, int id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveMicAnchorToUserUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        params.put("account_id",String.valueOf(accountId));
        params.put("operate", String.valueOf(id));

        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * Same fields as requestMicOperate, sent to ApiUrls.liveMicUserToUserUrl.
     */
    public Request<?> requestMicUserOperate(int roomId, int accountId, int id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveMicUserToUserUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        params.put("account_id",String.valueOf(accountId));
        params.put("operate", String.valueOf(id));

        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * to_id is left out when toId is 0, so the request carries no target in that case.
     */
    public Request<?> requestLiveGift(int roomId, int giftId, int giftNum, int toId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveSendGiftUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        params.put("gift_id",String.valueOf(giftId));
        params.put("gift_num",String.valueOf(giftNum));
        if(toId != 0)params.put("to_id",String.valueOf(toId));

        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * type is sent only when it is 0 or greater, so a negative value such as -1 lists without a
     * type filter.
     */
    public Request<?> getLiveRoomListV2(int page_index, int page_size, int type, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveRoomListV2Url;
        Map<String, String> params = baseParams();
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size", String.valueOf(page_size));
        if(type >= 0) params.put("type", String.valueOf(type));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * POSTs only room_id to ApiUrls.liveLoveNextUrl.
     */
    public Request<?> requestLoveNext(int room_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveLoveNextUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(room_id));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * POSTs room, account and target account values to ApiUrls.liveLoveLightOffUrl.
     */
    public Request<?> requestLoveLightOff(int roomId, int accountId, int toAccountId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveLoveLightOffUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        params.put("account_id", String.valueOf(accountId));
        params.put("to_account_id",String.valueOf(toAccountId));

        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * gift_id is left out when giftId is -1. Any other value, including 0, is sent.
     */
    public Request<?> requestLoveTouched(int roomId, int accountId, int toAccountId, int giftId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveLoveTouchedUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        params.put("account_id", String.valueOf(accountId));
        params.put("to_account_id",String.valueOf(toAccountId));
        if(giftId != -1){params.put("gift_id",String.valueOf(giftId));}

        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * POSTs only room_id to ApiUrls.liveLoveTouchedPublishUrl.
     */
    public Request<?> requestLoveTouchedPublish(int room_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveLoveTouchedPublishUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(room_id));

        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * POSTs room, self and target ids, with the target under "to_account_id".
     */
    public Request<?> requestLoveConfession(int room_id, int selfId, int id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveLoveConfessionUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(room_id));
        params.put("account_id", String.valueOf(selfId));
        params.put("to_account_id",String.valueOf(id));

        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * POSTs the room id and the caller's own id.
     */
    public Request<?> requestLoveGiveUp(int room_id, int selfId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveLoveGiveUpUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(room_id));
        params.put("account_id", String.valueOf(selfId));

        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * The force flag is sent as given beside room_id.
     */
    public Request<?> requestLoveEnd(int roomId, int force, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveLoveEndUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        params.put("force", String.valueOf(force));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * Same shape as requestSeatGrab, sent to ApiUrls.liveLoveSeatGrabUrl.
     */
    public Request<?> requestLoveSeatGrab(int roomId, int seatId, float price, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveLoveSeatGrabUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        params.put("seat_id",String.valueOf(seatId));
        params.put("price",String.valueOf(price));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * GET keyed by room id on ApiUrls.liveLoveSeatListUrl.
     */
    public Request<?> requestLoveSeatList(int roomId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveLoveSeatListUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * POSTs room, account and seat ids as a toJsonObject body.
     */
    public Request<?> requestLoveSeatKick(int roomId, int accountId, int seatId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveLoveSeatKickUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        params.put("account_id", String.valueOf(accountId));
        params.put("seat_id", String.valueOf(seatId));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * Parameterless signed GET of ApiUrls.mysticGiftInfoListUrl.
     */
    public Request<?> requestMysticGiftList(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.mysticGiftInfoListUrl;
        Map<String, String> params = baseParams();
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * GET keyed by room id on ApiUrls.liveLoveTopicUrl.
     */
    public Request<?> requestLoveTopic(int roomId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveLoveTopicUrl;
        Map<String, String> params = baseParams();
        params.put("room_id",String.valueOf(roomId));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * room_id and account_id are each sent only when positive, so 0 leaves that filter off. The
     * call uses the same URL as getLiveHistory.
     */
    public Request<?> requestLiveRoomSearch(int roomId, int page_index, int page_size, int accountId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveTicketListUrl;
        Map<String, String> params = baseParams();
        if (roomId > 0) params.put("room_id", String.valueOf(roomId));
        if (accountId > 0) params.put("account_id", String.valueOf(accountId));
        params.put("page_index",String.valueOf(page_index));
        params.put("page_size",String.valueOf(page_size));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Uses PUT with room, account and status values in a toBodyBytes body.
     */
    public Request<?> requestLiveManage(int roomId, int accountId, int status, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveBanUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(roomId));
        params.put("account_id",String.valueOf(accountId));
        params.put("status",String.valueOf(status));
        signRequest(params);
        return HttpRequestHelper.createRequest(PUT, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * is_album is fixed at "1", beside room_id and account_id, in a toQueryString query.
     */
    public Request<?> requestLiveAlbum(int room_id, int self_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveUserUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(room_id));
        params.put("account_id", String.valueOf(self_id));
        params.put("is_album", String.valueOf(1));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * The type argument goes under "money_type", and is_album under "content". The body quotes
     * every value through toJsonLooseEncoded(false).
     */
    public Request<?> sendRoomRedEnvelope(int room_id, float envelopeMoney, int envelopeNum, int type, String is_album, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveSendEnvelopeUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(room_id));
        params.put("envelope_money",String.valueOf(envelopeMoney));
        params.put("envelope_num",String.valueOf(envelopeNum));
        params.put("money_type",String.valueOf(type));
        params.put("content",is_album);

        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonLooseEncoded(params, false).getBytes(), callback, requestState);
    }

    /**
     * POSTs envelope and room ids as a toBodyBytes body.
     */
    public Request<?> openRoomEnvelope(String envelope_id, int room_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveOpenEnvelopeUrl;
        Map<String, String> params = baseParams();
        params.put("envelope_id", envelope_id);
        params.put("room_id",String.valueOf(room_id));
        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params),callback,requestState);
    }

    /**
     * The room id is a String here and goes in a toQueryString query.
     */
    public Request<?> getRoomEnvelopeList(String roomId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveEnvelopeListUrl;
        Map<String, String> params = baseParams();
        params.put("room_id", roomId);
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Fills the "<string:envelope_id>" template and adds room_id in the query.
     * requestFactionEnvelopeDetail uses faction_id on the same template instead.
     */
    public Request<?> getEnvelopeDetailForRoom(String envelope_id, int room_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.envelopeDetailUrl.replace("<string:envelope_id>", envelope_id);

        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(room_id));
        signRequest(params);

        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * POSTs subscriber, sleeper and room ids, all quoted by toJsonLooseEncoded(false).
     */
    public Request<?> subscribeRoom(int subscriber, int sleeperId, int roomId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.subscribeAddUrl;

        Map<String, String> params = baseParams();
        params.put("subscriber", String.valueOf(subscriber));
        params.put("sleeper_id", String.valueOf(sleeperId));
        params.put("room_id", String.valueOf(roomId));
        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toJsonLooseEncoded(params, false).getBytes(), callback, requestState);
    }

    /**
     * Same fields as subscribeRoom minus room_id, sent to the cancel URL.
     */
    public Request<?> cancelSubscribe(int subscriber, int sleeperId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.subscribeCancelUrl;

        Map<String, String> params = baseParams();
        params.put("subscriber", String.valueOf(subscriber));
        params.put("sleeper_id", String.valueOf(sleeperId));
        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toJsonLooseEncoded(params, false).getBytes(), callback, requestState);
    }

    /**
     * POST with only base fields, serialized by toJsonLooseEncoded(false).
     */
    public Request<?> getLiveMeteor(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.liveMeteorUrl;

        Map<String, String> params = baseParams();
        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toJsonLooseEncoded(params, false).getBytes(), callback, requestState);
    }

    /**
     * app_agent is fixed at "usleep-android", as in joinRoomByName and leaveRoom.
     */
    public Request<?> updateRoomOperate(int roomId, int userId, int id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.roomManageMicUrl;

        Map<String, String> params = baseParams();
        params.put("app_agent",  "usleep-android");
        params.put("room_id", String.valueOf(roomId));
        params.put("user_id", String.valueOf(userId));
        params.put("operate", String.valueOf(id));
        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Copies seven fields from the AccompanimentInfo. The numeric id and krcId go through
     * String.valueOf, and the string fields are put as given.
     */
    public Request<?> addAccompaniment(AccompanimentInfo id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveSongAddUrl;

        Map<String, String> params = baseParams();

        params.put("id", String.valueOf(id.id));
        params.put("hashKey",  id.hashKey);
        params.put("fileName", id.fileName);
        params.put("songName", id.songName);
        params.put("krcId", String.valueOf(id.krcId));
        params.put("singerName", id.singerName);
        params.put("albumURL", id.albumURL);
        signRequest(params);

        // Null string fields from the AccompanimentInfo reach toJsonLoose's quoted branch as null.
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * The id argument is sent as "account_id" with paging, on ApiUrls.liveSongListUrl.
     */
    public Request<?> getAccompanimentList(int id, int page_index, int page_size, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveSongListUrl;

        Map<String, String> params = baseParams();

        params.put("account_id", String.valueOf(id));
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size", String.valueOf(page_size));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Same URL as getAccompanimentMessageList, keyed by room_id and signed with signRequest
     * instead.
     */
    public Request<?> getRoomAccompaniment(int room_id, int page_index, int page_size, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveSongAlreadyListUrl;

        Map<String, String> params = baseParams();
        params.put("room_id", String.valueOf(room_id));
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size", String.valueOf(page_size));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * POSTs only the numeric id to the delete URL.
     */
    public Request<?> deleteAccompaniment(int id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveSongDeleteUrl;

        Map<String, String> params = baseParams();
        params.put("id", String.valueOf(id));
        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Sends the same seven song fields as addAccompaniment, plus money and room_id. The double
     * money is written by String.valueOf, for example "5.0".
     */
    public Request<?> sendAccompanimentGift(int room_id, double money, AccompanimentInfo id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveSongChooseUrl;

        Map<String, String> params = baseParams();

        params.put("id", String.valueOf(id.id));
        params.put("hashKey",  id.hashKey);
        params.put("fileName", id.fileName);
        params.put("songName", id.songName);
        params.put("krcId", String.valueOf(id.krcId));
        params.put("singerName", id.singerName);
        params.put("albumURL", id.albumURL);

        params.put("money", String.valueOf(money));
        params.put("room_id", String.valueOf(room_id));

        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * POSTs song_key, room_id and status as a toBodyBytes body.
     */
    public Request<?> setSongStatus(int status, int songKey, int roomId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveSongOperateUrl;

        Map<String, String> params = baseParams();
        params.put("song_key",String.valueOf(songKey));
        params.put("room_id",String.valueOf(roomId));
        params.put("status", String.valueOf(status));

        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * The account id comes from SleepApplication, not from a parameter, and is sent with the room
     * id and type as a POST.
     */
    public Request<?> getLiveGameState(int type, int roomId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.liveGameUrl;

        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(SleepApplication.getInstance().getAccountId()));
        params.put("room_id",String.valueOf(roomId));
        params.put("type",String.valueOf(type));

        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Builds an org.json body by hand. Unlike toJsonObject, a JSONException here leaves through
     * the throws clause instead of being printed.
     */
    public Request<?> submitAlipayInfo(int accountId, String alipayAccount, String alipayName, String checkCode, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) throws JSONException {

        String url = ApiUrls.bindAlipayAccountUrl;

        Map<String, String> params = baseParams();
        params.put("account_id",String.valueOf(accountId));
        params.put("alipay_name",alipayName);
        params.put("alipay_account",alipayAccount);
        params.put("check_code",checkCode);

        signRequest(params);
        JSONObject jsonObject = new JSONObject();
        for (String key : params.keySet())
        {
            jsonObject.put(key, params.get(key));
        }

        return HttpRequestHelper.createRequest(POST, url, null, jsonObject.toString().getBytes(), callback, requestState);
    }

    /**
     * POSTs contact and reason for a check code, signed like the other POSTs.
     */
    public Request<?> sendCheckCode(String contact, String reason, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.sendCodeUrl;
        Map<String, String> params = baseParams();
        params.put("contact", contact);
        params.put("reason", reason);
        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Parameterless signed GET of ApiUrls.squareOnlineCountUrl.
     */
    public Request<?> getSquareOnlineCount(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.squareOnlineCountUrl;
        Map<String, String> params = baseParams();
        signRequest(params);

        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * type is fixed at 1. to_id, gift_id and gift_num are added and quoted by
     * toJsonLooseEncoded(false).
     */
    public Request<?> sendSquareGiftToUser(int toId, int giftId, int giftNum, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.squareMessageUrl;
        Map<String, String> params = baseParams();
        params.put("type", String.valueOf(1));

        params.put("to_id",String.valueOf(toId));
        params.put("gift_id",String.valueOf(giftId));
        params.put("gift_num",String.valueOf(giftNum));

        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toJsonLooseEncoded(params, false).getBytes(), callback, requestState);
    }

    /**
     * The type comes from the caller, and only to_id is added.
     */
    public Request<?> sendSquareCoins(int type, int toId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.squareMessageUrl;
        Map<String, String> params = baseParams();
        params.put("type", String.valueOf(type));

        params.put("to_id",String.valueOf(toId));

        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toJsonLooseEncoded(params, false).getBytes(), callback, requestState);
    }

    /**
     * Paged GET of the shared dynamic list URL with no category or account filter.
     */
    public Request<?> getDynamicHistory(int pageIndex, int pageSize, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.dynamicListUrl;
        Map<String, String> params = baseParams();
        params.put("page_index",String.valueOf(pageIndex));
        params.put("page_size",String.valueOf(pageSize));
        signRequest(params);

        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Parameterless signed GET of ApiUrls.gameListUrl.
     */
    public Request<?> getGameList(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.gameListUrl;
        Map<String, String> params = baseParams();
        signRequest(params);

        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Paged GET of ApiUrls.heroRoomListUrl.
     */
    public Request<?> getHeroRoomList(int pageIndex, int pageSize, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.heroRoomListUrl;
        Map<String, String> params = baseParams();
        params.put("page_index",String.valueOf(pageIndex));
        params.put("page_size",String.valueOf(pageSize));
        signRequest(params);

        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Paged GET of ApiUrls.heroHistoryListUrl.
     */
    public Request<?> getHeroHistory(int pageIndex, int pageSize, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.heroHistoryListUrl;
        Map<String, String> params = baseParams();
        params.put("page_index",String.valueOf(pageIndex));
        params.put("page_size",String.valueOf(pageSize));
        signRequest(params);

        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Paged GET of ApiUrls.heroMineListUrl. requestMineList calls the same URL without paging.
     */
    public Request<?> getHeroMineList(int pageIndex, int page_size, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.heroMineListUrl;
        Map<String, String> params = baseParams();
        params.put("page_index",String.valueOf(pageIndex));
        params.put("page_size",String.valueOf(page_size));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * The type is sent as "card_type" in a fully quoted toJsonLooseEncoded(false) body.
     */
    public Request<?> createHeroCard(int type, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.heroRoomCreateUrl;
        Map<String, String> params = baseParams();
        params.put("card_type", String.valueOf(type));
        signRequest(params);

        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toJsonLooseEncoded(params, false).getBytes(), callback, requestState);
    }

    /**
     * POSTs only game_key, quoted like every other value.
     */
    public Request<?> joinHeroGame(int gameKey, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.heroRoomJoinUrl;
        Map<String, String> params = baseParams();
        params.put("game_key", String.valueOf(gameKey));
        signRequest(params);

        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toJsonLooseEncoded(params, false).getBytes(), callback, requestState);
    }

    /**
     * GET keyed by game_key, with the query from buildEncodedQuery.
     */
    public Request<?> getHeroGameInfo(int gameKey, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.heroRoomInfoUrl;
        Map<String, String> params = baseParams();
        params.put("game_key",String.valueOf(gameKey));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * The gameId argument is sent under "game_key" beside filling_val.
     */
    public Request<?> fillHeroGame(int gameId, int filling_val, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.heroRoomFillUrl;
        Map<String, String> params = baseParams();
        params.put("game_key",String.valueOf(gameId));
        params.put("filling_val", String.valueOf(filling_val));

        signRequest(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toJsonLooseEncoded(params, false).getBytes(), callback, requestState);
    }

    /**
     * dragon_id is left out when dragonId is -1. buy_times_ver is sent as given, even when null.
     */
    public Request<?> getDragonInfo(String buyTimesVer, int dragonId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.dragonUrl;
        Map<String, String> params = baseParams();
        params.put("buy_times_ver", buyTimesVer);
        if(dragonId != -1){
            params.put("dragon_id", String.valueOf(dragonId));
        }
        signRequest(params);

        url += toQueryString(params);
        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Uses toJsonLooseEncoded with the flag true, so a bracketed typeValue such as "[1,2]" is
     * written unquoted. signRequest also leaves that bracketed value out of the token.
     */
    public Request<?> buyDragon(int id, int selectPosition, String typeValue, int buyMoney , HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.dragonBuyUrl;
        Map<String, String> params = baseParams();
        params.put("dragon_id", String.valueOf(id));
        params.put("type", String.valueOf(selectPosition));
        params.put("type_value",typeValue);
        params.put("buy_money", String.valueOf(buyMoney));
        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toJsonLooseEncoded(params, true).getBytes(), callback, requestState);
    }

    /**
     * Paged GET of ApiUrls.dragonListUrl with a toQueryString query.
     */
    public Request<?> getDragonList(int pageIndex, int pageSize, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.dragonListUrl;

        Map<String, String> params = baseParams();
        params.put("page_index", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(pageSize));
        signRequest(params);
        url += toQueryString(params);

        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * POSTs to the same URL that getDragonInfo reads. Values are sent through toJsonLooseEncoded
     * with the flag true.
     */
    public Request<?> setDragonStatus(int id, int num, int sentinelKey, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.dragonUrl;

        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(id));
        params.put("status", String.valueOf(num));
        params.put("sentinel_key", String.valueOf(sentinelKey));
        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toJsonLooseEncoded(params, true).getBytes(), callback, requestState);

    }

    /**
     * Audio hash, size and photo URI are sent in a loose body with the bracket flag true.
     */
    public Request<?> applyRecommend(String audioHash, int audioSize, String photoUri, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.recommendApplyUrl;

        Map<String, String> params = baseParams();
        params.put("audio_hash", audioHash);
        params.put("audio_size", String.valueOf(audioSize));
        params.put("photo_uri", photoUri);
        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toJsonLooseEncoded(params, true).getBytes(), callback, requestState);
    }

    /**
     * Parameterless signed GET of ApiUrls.recommendMineUrl.
     */
    public Request<?> requestRecommendMine(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.recommendMineUrl;
        Map<String, String> params = baseParams();
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Paged GET of ApiUrls.recommendTantanListUrl.
     */
    public Request<?> requestRecommendPage(int pageSize, int pageIndex, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.recommendTantanListUrl;

        Map<String, String> params = baseParams();
        params.put("page_size", String.valueOf(pageSize));
        params.put("page_index", String.valueOf(pageIndex));
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Same URL as getHeroMineList, with no paging fields.
     */
    public Request<?> requestMineList(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.heroMineListUrl;

        Map<String, String> params = baseParams();
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Same URL and ids as addAttention, plus "recommend" fixed at "1".
     */
    public Request<?> requestRecommendAttentionSingle(int fromId, int targetId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.attentionAddUrl;
        Map<String, String> params = baseParams();
        params.put("from_account_id", String.valueOf(fromId));
        params.put("to_account_id", String.valueOf(targetId));
        params.put("recommend", String.valueOf(1));
        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * GET keyed by faction_id. requestFactionById builds an identical request.
     */
    public Request<?> getFactionInfo(int id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.factionUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id", String.valueOf(id));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Paged GET of ApiUrls.factionListUrl.
     */
    public Request<?> requestFactionList(int pageIndex, int pageSize, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionListUrl;

        Map<String, String> params = baseParams();
        params.put("page_size", String.valueOf(pageSize));
        params.put("page_index", String.valueOf(pageIndex));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);

        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Adds a "search" value to the same paged faction list call.
     */
    public Request<?> requestFactionSearch(String st, int pageIndex, int pageSize, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionListUrl;

        Map<String, String> params = baseParams();
        params.put("search",st);
        params.put("page_size", String.valueOf(pageSize));
        params.put("page_index", String.valueOf(pageIndex));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);

        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Same faction list URL with no paging or search fields.
     */
    public Request<?> requestFactionAll(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionListUrl;

        Map<String, String> params = baseParams();
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Same fields and URL as getFactionInfo.
     */
    public Request<?> requestFactionById(int id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id", String.valueOf(id));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * POSTs faction details; bgImg is sent under "img" and introduction under "introduce".
     * toJsonObject leaves out any null string.
     */
    public Request<?> requestFactionUpdate(int id, int type, int pay_type, String name, String bgImg, String introduction, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id", String.valueOf(id));
        params.put("type", String.valueOf(type));
        params.put("pay_type", String.valueOf(pay_type));
        params.put("name",name);
        params.put("img",bgImg);
        params.put("introduce",introduction);
        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * String.valueOf turns a null name, image or text into the string "null", so these keys are
     * always sent, unlike a plain put of null.
     */
    public Request<?> requestFactionCreate(String factionName, String factionImg, String factionText, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionAuditCreateUrl;
        Map<String, String> params = baseParams();
        params.put("name",String.valueOf(factionName));
        params.put("img",String.valueOf(factionImg));
        params.put("introduce",String.valueOf(factionText));
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * GET keyed by faction_id on ApiUrls.factionGradeAltUrl.
     */
    public Request<?> getFactionGradeList(int factionId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionGradeAltUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id",String.valueOf(factionId));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * POSTs faction, grade and pay type as a toBodyBytes body.
     */
    public Request<?> buyFactionGrade(int factionId, int gradeId, int payType, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionGradeUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id",String.valueOf(factionId));
        params.put("grade_id",String.valueOf(gradeId));
        params.put("pay_type",String.valueOf(payType));
        signRequest(params);

        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Same URL as sendFactionGift, with to_account_id and pay_type instead of gift fields.
     */
    public Request<?> payFaction(int factionId, int toAccountId, int payType, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionGiftUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id",String.valueOf(factionId));
        params.put("to_account_id",String.valueOf(toAccountId));
        params.put("pay_type",String.valueOf(payType));
        signRequest(params);

        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * logType goes under "type". filterContent goes through String.valueOf, so null becomes
     * "null".
     */
    public Request<?> getFactionLog(int factionId, int logType, int pageIndex, int pageSize, String filterContent, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionMemberListUrl;

        Map<String, String> params = baseParams();
        params.put("type",String.valueOf(logType));
        params.put("faction_id",String.valueOf(factionId));
        params.put("page_index", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(pageSize));
        params.put("filter_content",String.valueOf(filterContent));
        signRequest(params);

        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Same URL as getFactionLog, with no type or filter fields.
     */
    public Request<?> getFactionMembers(int factionId, int pageIndex, int page_size, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionMemberListUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id",String.valueOf(factionId));
        params.put("page_index", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(page_size));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);

        return HttpRequestHelper.createRequest(Request.Method.GET, url, null, null, callback, requestState);
    }

    /**
     * Uses DELETE, with every field, title and content included, in the query string and no body.
     */
    public Request<?> updateFactionNotice(int notice_id, String name, String des, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionNoticeUrl;
        Map<String, String> params = baseParams();
        params.put("notice_id",String.valueOf(notice_id));
        params.put("title",String.valueOf(name));
        params.put("content",String.valueOf(des));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(Request.Method.DELETE, url, null, null, callback, requestState);
    }

    /**
     * The local named sign holds the notice URL, not a signature; the token is added to the map by
     * signRequest.
     */
    public Request<?> publishFactionNotice(int factionId, String name, String des, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String sign = ApiUrls.factionNoticeUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id",String.valueOf(factionId));
        params.put("title",String.valueOf(name));
        params.put("content",String.valueOf(des));
        signRequest(params);

        return HttpRequestHelper.createRequest(Request.Method.POST, sign, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * POSTs faction id and content to ApiUrls.factionNoticeAltUrl as a toJsonObject body.
     */
    public Request<?> postFactionContent(int id, String text, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionNoticeAltUrl;

        Map<String, String> params = baseParams();
        params.put("faction_id",String.valueOf(id));
        params.put("content",String.valueOf(text));
        signRequest(params);

        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * POSTs faction and target account ids to ApiUrls.factionInviteUrl.
     */
    public Request<?> inviteMember(int factionId, int id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionInviteUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id",String.valueOf(factionId));
        params.put("to_account_id",String.valueOf(id));
        signRequest(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Same fields as inviteMember, sent to ApiUrls.factionShareUrl.
     */
    public Request<?> shareFaction(int factionId, int id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionShareUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id",String.valueOf(factionId));
        params.put("to_account_id",String.valueOf(id));
        signRequest(params);

        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * POSTs faction and account ids to ApiUrls.factionExitUrl.
     */
    public Request<?> leaveFactionMember(int id, int accountId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionExitUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id",String.valueOf(id));
        params.put("account_id",String.valueOf(accountId));
        signRequest(params);

        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Uses PUT. The action string goes under "action", and toJsonLoose(..., false) quotes every
     * value.
     */
    public Request<?> setFactionMemberPosition(int id, int accountId, String type, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionMemberPositionUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id",String.valueOf(id));
        params.put("account_id",String.valueOf(accountId));
        params.put("action", type);
        signRequest(params);
        return HttpRequestHelper.createRequest(Request.Method.PUT, url, null, toJsonLoose(params, false).getBytes(), callback, requestState);
    }

    /**
     * POSTs only faction_id to the dismission URL.
     */
    public Request<?> dismissFactionRequest(int factionId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionDismissionUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id",String.valueOf(factionId));
        signRequest(params);

        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Shares ApiUrls.factionUrl with requestFactionUpdate, but sends the background under "bg_img"
     * as a toBodyBytes body.
     */
    public Request<?> setFactionBg(int id, String bgImg, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id",String.valueOf(id));
        params.put("bg_img", bgImg);
        signRequest(params);

        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * at_list is stored as a plain string, so toJsonObject sends it quoted even when bracketed,
     * and signRequest leaves a bracketed list out of the token.
     */
    public Request<?> sendFactionMessage(int factionId, String content, String atList, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionChatUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id", String.valueOf(factionId));
        params.put("content",content);
        params.put("at_list",atList);
        signRequest(params);

        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * The group argument is sent under "content", and the float money through String.valueOf.
     */
    public Request<?> requestFactionEnvelope(int factionId, String group, int num, float envelopeMoney, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionEnvelopeSendUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id",String.valueOf(factionId));
        params.put("content", group);
        params.put("envelope_num", String.valueOf(num));
        params.put("envelope_money", String.valueOf(envelopeMoney));

        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * POSTs envelope and faction ids to the open URL.
     */
    public Request<?> requestFactionEnvelopeOpen(String id, int factionId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionEnvelopeOpenUrl;
        Map<String, String> params = baseParams();
        params.put("envelope_id", id);
        params.put("faction_id",String.valueOf(factionId));
        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Fills the envelope template with messageName and adds faction_id to the query.
     */
    public Request<?> requestFactionEnvelopeDetail(String messageName, int factionId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.envelopeDetailUrl.replace("<string:envelope_id>", messageName);

        Map<String, String> params = baseParams();
        params.put("faction_id",String.valueOf(factionId));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);

        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * POSTs gift fields as a toJsonObject body to the same URL that payFaction uses.
     */
    public Request<?> sendFactionGift(int factionId, int toId, int giftNum, int giftId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionGiftUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id", String.valueOf(factionId));
        params.put("to_id", String.valueOf(toId));
        params.put("gift_num", String.valueOf(giftNum));
        params.put("gift_id", String.valueOf(giftId));
        signRequest(params);

        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * Uses GET on the open URL, while requestFactionEnvelopeOpen POSTs to it.
     */
    public Request<?> getFactionEnvelopeInfo(int factionId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionEnvelopeOpenUrl;

        Map<String, String> params = baseParams();
        params.put("faction_id",String.valueOf(factionId));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Sends minTimestamp as "min_timestamp" with page size, keyed by faction.
     */
    public Request<?> getFactionChatList(int factionId, int pageSize, int minTimestamp, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionChatListUrl;

        Map<String, String> params = baseParams();
        params.put("faction_id",String.valueOf(factionId));
        params.put("page_size",String.valueOf(pageSize));
        params.put("min_timestamp",String.valueOf(minTimestamp));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * The factionId argument is sent under "status" beside msg_id.
     */
    public Request<?> requestFactionMsgStatus(String msgId, int factionId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionOperateMsgUrl;
        Map<String, String> params = baseParams();
        params.put("msg_id", msgId);
        params.put("status",String.valueOf(factionId));
        signRequest(params);

        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Paged GET of faction applications.
     */
    public Request<?> getFactionApplyList(int factionId, int pageIndex, int pageSize, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionApplyListUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id",String.valueOf(factionId));
        params.put("page_size",String.valueOf(pageSize));
        params.put("page_index", String.valueOf(pageIndex));
        signRequest(params);

        url += StringUtils.buildEncodedQuery(params);

        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Parameterless signed GET of ApiUrls.factionConfigUrl.
     */
    public Request<?> getFactionConfig(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionConfigUrl;
        Map<String, String> params = baseParams();
        signRequest(params);

        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Uses POST with a toJsonObject body, although the method is named as a getter.
     */
    public Request<?> getFactionGame(int factionId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.factionGameUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id",String.valueOf(factionId));
        signRequest(params);

        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * Paged GET of faction notices keyed by faction_id.
     */
    public Request<?> getFactionNoticeList(int factionId, int pageIndex, int pageSize, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionNoticeListUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id", String.valueOf(factionId));
        params.put("page_index", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(pageSize));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * POSTs faction, target account and money type to the transfer URL.
     */
    public Request<?> transferFaction(int factionId, int toAccountId, int moneyType, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionTransferUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id", String.valueOf(factionId));
        params.put("to_account_id", String.valueOf(toAccountId));
        params.put("money_type", String.valueOf(moneyType));
        signRequest(params);
        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * GET keyed by faction_id on ApiUrls.factionChatInitUrl.
     */
    public Request<?> getFactionChatInit(int factionId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionChatInitUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id", String.valueOf(factionId));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * GET on the same URL that requestFactionCreate POSTs to, with only base fields.
     */
    public Request<?> getFactionCreateStatus(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionAuditCreateUrl;
        Map<String, String> params = baseParams();
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * GET keyed by faction_id on the change-audit URL.
     */
    public Request<?> getFactionChangeStatus(int factionId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionAuditChangeAuditUrl;
        Map<String, String> params = baseParams();
        params.put("faction_id", String.valueOf(factionId));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * Parameterless signed GET of ApiUrls.factionHeatAllUrl.
     */
    public Request<?> getFactionHeat(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.factionHeatAllUrl;
        Map<String, String> params = baseParams();
        signRequest(params);

        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * apply_text is added only when the promise is non-empty. This is the POST form of the URL
     * that cancelLoverApply DELETEs.
     */
    public Request<?> applyLover(int id, String promise, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.loverApplyUrl;
        Map<String, String> params = baseParams();
        params.put("to_id",String.valueOf(id));
        if(!StringUtils.isEmpty(promise)) params.put("apply_text", promise);
        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * Uses PUT on the lover apply URL. commonNum is sent as "status".
     */
    public Request<?> handleLoverApply(int applyId, int commonNum, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.loverApplyUrl;
        Map<String, String> params = baseParams();
        params.put("apply_id",String.valueOf(applyId));
        params.put("status",String.valueOf(commonNum));
        signRequest(params);

        return HttpRequestHelper.createRequest(PUT, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * num is sent as "type" with paging.
     */
    public Request<?> getLoverApplyList(int num, int pageIndex, int pageSize, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {

        String url = ApiUrls.loverApplyListUrl;
        Map<String, String> params = baseParams();
        params.put("type",String.valueOf(num));
        params.put("page_index", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(pageSize));
        signRequest(params);
        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * POST with only base fields to ApiUrls.loverUrl.
     */
    public Request<?> getLoverPage(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.loverUrl;
        Map<String, String> params = baseParams();
        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * POST with only base fields to the match join URL.
     */
    public Request<?> joinMatchRecord(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.matchRecordJoinUrl;
        Map<String, String> params = baseParams();
        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * Uses PUT with session_id in a toJsonObject body.
     */
    public Request<?> keepAliveCall(String sessionId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.recordKeepAliveUrl;
        Map<String, String> params = baseParams();
        params.put("session_id", sessionId);
        signRequest(params);

        return HttpRequestHelper.createRequest(PUT, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * POST with only base fields to the match exit URL.
     */
    public Request<?> getMatchRecordExit(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.matchRecordExitUrl;
        Map<String, String> params = baseParams();
        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * POSTs the match record id as a toJsonObject body.
     */
    public Request<?> getMatchRecordLove(int matchRecordId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.matchRecordLoveUrl;
        Map<String, String> params = baseParams();
        params.put("match_record_id",String.valueOf(matchRecordId));
        signRequest(params);

        return HttpRequestHelper.createRequest(Request.Method.POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * Parameterless signed GET of the match status URL.
     */
    public Request<?> getMatchRecordStatus(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.matchRecordStatusUrl;
        Map<String, String> params = baseParams();
        signRequest(params);

        url += StringUtils.buildEncodedQuery(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    /**
     * num is sent as "type", next to account, caller and match record ids.
     */
    public Request<?> createRecord(int account_id, int callerId, int num, int matchRecordId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.recordCreateUrl;
        Map<String, String> params = baseParams();
        params.put("account_id",String.valueOf(account_id));
        params.put("caller_id",String.valueOf(callerId));
        params.put("type", String.valueOf(num));
        params.put("match_record_id", String.valueOf(matchRecordId));
        signRequest(params);

        return HttpRequestHelper.createRequest(POST, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * String.valueOf writes a null session id as the text "null", so the key is always present in
     * the PUT body.
     */
    public Request<?> endCall(String sessionId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.recordFinishUrl;
        Map<String, String> params = baseParams();
        params.put("session_id",String.valueOf(sessionId));
        signRequest(params);

        return HttpRequestHelper.createRequest(PUT, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    /**
     * Same PUT shape as endCall, sent to the cancel URL.
     */
    public Request<?> cancelCall(String sessionId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        String url = ApiUrls.recordCancelCallUrl;
        Map<String, String> params = baseParams();
        params.put("session_id",String.valueOf(sessionId));
        signRequest(params);

        return HttpRequestHelper.createRequest(PUT, url, null, toJsonObject(params).getBytes(), callback, requestState);
    }

    // ==================== Wallet and props (SleepQueryApi) =======================

    private Request<?> signedPost(String url, Map<String, String> params, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        // Shared POST path for the wallet and prop calls below. It signs the caller's map in
        // place, so the map gains a token key, and sends it as a toBodyBytes body.
        signRequest(params);
        return HttpRequestHelper.createRequest(POST, url, null, toBodyBytes(params), callback, requestState);
    }

    /**
     * Overload that sends only account_id to the bill summary URL through signedGet. No timestamp,
     * page size or type is sent.
     */
    public Request<?> getBillSummary(int account_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(account_id));
        return signedGet(ApiUrls.billSummaryUrl, params, callback, requestState);
    }

    public Request<?> getPutForwardDescription(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        // Passes a fresh baseParams map straight to signedGet, so only dateline and token are
        // sent.
        return signedGet(ApiUrls.putForwardDescriptionUrl, baseParams(), callback, requestState);
    }

    public Request<?> getPutForwardDescriptionOnekey(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        // Same shape as getPutForwardDescription, with the one-key description URL.
        return signedGet(ApiUrls.putForwardDescriptionOnekeyUrl, baseParams(), callback, requestState);
    }

    /**
     * Builds the Alipay fields and leaves signing and serialization to signedPost.
     */
    public Request<?> applyPutForwardOnekey(int account_id, String alipay_account, String alipay_name, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(account_id));
        params.put("alipay_account", alipay_account);
        params.put("alipay_name", alipay_name);
        return signedPost(ApiUrls.putForwardApplyOnekeyUrl, params, callback, requestState);
    }

    /**
     * The float time_capsule is written by String.valueOf before signedPost signs it.
     */
    public Request<?> exchangeBean(float time_capsule, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        Map<String, String> params = baseParams();
        params.put("time_capsule", String.valueOf(time_capsule));
        return signedPost(ApiUrls.beanExchangeUrl, params, callback, requestState);
    }

    /**
     * Account id and content are sent through signedPost to the trumpet URL.
     */
    public Request<?> useTrumpet(int account_id, String content, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        Map<String, String> params = baseParams();
        params.put("account_id", String.valueOf(account_id));
        params.put("content", content);
        return signedPost(ApiUrls.propUseTrumpetUrl, params, callback, requestState);
    }

    public Request<?> checkNicknameProp(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        // Parameterless signed GET through signedGet.
        return signedGet(ApiUrls.propCheckNicknameUrl, baseParams(), callback, requestState);
    }

    // ==================== Account extras (BalanceRequest) =======================

    private Request<?> signedGet(String url, Map<String, String> params, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        // Shared GET path: signs the map in place, then appends it as a toQueryString query.
        // Unlike the endpoints that call buildEncodedQuery, values are encoded one by one by
        // StringUtils.urlEncode.
        signRequest(params);
        url += toQueryString(params);
        return HttpRequestHelper.createRequest(GET, url, null, null, callback, requestState);
    }

    public Request<?> getAccountBalance(int account_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        // The account id fills the URL template before signedGet appends the signed query.
        return signedGet(ApiUrls.accountBalanceUrl.replace("<int:account_id>", String.valueOf(account_id)), baseParams(), callback, requestState);
    }

    /**
     * The caller picks both the key and the value of the first field. A key such as "page_index"
     * would be overwritten by the page values put right after it.
     */
    public Request<?> getAlbumList(String key, String value, int page_index, int page_size, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        Map<String, String> params = baseParams();
        params.put(key, value);
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size", String.valueOf(page_size));
        return signedGet(ApiUrls.albumListUrl, params, callback, requestState);
    }

    public Request<?> getSleeperCostList(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        // Parameterless signed GET through signedGet.
        return signedGet(ApiUrls.sleeperCostListUrl, baseParams(), callback, requestState);
    }

    public Request<?> getMsgCostList(HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        // Parameterless signed GET through signedGet.
        return signedGet(ApiUrls.msgCostListUrl, baseParams(), callback, requestState);
    }

    public Request<?> getInvitationCode(int account_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        // The account id fills the URL template, and only base fields are sent.
        return signedGet(ApiUrls.invitationCodeUrl.replace("<int:account_id>", String.valueOf(account_id)), baseParams(), callback, requestState);
    }

    public Request<?> getMyInvitations(int account_id, int page_index, int page_size, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        // Paging goes in the query, while the account id fills the URL template.
        Map<String, String> params = baseParams();
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size", String.valueOf(page_size));
        return signedGet(ApiUrls.myInvitationUrl.replace("<int:account_id>", String.valueOf(account_id)), params, callback, requestState);
    }

    public Request<?> getFruitionList(int account_id, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        // The account id fills the fruition list template before signedGet adds the signed query.
        return signedGet(ApiUrls.fruitionListUrl.replace("<int:account_id>", String.valueOf(account_id)), baseParams(), callback, requestState);
    }
}
