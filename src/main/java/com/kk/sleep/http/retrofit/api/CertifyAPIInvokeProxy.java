/*
 * Wraps a CertifyAPI so that every Call it creates is recorded before it is handed back, which
 * lets cancelAll cancel the recorded requests in one step. Each endpoint method delegates to the
 * wrapped service, adds the resulting Call to a shared list and returns it unchanged.
 */
package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.certify.model.CertifyInit;
import com.kk.sleep.certify.model.CertifyResult;
import com.kk.sleep.certify.model.ManualAuthRequest;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.andydev.retrofit.lifecycle.common.Cancellable;

import retrofit2.Call;

public class CertifyAPIInvokeProxy implements CertifyAPI, Cancellable {

    private CertifyAPI mInterfaceImpl;
    /**
     * Shared by all endpoint methods and by cancelAll. Collections.synchronizedList serialises
     * each single add, remove or clear.
     */
    private List<Call> mCallList = Collections.synchronizedList(new ArrayList<>());

    public CertifyAPIInvokeProxy(CertifyAPI service) {
        this.mInterfaceImpl = service;
    }

    @Override
    public Call<ObjectResult> manualAuth(ManualAuthRequest request) {
        Call<ObjectResult> call = mInterfaceImpl.manualAuth(request);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult<CertifyInit>> getAuthInfo(String certName, String certCardNo) {
        Call<ObjectResult<CertifyInit>> call = mInterfaceImpl.getAuthInfo(certName, certCardNo);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult<CertifyResult>> getAuthResult(String bizNo) {
        Call<ObjectResult<CertifyResult>> call = mInterfaceImpl.getAuthResult(bizNo);
        mCallList.add(call);
        return call;
    }

    @Override
    public void cancelAll(Call... calls) {
        // Calls passed in are dropped from the list first, so they are left out of the
        // cancellation. For example, with A, B and C recorded, cancelAll(B) cancels A and C and
        // then forgets all three.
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
