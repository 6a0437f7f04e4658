/*
 * Wraps a SpyGameAPI implementation so that every request it builds can later be cancelled
 * together. Each API method passes its arguments unchanged to the wrapped implementation, records
 * the returned Call in a shared list and hands back that same Call, so the caller still decides
 * when to execute or enqueue it. The list only shrinks in cancelAll, which keeps the calls it is
 * told to spare, cancels the rest and then empties the list.
 */
package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.game.spy.model.InviteRequest;
import com.kk.sleep.game.spy.model.InviteResponse;
import com.kk.sleep.game.spy.model.SpyGiftResponse;
import com.kk.sleep.game.spy.model.SpyHistoryListResponse;
import com.kk.sleep.game.spy.model.SpyJoinRequest;
import com.kk.sleep.game.spy.model.SpyJoinResponse;
import com.kk.sleep.game.spy.model.SpyKickRequest;
import com.kk.sleep.game.spy.model.SpyMessageRequest;
import com.kk.sleep.game.spy.model.SpyPassRequest;
import com.kk.sleep.game.spy.model.SpyPraiseRequest;
import com.kk.sleep.game.spy.model.SpyPrepareRequest;
import com.kk.sleep.game.spy.model.SpyResultResponse;
import com.kk.sleep.game.spy.model.SpySendPropRequest;
import com.kk.sleep.game.spy.model.SpySendPropResponse;
import com.kk.sleep.game.spy.model.SpyUserInfoResponse;
import com.kk.sleep.game.spy.model.SpyVoteRequest;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.model.SendGiftRequest;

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
public class SpyGameAPIInvokeProxy implements SpyGameAPI, Cancellable {

    /**
     * Real implementation that builds each Call; the proxy never builds requests itself.
     */
    private SpyGameAPI mInterfaceImpl;

    /**
     * Holds every call created through this proxy since the last cancelAll, including finished
     * ones, because nothing removes a call when it completes. It is a synchronized list so that
     * calls added from different threads do not corrupt it.
     */
    private List<Call> mCallList = Collections.synchronizedList(new ArrayList<Call>());

    public SpyGameAPIInvokeProxy(SpyGameAPI interfaceImpl) {
        mInterfaceImpl = interfaceImpl;
    }

    /**
     * Every API method below follows this pattern: delegate, register, return. The call is
     * registered before the caller runs it, so cancelAll also covers calls that were created but
     * not yet executed.
     */
    @Override
    public Call<ObjectResult<SpyJoinResponse>> join(SpyJoinRequest request) {
        Call<ObjectResult<SpyJoinResponse>> call = mInterfaceImpl.join(request);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult> prepare(SpyPrepareRequest request) {
        Call<ObjectResult> call = mInterfaceImpl.prepare(request);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult> start() {
        Call<ObjectResult> call = mInterfaceImpl.start();
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult> pass(SpyPassRequest request) {
        Call<ObjectResult> call = mInterfaceImpl.pass(request);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult> vote(SpyVoteRequest request) {
        Call<ObjectResult> call = mInterfaceImpl.vote(request);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult> kick(SpyKickRequest request) {
        Call<ObjectResult> call = mInterfaceImpl.kick(request);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult<SpyUserInfoResponse>> getUserInfo(int room_id) {
        Call<ObjectResult<SpyUserInfoResponse>> call = mInterfaceImpl.getUserInfo(room_id);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult> exit(SpyPassRequest request) {
        Call<ObjectResult> call = mInterfaceImpl.exit(request);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult> sendMessage(SpyMessageRequest request) {
        Call<ObjectResult> call = mInterfaceImpl.sendMessage(request);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult<SpyJoinResponse>> heartbeat(int room_id) {
        Call<ObjectResult<SpyJoinResponse>> call = mInterfaceImpl.heartbeat(room_id);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult<SpyGiftResponse>> sendGift(SendGiftRequest request) {
        Call<ObjectResult<SpyGiftResponse>> call = mInterfaceImpl.sendGift(request);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult> praise(SpyPraiseRequest request) {
        Call<ObjectResult> call = mInterfaceImpl.praise(request);
        mCallList.add(call);
        return call;
    }

    /**
     * Arguments are forwarded in the same order (count, offset, type); swapping them here would
     * silently change the request.
     */
    @Override
    public Call<ObjectResult<SpyHistoryListResponse>> getSpyHistoryList(int count, int offset, int type) {
        Call<ObjectResult<SpyHistoryListResponse>> call = mInterfaceImpl.getSpyHistoryList(count, offset, type);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult<SpyResultResponse>> getSpyDetail(int room_id) {
        Call<ObjectResult<SpyResultResponse>> call = mInterfaceImpl.getSpyDetail(room_id);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult<SpySendPropResponse>> sendProp(SpySendPropRequest request) {
        Call<ObjectResult<SpySendPropResponse>> call = mInterfaceImpl.sendProp(request);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult<InviteResponse>> invite(InviteRequest request) {
        Call<ObjectResult<InviteResponse>> call = mInterfaceImpl.invite(request);
        mCallList.add(call);
        return call;
    }

    /**
     * Cancels every tracked call except those passed in, then forgets all of them. Example: after
     * join call A and heartbeat call B, cancelAll(B) removes B from the list, cancels A and clears
     * the list. B keeps running, but a later cancelAll will no longer stop it. With no arguments,
     * everything tracked is cancelled.
     */
    @Override
    public void cancelAll(Call... mustExcludedCalls) {
        // prevent these call was cancelled.
        if (mustExcludedCalls.length > 0) {
            // removeAll matches entries by equals and drops every occurrence, so an excluded call
            // that was added twice is fully removed.
            mCallList.removeAll(Arrays.asList(mustExcludedCalls));
        }

        if (mCallList != null) {
            for (Call call : mCallList) {
                // The null check keeps a null Call returned by the wrapped implementation from
                // stopping the loop, and calls that are already cancelled are skipped.
                if (null != call && !call.isCanceled()) {
                    call.cancel();
                }
            }
            mCallList.clear();
        }
    }

}
