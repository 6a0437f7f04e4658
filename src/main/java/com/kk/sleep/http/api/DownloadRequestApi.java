/*
 * Declares one call taking a String, the usual callback and state, and then a boolean flag after
 * state.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

public interface DownloadRequestApi {

    Request<?> requestWithFlag(String p, ResultCallback<String> callback,
                               RequestState state, boolean flag);

}
