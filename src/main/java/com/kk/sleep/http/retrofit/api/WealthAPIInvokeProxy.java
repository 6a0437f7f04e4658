/*
 * Wraps a WealthAPI so that the contract-signing Call can be cancelled in bulk. signThirdContract
 * delegates, records and returns the Call; cancelAll cancels each recorded call except the ones
 * passed in, then clears the list.
 */
package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.http.retrofit.base.model.ObjectResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.andydev.retrofit.lifecycle.common.Cancellable;

import retrofit2.Call;

/**
 * Proxy used to cancel retrofit interface via cancelAll method
 *
 */
public class WealthAPIInvokeProxy implements WealthAPI, Cancellable {

    private WealthAPI mInterfaceImpl;

    private List<Call> mCallList = Collections.synchronizedList(new ArrayList<Call>());

    public WealthAPIInvokeProxy(WealthAPI interfaceImpl) {
        mInterfaceImpl = interfaceImpl;
    }

    @Override
    public Call<ObjectResult> signThirdContract() {
        Call<ObjectResult> call = mInterfaceImpl.signThirdContract();
        mCallList.add(call);
        return call;
    }

    @Override
    public void cancelAll(Call... mustExcludedCalls) {
        // prevent these call was cancelled.
        if (mustExcludedCalls.length > 0) {
            // Excluded calls are taken out of tracking before cancelling, so they survive this
            // cancelAll and any later one.
            mCallList.removeAll(Arrays.asList(mustExcludedCalls));
        }

        if (mCallList != null) {
            for (Call call : mCallList) {
                if (null != call && !call.isCanceled()) {
                    call.cancel();
                }
            }
            // Clearing drops cancelled and finished calls alike.
            mCallList.clear();
        }
    }

}
