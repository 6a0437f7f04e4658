/*
 * Declares the race game endpoints as Retrofit calls: grabbing and giving up the host seat, host
 * and player bets, and a room's history. The four betting calls share RaceBetRequest as their body
 * and RaceBetResponse as their payload, so one request type carries the fields for all four.
 */
package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.liveroom.model.RaceHistoryResponse;
import com.kk.sleep.model.chatroom.RaceBetRequest;
import com.kk.sleep.model.chatroom.RaceBetResponse;

import me.andydev.retrofit.lifecycle.common.RetrofitInterface;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The history call sends the room id as the room_id query parameter.
 */
@RetrofitInterface
public interface RaceGameAPI {
    /**
     * 抢庄
     */
    @POST("sleep/v1/race/master/grab")
    Call<ObjectResult<RaceBetResponse>> grabHost(@Body RaceBetRequest request);

    /**
     * 主播下注
     */
    @POST("sleep/v1/race/master/bet")
    Call<ObjectResult<RaceBetResponse>> hostBet(@Body RaceBetRequest request);

    /**
     * 玩家下注
     */
    @POST("sleep/v1/race/user/bet")
    Call<ObjectResult<RaceBetResponse>> playerBet(@Body RaceBetRequest request);

    /**
     * 取消抢庄
     */
    @POST("sleep/v1/race/master/down")
    Call<ObjectResult<RaceBetResponse>> cancelHost(@Body RaceBetRequest request);

    /**
     * 赛车游戏历史记录
     */
    @GET("sleep/v1/race/room/history-record")
    Call<ObjectResult<RaceHistoryResponse>> getRaceHistoryList(@Query("room_id") int roomId);
}
