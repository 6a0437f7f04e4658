package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

/**
 * Requests of factory type 14 that screens reach through this interface.
 */
public interface ApiService {

    Request<?> getLiveTicketList(int p1, int p2, int p3, int p4, ResultCallback<String> callback,
                                       RequestState state);
}
