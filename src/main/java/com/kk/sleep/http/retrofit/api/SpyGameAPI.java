/*
 * Declares the Retrofit endpoints of the undercover party game. A player joins a room, keeps it
 * alive with heartbeat calls that return the same SpyJoinResponse as join, and readies up, and the
 * room owner starts the round. During play the client sends messages, gifts, praise, votes, props
 * and end-of-turn passes, and finally leaves. Separate GET calls look up a user's in-room info,
 * the details of one game record, and a paged list of the records a player took part in.
 */
package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.game.spy.model.InviteRequest;
import com.kk.sleep.game.spy.model.InviteResponse;
import com.kk.sleep.game.spy.model.SpyGiftResponse;
import com.kk.sleep.game.spy.model.SpyHistoryListResponse;
import com.kk.sleep.game.spy.model.SpyJoinRequest;
import com.kk.sleep.game.spy.model.SpyJoinResponse;
import com.kk.sleep.game.spy.model.SpyKickRequest;
import com.kk.sleep.game.spy.model.SpyMessageRequest;
import com.kk.sleep.game.spy.model.SpyPassRequest;
import com.kk.sleep.game.spy.model.SpyPraiseRequest;
import com.kk.sleep.game.spy.model.SpyPrepareRequest;
import com.kk.sleep.game.spy.model.SpyResultResponse;
import com.kk.sleep.game.spy.model.SpySendPropRequest;
import com.kk.sleep.game.spy.model.SpySendPropResponse;
import com.kk.sleep.game.spy.model.SpyUserInfoResponse;
import com.kk.sleep.game.spy.model.SpyVoteRequest;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.model.SendGiftRequest;

import me.andydev.retrofit.lifecycle.common.RetrofitInterface;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Eight of the sixteen calls carry a typed payload: join, heartbeat, invite, sendGift, sendProp
 * and the three queries. start takes no parameters, so it posts neither a body nor a room id. exit
 * reuses SpyPassRequest, the body that pass uses. The history list is paged by page_index and
 * page_size next to account_id.
 */
@RetrofitInterface
public interface SpyGameAPI {
    /**
     * 加入谁是卧底房间
     * @param request SpyJoinRequest
     * @return SpyJoinResponse
     */
    @POST("sleep/v1/undercover/room/join")
    Call<ObjectResult<SpyJoinResponse>> join(@Body SpyJoinRequest request);

    /**
     * 房间心跳
     * @return SpyJoinResponse
     */
    @GET("sleep/v1/undercover/room/hb")
    Call<ObjectResult<SpyJoinResponse>> heartbeat(@Query("room_id") int roomId);

    /**
     * 踢了某个用户
     * @param request SpyKickRequest
     */
    @POST("sleep/v1/undercover/room/kick")
    Call<ObjectResult> kick(@Body SpyKickRequest request);

    /**
     * 用户准备
     */
    @POST("sleep/v1/undercover/room/ready")
    Call<ObjectResult> prepare(@Body SpyPrepareRequest request);

    /**
     * 房主开始游戏
     */
    @POST("sleep/v1/undercover/room/start")
    Call<ObjectResult> start();

    /**
     * 房主邀请人到房间
     * @param request InviteRequest
     * @return InviteResponse
     */
    @POST("sleep/v1/undercover/room/msg/invite")
    Call<ObjectResult<InviteResponse>> invite(@Body InviteRequest request);

    /**
     * 发送游戏内消息
     * @param request SpyMessageRequest
     */
    @POST("sleep/v1/undercover/room/msg/send")
    Call<ObjectResult> sendMessage(@Body SpyMessageRequest request);

    /**
     * Reuses the general SendGiftRequest model rather than one from the undercover model package,
     * but still posts to the undercover room's own gift path and answers with a SpyGiftResponse.
     */
    @POST("sleep/v1/undercover/room/gift/send")
    Call<ObjectResult<SpyGiftResponse>> sendGift(@Body SendGiftRequest sendGiftRequest);

    /**
     * 点赞
     */
    @POST("sleep/v1/undercover/room/praise")
    Call<ObjectResult> praise(@Body SpyPraiseRequest request);

    /**
     * 玩家投票
     */
    @POST("sleep/v1/undercover/room/vote")
    Call<ObjectResult> vote(@Body SpyVoteRequest request);

    /**
     * 发言完毕
     */
    @POST("sleep/v1/undercover/room/talk/end")
    Call<ObjectResult> pass(@Body SpyPassRequest request);

    /**
     * 退出房间
     */
    @POST("sleep/v1/undercover/room/leave")
    Call<ObjectResult> exit(@Body SpyPassRequest request);

    /**
     * 使用道具
     * @param request SpySendPropRequest
     * @return SpySendPropResponse
     */
    @POST("sleep/v1/undercover/prop/use")
    Call<ObjectResult<SpySendPropResponse>> sendProp(@Body SpySendPropRequest request);

    /**
     * 查询用户信息
     */
    @GET("sleep/v1/undercover/room/user")
    Call<ObjectResult<SpyUserInfoResponse>> getUserInfo(@Query("account_id") int accountId);

    /**
     * 查询谁是卧底游戏详情
     */
    @GET("sleep/v1/undercover/record/info")
    Call<ObjectResult<SpyResultResponse>> getSpyDetail(@Query("record_id") int record_id);

    /**
     * 查询自己参与的谁是卧底列表
     */
    @GET("sleep/v1/undercover/record/member/list")
    Call<ObjectResult<SpyHistoryListResponse>> getSpyHistoryList(
            @Query("account_id") int accountId,
            @Query("page_index") int pageIndex,
            @Query("page_size") int pageSize);
}
