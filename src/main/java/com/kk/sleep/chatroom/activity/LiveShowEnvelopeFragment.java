/*
 * Live-room version of the base envelope-opening screen. prepareData loads the envelope id, room
 * id and request object, and the open and detail requests both add the room id. When the base
 * class delivers an envelope response, or reports the envelope as opened, a chat item is posted as
 * event 70, but only while a current user exists. The response path builds a full item that
 * mirrors sender and opener, while the opened path sends only the message id with status 9.
 */
package com.kk.sleep.chatroom.activity;

import android.os.Bundle;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.envelope.BaseShowEnvelopeFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.AccompanimentRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.EnvelopeResponse;
import com.kk.sleep.model.SendLiveEnvelopeResponse;
import com.kk.sleep.model.User;
import com.kk.sleep.model.chatroom.ChatItem;

public class LiveShowEnvelopeFragment extends BaseShowEnvelopeFragment {

    private AccompanimentRequests envelopeApi;
    private String envelopeId;
    private int roomId;

    public static LiveShowEnvelopeFragment newInstance(String envelopeId, int roomId) {
        Bundle bundle = new Bundle();
        bundle.putString("key_envelope_id", envelopeId);
        bundle.putInt("key_room_id", roomId);
        LiveShowEnvelopeFragment fragment = new LiveShowEnvelopeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void prepareData() {
        envelopeId = getArguments().getString("key_envelope_id");
        roomId = getArguments().getInt("key_room_id");
        envelopeApi = (AccompanimentRequests) getVolleyFactory().create(14);
    }

    @Override
    public void requestOpenEnvelope(String accountId, HttpRequestHelper.ResultCallback<String> callback, RequestState state) {
        // accountId from the base class is sent as the first argument, together with the room id
        // read in prepareData.
        envelopeApi.openRoomEnvelope(accountId, roomId, callback, state);
    }

    @Override
    public void requestEnvelopeDetail(String envelopeId, HttpRequestHelper.ResultCallback<String> callback, RequestState state) {
        envelopeApi.getEnvelopeDetailForRoom(envelopeId, roomId, callback, state);
    }

    @Override
    public void bindEnvelopeResponse(EnvelopeResponse response) {
        // Response and data are assumed non-null. Only the envelope info part is forwarded.
        postEnvelopeInfo(response.getData().getEnvelope_info());
    }

    @Override
    public String getEnvelopeId() {
        return envelopeId;
    }

    private void postEnvelopeInfo(EnvelopeResponse.Data.EnvelopeInfo info) {
        // With no current user nothing is posted, which also guarantees that buildChatItem can
        // read the user's fields.
        if (SleepApplication.getInstance().getCurrentUser() != null) {
            ChatItem chatItem = buildChatItem(info);
            EventMessage msg = new EventMessage(70);
            msg.payload = chatItem;
            EventBusHelper.post(msg);
        }
    }

    @Override
    public void onEnvelopeOpened(String msgId) {
        if (SleepApplication.getInstance().getCurrentUser() != null) {
            ChatItem chatItem = ChatItem.getVoidChatItem();
            SendLiveEnvelopeResponse.Data.EnvelopeInfo envelopeInfo = new SendLiveEnvelopeResponse.Data.EnvelopeInfo();
            envelopeInfo.setMsg_id(msgId);
            // The opened item carries only the message id and a fixed status of 9, whereas the
            // full item copies the status from the server.
            envelopeInfo.setEnvelope_status(9);
            chatItem.setEnvelope_info(envelopeInfo);
            EventMessage msg = new EventMessage(70);
            msg.payload = chatItem;
            EventBusHelper.post(msg);
        }
    }

    private ChatItem buildChatItem(EnvelopeResponse.Data.EnvelopeInfo info) {
        SendLiveEnvelopeResponse.Data.EnvelopeInfo envelopeInfo = new SendLiveEnvelopeResponse.Data.EnvelopeInfo();
        User user = SleepApplication.getInstance().getCurrentUser();
        envelopeInfo.setAccount_type(user.getType());
        envelopeInfo.setAccount_id(user.getAccountId());
        // The envelope's sender goes into the to_ fields and the current user into the own fields,
        // so the item is written from the opener's side.
        envelopeInfo.setTo_nickname(info.getFrom_nickname());
        envelopeInfo.setMsg_id(info.getEnvelope_id());
        envelopeInfo.setTo_type(info.getFrom_type());
        envelopeInfo.setTo_account_id(info.getFrom_id());
        envelopeInfo.setEnvelope_status(info.getStatus());
        envelopeInfo.setNickname(user.getNickname());
        ChatItem chatItem = ChatItem.getVoidChatItem();
        chatItem.setEnvelope_info(envelopeInfo);
        // The message type is fixed at 6 here, unlike the send fragment, which takes msg_type from
        // the server.
        chatItem.type = 6;
        return chatItem;
    }
}
