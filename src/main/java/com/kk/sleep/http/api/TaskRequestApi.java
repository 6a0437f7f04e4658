package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

public interface TaskRequestApi {

    /**
     * requestCode is a request argument. Any tag code comes from state.
     */
    Request<?> requestTaskById(int requestCode, ResultCallback<String> callback,
                               RequestState state);

}
