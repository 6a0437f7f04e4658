/*
 * Runs two background loops for as long as the service lives: one pings the account endpoint every
 * minute, and one fetches the big-horn list every 30 seconds. Both threads start in onCreate and
 * read the running flags that onDestroy clears. The big-horn fetch sends lastCreatedAt as its
 * cursor. The reply comes back through onHttpSuccess to handleBigHornResponse, which moves the
 * cursor forward, saves it to preferences and posts the new items on the event bus. On a restart,
 * onCreate reloads the saved cursor, so items already delivered are not asked for again.
 */
package com.kk.sleep.poll;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kk.sleep.base.PrefKeys;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.UserRequests;
import com.kk.sleep.http.base.JsonObjectRequest;
import com.kk.sleep.http.base.RequestManager;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.BigHorn;
import com.kk.sleep.model.BigHornList;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.SignUtils;
import com.kk.sleep.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PollingService extends Service implements HttpRequestHelper.ResultCallback {

    private UserRequests pollApi;
    /**
     * Each flag is true from construction and only onDestroy sets it false; a loop sees the change
     * only after its current sleep ends.
     */
    private boolean onlinePollRunning = true;
    private boolean bigHornRunning = true;
    /**
     * Cursor for the big-horn fetch: the created_at of the last item received, loaded from
     * preferences in onCreate and written back after each non-empty reply.
     */
    private int lastCreatedAt;

    @Override
    public void onHttpSuccess(Object result, RequestState requestState) {
        // The result is cast to String without a check, so this callback expects the raw response
        // text.
        String strResult = (String) result;
        handleBigHornResponse(strResult, requestState);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The saved cursor is read before the fetch thread starts, so its first request already
        // uses it.
        lastCreatedAt = PreferenceUtils.getInt(this, PrefKeys.bigHornTime);
        pollApi = (UserRequests) new RequestFactory(this).create(5);
        // onCreate runs once per service instance, so each loop gets a single thread even if the
        // service is started again.
        new OnlinePollThread().start();
        new BigHornThread().start();
    }

    /**
     * Does nothing; all the work starts in onCreate.
     */
    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public void onDestroy() {
        // Clearing the flags does not interrupt the threads: each exits after its current sleep,
        // which can take up to 60 s or 30 s.
        onlinePollRunning = false;
        bigHornRunning = false;
        super.onDestroy();
    }

    private class OnlinePollThread extends Thread {
        @Override
        public void run() {
            while (onlinePollRunning) {
                // The ping runs before the first sleep, so one goes out as soon as the service
                // starts.
                pollOnlineStatus();
                try {
                    sleep(60000); // 一分钟
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class BigHornThread extends Thread {
        @Override
        public void run() {
            while (bigHornRunning) {
                fetchBigHorn();
                try {
                    sleep(30000); // 30秒
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void pollOnlineStatus() {
        LogUtils.log("PollingService", "the online poll-------------------");
        // With no logged-in user, nothing is sent this tick; the check runs again a minute later.
        if (SleepApplication.getInstance().getCurrentUser() != null) {
            int account_id = SleepApplication.getInstance().getCurrentUser().getAccount_id();
            // Milliseconds are cut to whole seconds, e.g. 12,345,678 ms becomes 12345.
            final long timestamp = System.currentTimeMillis() / 1000;
            Map<String, String> params = new HashMap<>();
            params.put("dateline", String.valueOf(timestamp));
            params.put("account_id", String.valueOf(account_id));
            // The map passed to SignUtils.sign is the same one getBody later serializes, so
            // getBody sends whatever the map holds after this call.
            SignUtils.sign(params);
            // The JSON body argument is null because getBody below supplies the real body as a
            // query-string form.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.accountPingUrl, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("PollingService", response.toString());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("PollingService", "polling error");
                }
            }) {
                @Override
                public byte[] getBody() {
                    // The body is built when Volley calls getBody, from the params map captured by
                    // this anonymous class.
                    String paramsString = StringUtils.buildQueryString(params);
                    return paramsString.getBytes();
                }
            };
            RequestManager.getInstance().add(request);
        }
    }

    private void fetchBigHorn() {
        LogUtils.log("PollingService", "the big horn data get-------------------");
        // Request code 776 tags this call so that handleBigHornResponse and onHttpFail can pick it
        // out in their switch.
        RequestState requestState = new RequestState(776);
        pollApi.getTrumpetList(lastCreatedAt, this, requestState);
    }

    public void handleBigHornResponse(String response, RequestState requestState) {
        switch (requestState.requestCode) {
            case 776:
                LogUtils.log("PollingService", response);
                try {
                    BigHornList bigHornList = HttpRequestHelper.parseJson(response, BigHornList.class);
                    // Only code 0 is acted on; any other code leaves the cursor and listeners
                    // untouched.
                    if (bigHornList.code == 0) {
                        List<BigHorn> data = bigHornList.data;
                        if (data != null && !data.isEmpty()) {
                            // The next fetch starts from the last element's created_at. For data
                            // whose last item has created_at 500, the cursor becomes 500 and is
                            // saved before the event is posted.
                            lastCreatedAt = data.get(data.size() - 1).created_at;
                            PreferenceUtils.putInt(this, PrefKeys.bigHornTime, lastCreatedAt);
                            EventMessage eventMessage = new EventMessage(41);
                            eventMessage.payload = data;
                            EventBusHelper.post(eventMessage);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure leaves the cursor unchanged, so the next tick asks again
                    // from the same point.
                    e.printStackTrace();
                    LogUtils.log("PollingService", "the bighorn data exception :" + e.getMessage());
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onHttpFail(int errCode, String errorInfo, RequestState requestState) {
        switch (requestState.requestCode) {
            case 776:
                // A failure is only logged; the next 30-second tick is the only retry.
                LogUtils.log("PollingService", "get bigHornview fail");
                break;

            default:
                break;
        }
    }
}
