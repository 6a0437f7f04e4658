/*
 * Wraps a TaskAPI so that the lucky-bag Calls it builds are recorded and can be cancelled in bulk.
 * getLuckyBag delegates, records and returns the Call; cancelAll cancels every recorded call that
 * is not passed as an exclusion, then clears the list.
 */
package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.task.model.TaskModel;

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
public class TaskAPIInvokeProxy implements TaskAPI, Cancellable {

    private TaskAPI mInterfaceImpl;

    /**
     * Holds every call built since the last cancelAll, whether or not it has finished.
     */
    private List<Call> mCallList = Collections.synchronizedList(new ArrayList<Call>());

    public TaskAPIInvokeProxy(TaskAPI interfaceImpl) {
        mInterfaceImpl = interfaceImpl;
    }

    @Override
    public Call<ObjectResult<TaskModel>> getLuckyBag() {
        Call<ObjectResult<TaskModel>> call = mInterfaceImpl.getLuckyBag();
        mCallList.add(call);
        return call;
    }

    @Override
    public void cancelAll(Call... mustExcludedCalls) {
        // prevent these call was cancelled.
        if (mustExcludedCalls.length > 0) {
            mCallList.removeAll(Arrays.asList(mustExcludedCalls));
        }

        if (mCallList != null) {
            // cancel() is called only on calls that are non-null and not yet cancelled.
            for (Call call : mCallList) {
                if (null != call && !call.isCanceled()) {
                    call.cancel();
                }
            }
            mCallList.clear();
        }
    }

}
