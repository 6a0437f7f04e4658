package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.mine.callsetting.model.UserCallRequest;
import com.kk.sleep.mine.callsetting.model.UserCallResponse;
import com.kk.sleep.mine.model.AccountInfoRequest;
import com.kk.sleep.mine.model.StrangerConfigResponse;

import me.andydev.retrofit.lifecycle.common.RetrofitInterface;

import retrofit2.Call;
import retrofit2.b.a;
import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.s;

/**
 * 用户所有的api
 *
 */

@RetrofitInterface
public interface UserInfoAPI {

    /**
     * 陌生人模式开关
     */
    @f(a = "sleep/v1/account/stranger")
    Call<ObjectResult<StrangerConfigResponse>> getStrangerConfig();

    /**
     * 设置陌生人电话
     */
    @o(a = "sleep/v1/account/stranger_call")
    Call<ObjectResult> allowStrangerCall(@a UserCallRequest callRequest);

    /**
     * 设置陌生人聊天
     */
    @o(a = "sleep/v1/account/stranger_msg")
    Call<ObjectResult> allowStrangerChat(@a UserCallRequest callRequest);

    /**
     * 获取用户设置的打电话费用
     */
    @f(a = "sleep/v1/sleep/cost/general/list")
    Call<ObjectResult<UserCallResponse>> getUserCallSetting();

    /**
     * 修改用户信息
     */
    @o(a = "sleep/v1/account/{account_id}")
    Call<ObjectResult> modifyAccountInfo(@s(a = "account_id") int account_id, @a AccountInfoRequest callRequest);
}
