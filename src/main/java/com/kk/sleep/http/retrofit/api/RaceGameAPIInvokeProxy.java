/*
 * Decorates a RaceGameAPI. Each of its five endpoint methods asks the wrapped service for a Call,
 * records it and returns it untouched, so the caller still executes or enqueues it. cancelAll then
 * cancels every recorded call that was not passed to it and resets the record.
 */
package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.liveroom.model.RaceHistoryResponse;
import com.kk.sleep.model.chatroom.RaceBetRequest;
import com.kk.sleep.model.chatroom.RaceBetResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.andydev.retrofit.lifecycle.common.Cancellable;

import retrofit2.Call;

public class RaceGameAPIInvokeProxy implements RaceGameAPI, Cancellable {

    private RaceGameAPI mInterfaceImpl;
    /**
     * Grows by one entry per endpoint call and shrinks only in cancelAll, so calls made repeatedly
     * without a cancelAll accumulate here.
     */
    private List<Call> mCallList = Collections.synchronizedList(new ArrayList<>());

    /**
     * The service given here receives every delegated call; this class builds no requests itself.
     */
    public RaceGameAPIInvokeProxy(RaceGameAPI service) {
        this.mInterfaceImpl = service;
    }


    @Override
    public Call<ObjectResult<RaceBetResponse>> grabHost(RaceBetRequest request) {
        Call<ObjectResult<RaceBetResponse>> call = mInterfaceImpl.grabHost(request);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult<RaceBetResponse>> hostBet(RaceBetRequest request) {
        Call<ObjectResult<RaceBetResponse>> call = mInterfaceImpl.hostBet(request);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult<RaceBetResponse>> playerBet(RaceBetRequest request) {
        Call<ObjectResult<RaceBetResponse>> call = mInterfaceImpl.playerBet(request);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult<RaceBetResponse>> cancelHost(RaceBetRequest request) {
        Call<ObjectResult<RaceBetResponse>> call = mInterfaceImpl.cancelHost(request);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult<RaceHistoryResponse>> getRaceHistoryList(int roomId) {
        Call<ObjectResult<RaceHistoryResponse>> call = mInterfaceImpl.getRaceHistoryList(roomId);
        mCallList.add(call);
        return call;
    }

    @Override
    public void cancelAll(Call... calls) {
        // For example, after grabHost and then playerBet, cancelAll(betCall) removes the bet call,
        // cancels only the grab call and then clears the list.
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
