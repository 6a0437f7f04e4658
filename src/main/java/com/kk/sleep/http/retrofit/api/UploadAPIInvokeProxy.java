/*
 * Wraps an UploadAPI so that image upload Calls can be cancelled together. uploadImage forwards
 * the header map and request body unchanged, records the returned Call and hands it back.
 * cancelAll later cancels every recorded call except those passed to it, then clears the record.
 */
package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.model.CloudUriData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.andydev.retrofit.lifecycle.common.Cancellable;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Proxy used to cancel retrofit interface via cancelAll method
 *
 */
public class UploadAPIInvokeProxy implements UploadAPI, Cancellable {

    private UploadAPI mInterfaceImpl;

    /**
     * Synchronized list of the upload calls created since the last cancelAll.
     */
    private List<Call> mCallList = Collections.synchronizedList(new ArrayList<Call>());

    public UploadAPIInvokeProxy(UploadAPI interfaceImpl) {
        mInterfaceImpl = interfaceImpl;
    }

    @Override
    public Call<ObjectResult<CloudUriData>> uploadImage(Map<String, String> header, RequestBody infoRequest) {
        Call<ObjectResult<CloudUriData>> call = mInterfaceImpl.uploadImage(header, infoRequest);
        mCallList.add(call);
        return call;
    }

    @Override
    public void cancelAll(Call... mustExcludedCalls) {
        // prevent these call was cancelled.
        if (mustExcludedCalls.length > 0) {
            // An excluded upload keeps running but is no longer tracked, so a later cancelAll will
            // not stop it.
            mCallList.removeAll(Arrays.asList(mustExcludedCalls));
        }

        if (mCallList != null) {
            for (Call call : mCallList) {
                if (null != call && !call.isCanceled()) {
                    call.cancel();
                }
            }
            mCallList.clear();
        }
    }

}
