package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.mine.callsetting.model.UserCallRequest;
import com.kk.sleep.mine.callsetting.model.UserCallResponse;
import com.kk.sleep.mine.model.AccountInfoRequest;
import com.kk.sleep.mine.model.StrangerConfigResponse;

import me.andydev.retrofit.lifecycle.common.RetrofitInterface;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 用户所有的api
 *
 */

@RetrofitInterface
public interface UserInfoAPI {

    /**
     * 陌生人模式开关
     */
    @GET("sleep/v1/account/stranger")
    Call<ObjectResult<StrangerConfigResponse>> getStrangerConfig();

    /**
     * 设置陌生人电话
     */
    @POST("sleep/v1/account/stranger_call")
    Call<ObjectResult> allowStrangerCall(@Body UserCallRequest callRequest);

    /**
     * 设置陌生人聊天
     */
    @POST("sleep/v1/account/stranger_msg")
    Call<ObjectResult> allowStrangerChat(@Body UserCallRequest callRequest);

    /**
     * 获取用户设置的打电话费用
     */
    @GET("sleep/v1/sleep/cost/general/list")
    Call<ObjectResult<UserCallResponse>> getUserCallSetting();

    /**
     * 修改用户信息
     */
    @POST("sleep/v1/account/{account_id}")
    Call<ObjectResult> modifyAccountInfo(@Path("account_id") int account_id, @Body AccountInfoRequest callRequest);
}
