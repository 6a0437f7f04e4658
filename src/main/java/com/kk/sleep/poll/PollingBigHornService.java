/*
 * Polls the server every 30 seconds on a background thread for big horn messages newer than a
 * stored timestamp, for as long as the service lives. A response with code 0 and a non-empty list
 * moves the timestamp to the created_at of the list's last item. The timestamp is then saved to
 * preferences, and the list is posted on the event bus as message 41. The timestamp is the shared
 * state: onCreate loads it, the poll thread sends it with each request, and the HTTP callback
 * advances it. onDestroy clears the running flag, and the loop ends when it next checks that flag.
 */
package com.kk.sleep.poll;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.base.PrefKeys;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.UserRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.BigHorn;
import com.kk.sleep.model.BigHornList;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.PreferenceUtils;

import java.util.List;

public class PollingBigHornService extends Service implements HttpRequestHelper.ResultCallback {

    /**
     * Cursor sent with every request, loaded from preferences so a new service instance resumes
     * where the last one stopped.
     */
    private int lastBigHornTime;
    private UserRequests bigHornApi;
    /**
     * Cleared in onDestroy but read by the loop only between sleeps, so one more request can go
     * out up to 30 seconds after destruction.
     */
    private boolean running = true;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        lastBigHornTime = PreferenceUtils.getInt(this, PrefKeys.bigHornTime);
        // The cast relies on the factory returning a UserRequests for code 5.
        bigHornApi = (UserRequests) new RequestFactory(this).create(5);
        new BigHornPollThread().start();
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public void onDestroy() {
        this.running = false;
        super.onDestroy();
    }

    private void requestBigHorn() {
        LogUtils.d("PollingBigHornService", "the big horn data get-------------------");
        // Request code 776 tags this call so both HTTP callbacks can pick out its response.
        RequestState params = new RequestState(776);
        bigHornApi.getTrumpetList(lastBigHornTime, this, params);
    }

    @Override
    public void onHttpSuccess(Object result, RequestState params) {
        String response = (String) result;
        switch (params.requestCode) {
            case 776: {
                LogUtils.d("BigHornView", response);
                try {
                    BigHornList list = HttpRequestHelper.parseJson(response, BigHornList.class);
                    if (list.code == 0) {
                        List<BigHorn> lst = list.data;
                        if (lst != null && !lst.isEmpty()) {
                            // Example: if the batch's last item has created_at 1500, the next poll
                            // sends 1500 as the cursor.
                            lastBigHornTime = lst.get(lst.size() - 1).created_at;
                            PreferenceUtils.putInt(this, PrefKeys.bigHornTime, lastBigHornTime);
                            EventMessage msg = new EventMessage(41);
                            msg.payload = lst;
                            EventBusHelper.post(msg);
                        }
                    }
                } catch (Exception e) {
                    // A parse error or a null list lands here and leaves the cursor unchanged, so
                    // the next poll repeats the same query.
                    e.printStackTrace();
                    LogUtils.d("PollingBigHornService", "the bighorn data exception :" + e.getMessage());
                }
                break;
            }
        }
    }

    @Override
    public void onHttpFail(int errorNo, String strMsg, RequestState params) {
        switch (params.requestCode) {
            case 776: {
                LogUtils.d("BigHornView", "get bigHornview fail");
                break;
            }
        }
    }

    private class BigHornPollThread extends Thread {
        @Override
        public void run() {
            while (running) {
                requestBigHorn();
                try {
                    // An interrupt here only prints a trace; the loop keeps polling while running
                    // is true.
                    Thread.sleep(30 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
