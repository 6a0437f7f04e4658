/*
 * Supplies the live-room details for the base send-envelope screen: the room id from arguments,
 * the request object, a maximum count of 30 and a visible type selector. sendEnvelope adds the
 * room id and the inherited envelopeType to the request. On success the reply updates both account
 * balances, is turned into a chat item posted as event 69, and the hosting activity is closed.
 */
package com.kk.sleep.chatroom.activity;

import android.os.Bundle;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.envelope.BaseSendEnvelopeFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.AccompanimentRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.SendLiveEnvelopeResponse;
import com.kk.sleep.model.chatroom.ChatItem;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.JsonUtils;

public class LiveSendEnvelopeFragment extends BaseSendEnvelopeFragment {

    private int roomId;
    private AccompanimentRequests envelopeApi;

    public static LiveSendEnvelopeFragment newInstance(int roomId) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_room_id", roomId);
        LiveSendEnvelopeFragment fragment = new LiveSendEnvelopeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initSubclass() {
        // A missing key yields 0. The request object is built here, so initSubclass must run
        // before sendEnvelope.
        roomId = getArguments().getInt("key_room_id");
        envelopeApi = (AccompanimentRequests) getVolleyFactory().create(14);
    }

    @Override
    public boolean shouldShowTypeSelector() {
        return true;
    }

    @Override
    public int getMaxCount() {
        return 30;
    }

    @Override
    public void sendEnvelope(float score, int count, String password, HttpRequestHelper.ResultCallback<String> callback, RequestState state) {
        // envelopeType is inherited from the base class and reflects its type selector.
        envelopeApi.sendRoomRedEnvelope(roomId, score, count, envelopeType, password, callback, state);
    }

    @Override
    public void onSendSuccess(String result) {
        // The parsed response and its data are assumed non-null. Both balances are stored as
        // strings.
        SendLiveEnvelopeResponse response = JsonUtils.fromJson(result, SendLiveEnvelopeResponse.class);
        SleepApplication.getInstance().updateTimeCapsuleBalance(String.valueOf(response.getData().getTime_capsule()));
        SleepApplication.getInstance().updateRedBeanBalance(String.valueOf(response.getData().getRed_bean()));
        postEnvelopeMessage(response);
        Analytics.onEvent(getActivity(), "V250_liveroom_sendredpacketsuccess");
        // The activity closes only after the chat item has been posted, so the event is already
        // queued.
        getActivity().finish();
    }

    private void postEnvelopeMessage(SendLiveEnvelopeResponse response) {
        EventMessage msg = new EventMessage(69);
        msg.payload = buildChatItem(response);
        EventBusHelper.post(msg);
    }

    private ChatItem buildChatItem(SendLiveEnvelopeResponse response) {
        // The item starts from an empty chat item. The message type comes from the server and the
        // level from the envelope's grade.
        ChatItem chatItem = ChatItem.getVoidChatItem();
        chatItem.setEnvelope_info(response.getData().getEnvelope_info());
        chatItem.userId = SleepApplication.getInstance().getAccountId();
        chatItem.type = response.getData().getMsg_type();
        chatItem.user_type = SleepApplication.getInstance().getCurrentUser().getType();
        chatItem.level = response.getData().getEnvelope_info().getGrade();
        return chatItem;
    }

}
