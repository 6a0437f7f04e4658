/*
 * Declares a single Retrofit GET endpoint that fetches a lucky bag, returned as a TaskModel
 * wrapped in an ObjectResult.
 */
package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.task.model.TaskModel;

import me.andydev.retrofit.lifecycle.common.RetrofitInterface;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * 任务相关接口
 *
 */

@RetrofitInterface
public interface TaskAPI {

    @GET("sleep/v1/lucky-bag/reg")
    Call<ObjectResult<TaskModel>> getLuckyBag();

}
