/*
 * Wraps a UserInfoAPI so that the stranger-setting, call-setting and account-edit requests can be
 * cancelled as a group. Each of the five API methods forwards its arguments to the wrapped
 * implementation, adds the resulting Call to a shared synchronized list and returns it untouched.
 * cancelAll removes the calls the caller wants to keep, cancels the others that are not already
 * cancelled and empties the list.
 */
package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.mine.callsetting.model.UserCallRequest;
import com.kk.sleep.mine.callsetting.model.UserCallResponse;
import com.kk.sleep.mine.model.AccountInfoRequest;
import com.kk.sleep.mine.model.StrangerConfigResponse;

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
public class UserInfoAPIInvokeProxy implements UserInfoAPI, Cancellable {

    private UserInfoAPI mInterfaceImpl;

    /**
     * Tracks calls until the next cancelAll; completed calls stay in the list until then.
     */
    private List<Call> mCallList = Collections.synchronizedList(new ArrayList<Call>());

    public UserInfoAPIInvokeProxy(UserInfoAPI interfaceImpl) {
        mInterfaceImpl = interfaceImpl;
    }

    @Override
    public Call<ObjectResult<StrangerConfigResponse>> getStrangerConfig() {
        Call<ObjectResult<StrangerConfigResponse>> call = mInterfaceImpl.getStrangerConfig();
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult> allowStrangerCall(UserCallRequest callRequest) {
        Call<ObjectResult> call = mInterfaceImpl.allowStrangerCall(callRequest);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult> allowStrangerChat(UserCallRequest callRequest) {
        Call<ObjectResult> call = mInterfaceImpl.allowStrangerChat(callRequest);
        mCallList.add(call);
        return call;
    }

    @Override
    public Call<ObjectResult<UserCallResponse>> getUserCallSetting() {
        Call<ObjectResult<UserCallResponse>> call = mInterfaceImpl.getUserCallSetting();
        mCallList.add(call);
        return call;
    }

    /**
     * account_id is passed through as the path value and request as the body, in that order.
     */
    @Override
    public Call<ObjectResult> modifyAccountInfo(int account_id, AccountInfoRequest request) {
        Call<ObjectResult> call = mInterfaceImpl.modifyAccountInfo(account_id, request);
        mCallList.add(call);
        return call;
    }


    @Override
    public void cancelAll(Call... mustExcludedCalls) {
        // prevent these call was cancelled.
        if (mustExcludedCalls.length > 0) {
            // With no arguments nothing is excluded, and every tracked call is cancelled.
            mCallList.removeAll(Arrays.asList(mustExcludedCalls));
        }

        if (mCallList != null) {
            for (Call call : mCallList) {
                if (null != call && !call.isCanceled()) {
                    call.cancel();
                }
            }
            // After the list is cleared, calls created later are tracked starting from an empty
            // list.
            mCallList.clear();
        }
    }

}
