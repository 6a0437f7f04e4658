package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.http.retrofit.base.model.ObjectResult;

import me.andydev.retrofit.lifecycle.common.RetrofitInterface;

import retrofit2.Call;
import retrofit2.http.POST;

/**
 * 财富相关
 *
 */

@RetrofitInterface
public interface WealthAPI {

    /**
     * 签署第三方协议
     */
    @POST("/sleep/v1/putForward/contract/sign")
    Call<ObjectResult> signThirdContract();

}
