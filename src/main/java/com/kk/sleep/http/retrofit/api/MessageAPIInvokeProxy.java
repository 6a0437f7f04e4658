/*
 * Wraps a MessageAPI so that each delete call it builds is remembered in a synchronized list
 * before it is returned. cancelAll later cancels the remembered calls and empties the list.
 */
package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.model.MessageDelteResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.andydev.retrofit.lifecycle.common.Cancellable;

import retrofit2.Call;

public class MessageAPIInvokeProxy implements MessageAPI, Cancellable {

    private MessageAPI mInterfaceImpl;
    private List<Call> mCallList = Collections.synchronizedList(new ArrayList<>());

    public MessageAPIInvokeProxy(MessageAPI service) {
        this.mInterfaceImpl = service;
    }

    @Override
    public Call<ObjectResult<MessageDelteResponse>> deleteMessage(int uid) {
        Call<ObjectResult<MessageDelteResponse>> call = mInterfaceImpl.deleteMessage(uid);
        mCallList.add(call);
        return call;
    }

    @Override
    public void cancelAll(Call... calls) {
        // Calls passed as arguments are taken out of the list before cancelling, so they survive.
        // With no arguments, every recorded call is cancelled.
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
