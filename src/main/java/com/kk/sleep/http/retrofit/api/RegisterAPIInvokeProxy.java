/*
 * Wraps a RegisterAPI so that each verification-code Call it creates is kept in a synchronized
 * list before it is returned, which gives cancelAll a record of requests to cancel.
 */
package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.check.model.CheckPhoneRequest;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.model.CheckPhone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.andydev.retrofit.lifecycle.common.Cancellable;

import retrofit2.Call;

public class RegisterAPIInvokeProxy implements RegisterAPI, Cancellable {

    private RegisterAPI mInterfaceImpl;
    private List<Call> mCallList = Collections.synchronizedList(new ArrayList<>());

    public RegisterAPIInvokeProxy(RegisterAPI service) {
        this.mInterfaceImpl = service;

    }

    @Override
    public Call<ObjectResult<CheckPhone>> checkPhoneCode(CheckPhoneRequest request) {
        Call<ObjectResult<CheckPhone>> call = mInterfaceImpl.checkPhoneCode(request);
        mCallList.add(call);
        return call;
    }

    @Override
    public void cancelAll(Call... calls) {
        // Given calls are removed without being cancelled. For example, with only c recorded,
        // cancelAll(c) cancels nothing, while cancelAll() cancels c.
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
