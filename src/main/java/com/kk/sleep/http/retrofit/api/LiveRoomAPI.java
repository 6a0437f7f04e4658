/*
 * Declares the live-room endpoints as Retrofit calls: fetching a room's manager list, changing a
 * manager, setting the game type and sending a gift. Manager changes and gifts return only the
 * ObjectResult envelope, while the list and game-type calls carry a typed payload.
 */
package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.liveroom.model.LiveGiftRequest;
import com.kk.sleep.model.GameTypeRequest;
import com.kk.sleep.model.chatroom.LiveManagerInfo;
import com.kk.sleep.model.chatroom.LiveSetManagerRequest;
import com.kk.sleep.model.chatroom.RaceGameTypeResponse;

import me.andydev.retrofit.lifecycle.common.RetrofitInterface;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The room id is sent as the room_id query parameter.
 */
@RetrofitInterface
public interface LiveRoomAPI {
    /**
     * 现场管理列表
     */
    @GET("sleep/v1/live/manager/list")
    Call<ObjectResult<LiveManagerInfo>> getManagerList(@Query("room_id") int roomId);

    /**
     * 现场管理给主播设置管理
     */
    @POST("sleep/v1/live/manager/modify")
    Call<ObjectResult> setManager(@Body LiveSetManagerRequest request);

    /**
     * 设置游戏类型
     */
    @POST("sleep/v1/live/game/type")
    Call<ObjectResult<RaceGameTypeResponse>> setGameType(@Body GameTypeRequest request);

    /**
     * 送礼物
     */
    @POST("sleep/v1/live/send_gift")
    Call<ObjectResult> sendGift(@Body LiveGiftRequest request);
}
