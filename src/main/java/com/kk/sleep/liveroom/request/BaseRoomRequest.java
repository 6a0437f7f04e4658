/*
 * Sends live-room HTTP requests (gift, chat message, room subscribe and unsubscribe, meteor) and
 * receives every result itself as the ResultCallback. Each request carries a RequestState whose
 * requestCode picks the handling: 10000 for gifts, 10001 for subscription calls and 10002 for
 * messages, with ChatItem payload and page travelling in the same state. Successes are parsed in
 * handleResponse and passed to the abstract callbacks; failures go through onHttpFail.
 */
package com.kk.sleep.liveroom.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.chatroom.danmaku.RoomEnterGuard;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.RoomRequestApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.liveroom.model.SendGiftResponse;
import com.kk.sleep.liveroom.model.SendMessageResponse;
import com.kk.sleep.model.chatroom.ChatItem;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;

/**
 * Description: 直播房间请求类
 */

public abstract class BaseRoomRequest implements HttpRequestHelper.ResultCallback {
    protected Context context;
    protected RoomRequestApi api;

    private RequestFactory requester;

    public BaseRoomRequest(Context context) {
        this.context = context;
        this.requester = new RequestFactory(this);
        // The factory is built with this object as callback; create(20) must return a
        // RoomRequestApi or this cast throws.
        this.api = (RoomRequestApi) requester.create(20);
    }

    public void sendGift(int num, int combo) {
        // Always sends gift id 1.
        sendGiftRequest(num, 1, combo);
    }

    public void sendGiftRequest(int num, int giftId, int combo) {
        api.requestLiveGift(num, giftId, combo, 0, this, new RequestState(10000));
    }

    public void queryRoomPage(int num, int page) {
        RequestState requestState = new RequestState(10001);
        // page records which call ran rather than the page argument: 1 here, 0 in queryRoom, and
        // onRoomQueried receives that value.
        requestState.page = 1;
        RoomEnterGuard.getInstance().roomDataApi.subscribeRoom(SleepApplication.getInstance().getAccountId(), num, page, this, requestState);
    }

    public void queryRoom(int num) {
        RequestState requestState = new RequestState(10001);
        requestState.page = 0;
        RoomEnterGuard.getInstance().roomDataApi.cancelSubscribe(SleepApplication.getInstance().getAccountId(), num, this, requestState);
    }

    public void startRainIfEligible(int count) {
        // A count of zero or less only shows a toast; the meteor result reaches handleResponse
        // under the no-argument RequestState's code.
        if (count > 0) {
            RoomEnterGuard.getInstance().roomDataApi.getLiveMeteor(this, new RequestState());
        } else {
            ImageUtils.showToast(SleepApplication.getInstance(), "每满2000哄票可积累1场流星雨哦~");
        }
    }

    public void sendMessage(int id, ChatItem item) {
        RequestState requestState = new RequestState(10002);
        // The ChatItem rides in the state so success and failure report the same item.
        requestState.payload = item;
        api.requestLiveChat(id, item.msg, item.type, this, requestState);
    }

    /**
     * 资源释放
     */
    public void release() {
        if (requester != null) {
            requester.cancelAll();
        }
    }

    //region 抽象接口
    public abstract void onGiftSent();

    public abstract void onRoomQueried(int page);

    public abstract void onMessageSent(ChatItem item);

    public abstract void onMessageStatusChanged(ChatItem item, boolean upToScrollBottom);
    //endregion

    @Override
    public void onHttpSuccess(Object result, RequestState requestState) {
        handleResponse((String) result, requestState);
    }

    @Override
    public void onHttpFail(int code, String msg, RequestState extra) {
        // Other codes, such as room queries, get no failure handling.
        switch (extra.requestCode) {
            case 10002: {
                ChatItem item = (ChatItem) extra.payload;
                // A failed message gets status 2 and is reported without scrolling to the bottom.
                item.status = 2;
                onMessageStatusChanged(item, false);
                ErrorHandler.handle(code, msg);
                break;
            }
            case 10000: {
                // Code 10013 on a gift shows RoomEnterGuard's confirm dialog instead of the usual
                // error handling, unless the Activity is finishing; context must be an Activity
                // here.
                if (code == 10013) {
                    if (!((Activity) context).isFinishing()) {
                        RoomEnterGuard.createConfirmDialog((Activity) context).show();
                    }
                } else {
                    ErrorHandler.handle(code, msg);
                }
                break;
            }
        }
    }

    public void handleResponse(String result, RequestState extra) {
        switch (extra.requestCode) {
            // 礼物发送
            case 10000: {
                SendGiftResponse giftResponse = JsonUtils.fromJson(result, SendGiftResponse.class);
                // giftResponse.data must be present; an empty time_capsule leaves the stored
                // balance untouched.
                String timeCapsule = giftResponse.data.time_capsule;
                if (!TextUtils.isEmpty(timeCapsule)) {
                    SleepApplication.getInstance().updateTimeCapsuleBalance(timeCapsule);
                }
                onGiftSent();
                break;
            }
            // 发送消息
            case 10002: {
                SendMessageResponse messageResponse = JsonUtils.fromJson(result, SendMessageResponse.class);
                // time_capsule is turned into text with String.valueOf before the same balance
                // update as gifts.
                String count = String.valueOf(messageResponse.data.time_capsule);
                if (!TextUtils.isEmpty(count)) {
                    SleepApplication.getInstance().updateTimeCapsuleBalance(count);
                }
                onMessageSent((ChatItem) extra.payload);
                break;
            }
            case 10001:
                onRoomQueried(extra.page);
                break;
        }
    }
}
