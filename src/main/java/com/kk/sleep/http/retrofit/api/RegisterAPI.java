/*
 * Declares one Retrofit POST that requests an SMS verification code. It posts a CheckPhoneRequest
 * body and returns a CheckPhone payload.
 */
package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.check.model.CheckPhoneRequest;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.model.CheckPhone;

import me.andydev.retrofit.lifecycle.common.RetrofitInterface;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInterface
public interface RegisterAPI {

    /**
     * 发送短信验证码
     */
    @POST("sleep/v1/checking/sendcode/tel")
    Call<ObjectResult<CheckPhone>> checkPhoneCode(@Body CheckPhoneRequest request);

}
