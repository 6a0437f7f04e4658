package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

public interface TaskRequestApi {

    /**
     * liveType is a request argument. Any tag code comes from state.
     */
    Request<?> getLiveConfig(int liveType, ResultCallback<String> callback,
                             RequestState state);

}
