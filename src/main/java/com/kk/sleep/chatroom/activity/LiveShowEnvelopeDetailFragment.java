/*
 * Connects the base envelope detail screen to a live room. prepareData reads the envelope id and
 * room id from arguments and builds the request object, so it must run before requestDetail, which
 * adds the room id to every detail request.
 */
package com.kk.sleep.chatroom.activity;

import android.os.Bundle;

import com.kk.sleep.envelope.BaseShowEnvelopeDetailFragment;
import com.kk.sleep.http.api.AccompanimentRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;

public class LiveShowEnvelopeDetailFragment extends BaseShowEnvelopeDetailFragment {

    private AccompanimentRequests envelopeApi;
    private String envelopeId;
    private int roomId;
    public static LiveShowEnvelopeDetailFragment newInstance(String envelopeId, int roomId) {
        Bundle bundle = new Bundle();
        bundle.putString("key_envelope_id", envelopeId);
        bundle.putInt("key_room_id", roomId);
        LiveShowEnvelopeDetailFragment fragment = new LiveShowEnvelopeDetailFragment();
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
    public void requestDetail(String chatId, HttpRequestHelper.ResultCallback<String> callback, RequestState state) {
        // The chatId supplied by the base class goes in the same argument position where
        // LiveShowEnvelopeFragment passes its envelope id.
        envelopeApi.getEnvelopeDetailForRoom(chatId, roomId, callback, state);
    }

    @Override
    public String getEnvelopeId() {
        return envelopeId;
    }
}
