/*
 * Decorates a LiveRoomAPI by recording every Call that its four endpoint methods create and then
 * returning that same Call, so that a later cancelAll can cancel the recorded requests. The
 * wrapped service does the real request building; this class only adds bookkeeping. cancelAll
 * empties the record afterwards, so the proxy can go on being used.
 */
package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.liveroom.model.LiveGiftRequest;
import com.kk.sleep.model.GameTypeRequest;
import com.kk.sleep.model.chatroom.LiveManagerInfo;
import com.kk.sleep.model.chatroom.LiveSetManagerRequest;
import com.kk.sleep.model.chatroom.RaceGameTypeResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.andydev.retrofit.lifecycle.common.Cancellable;

import retrofit2.Call;

public class LiveRoomAPIInvokeProxy implements LiveRoomAPI, Cancellable {

    private LiveRoomAPI mInterfaceImpl;
    /**
     * Holds each Call created since the last cancelAll. A Call stays here after it completes,
     * until cancelAll clears it.
     */
    private List<Call> mCallList = Collections.synchronizedList(new ArrayList<>());

    public LiveRoomAPIInvokeProxy(LiveRoomAPI service) {
        this.mInterfaceImpl = service;
    }

    @Override
    public Call<ObjectResult<LiveManagerInfo>> getManagerList(int roomId) {
        Call<ObjectResult<LiveManagerInfo>> call = mInterfaceImpl.getManagerList(roomId);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult> setManager(LiveSetManagerRequest request) {
        Call<ObjectResult> call = mInterfaceImpl.setManager(request);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult<RaceGameTypeResponse>> setGameType(GameTypeRequest request) {
        Call<ObjectResult<RaceGameTypeResponse>> call = mInterfaceImpl.setGameType(request);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult> sendGift(LiveGiftRequest request) {
        Call<ObjectResult> call = mInterfaceImpl.sendGift(request);
        mCallList.add(call);
        return call;
    }

    @Override
    public void cancelAll(Call... calls) {
        // Any calls given here are removed before the cancel loop, so they are left running, while
        // every other recorded call is cancelled.
        if (calls.length > 0) {
            mCallList.removeAll(Arrays.asList(calls));
        }
        if (mCallList != null) {
            // Calls that are already cancelled are skipped.
            for (Call call : mCallList) {
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
            }
            mCallList.clear();
        }
    }
}
