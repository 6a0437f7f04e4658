/*
 * Wraps a PropAPI and records the Call made by useRecommendCard in a synchronized list before
 * returning it, so cancelAll can later cancel the recorded requests that are not exempted.
 */
package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.model.PropRecommedCardRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.andydev.retrofit.lifecycle.common.Cancellable;

import retrofit2.Call;

public class PropAPIInvokeProxy implements PropAPI, Cancellable {

    private PropAPI mInterfaceImpl;
    private List<Call> mCallList = Collections.synchronizedList(new ArrayList<>());

    public PropAPIInvokeProxy(PropAPI service) {
        this.mInterfaceImpl = service;
    }

    @Override
    public Call<ObjectResult> useRecommendCard(PropRecommedCardRequest request) {
        Call<ObjectResult> call = mInterfaceImpl.useRecommendCard(request);
        mCallList.add(call);
        return call;
    }

    @Override
    public void cancelAll(Call... calls) {
        // Arguments exempt their calls from cancellation: they are removed first, then all other
        // recorded calls are cancelled and the list is cleared. The exempted calls are therefore
        // forgotten too.
        if (calls.length > 0) {
            mCallList.removeAll(Arrays.asList(calls));
        }
        if (mCallList != null) {
            for (Call call : mCallList) {
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
            }
            mCallList.clear();
        }
    }
}
