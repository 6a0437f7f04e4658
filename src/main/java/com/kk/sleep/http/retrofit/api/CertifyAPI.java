/*
 * Declares the certification endpoints as Retrofit calls. One starts an authentication from a name
 * and card number, one fetches its outcome by business number, and one posts a manual
 * certification request. Each method only builds a Call.
 */
package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.certify.model.CertifyInit;
import com.kk.sleep.certify.model.CertifyResult;
import com.kk.sleep.certify.model.ManualAuthRequest;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;

import me.andydev.retrofit.lifecycle.common.RetrofitInterface;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

@RetrofitInterface
public interface CertifyAPI {
    /**
     * 初始化芝麻认证
     * @param certName string
     * @param certCardNo string
     */
    @GET("sleep/v1/zhima/auth/init")
    Call<ObjectResult<CertifyInit>> getAuthInfo(@Query("cert_name") String certName, @Query("cert_no") String certCardNo);
    /**
     * 验证身份证 人脸识别结果
     * @param bizNo string
     */
    @GET("sleep/v1/zhima/auth/result")
    Call<ObjectResult<CertifyResult>> getAuthResult(@Query("biz_no") String bizNo);


    /**
     * Returns the bare ObjectResult envelope, with no typed payload.
     */
    @POST("sleep/v1/account/certification")
    Call<ObjectResult> manualAuth(@Body ManualAuthRequest request);
}
