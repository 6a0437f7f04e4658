/*
 * Declares one Retrofit DELETE call that removes chat messages. It sends the account id as the
 * account_id query parameter and returns a MessageDelteResponse inside the envelope.
 */
package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.model.MessageDelteResponse;

import me.andydev.retrofit.lifecycle.common.RetrofitInterface;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Query;

@RetrofitInterface
public interface MessageAPI {
    /**
     * 删除聊天的消息
     */
    @DELETE("sleep/v1/message")
    Call<ObjectResult<MessageDelteResponse>> deleteMessage(@Query("account_id") int accountId);
}
