/*
 * Caller context passed through a request and handed back to callbacks, whose requestCode
 * identifies it globally.
 */
package com.kk.sleep.http.framework;

import android.os.Bundle;

public class RequestState {
    //默认请求码
    public int requestCode = 161061273;
    public int page;
    public int type;
    public Object payload;
    public Bundle extras;

    public RequestState() {
    }

    public RequestState(int requestCode) {
        this.requestCode = requestCode;
    }
}
