/*
 * Declares one Retrofit POST that uses a recommendation card. It sends a PropRecommedCardRequest
 * as the body and returns only the ObjectResult envelope.
 */
package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.model.PropRecommedCardRequest;

import me.andydev.retrofit.lifecycle.common.RetrofitInterface;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInterface
public interface PropAPI {
    /**
     * 使用智能推荐卡
     */
    @POST("sleep/v1/prop/recommend")
    Call<ObjectResult> useRecommendCard(@Body PropRecommedCardRequest request);
}
