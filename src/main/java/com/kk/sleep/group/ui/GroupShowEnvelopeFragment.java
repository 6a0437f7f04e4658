/*
 * prepareData must run before either request, because both rely on groupApi and on groupId.
 * Whatever id the base class passes goes out as is; only getEnvelopeId returns the stored one.
 * Once the base class hands over a parsed EnvelopeResponse, only its socket data is posted on the
 * event bus under code 89, the code GroupSendEnvelopeFragment also posts after a send.
 */
package com.kk.sleep.group.ui;

import android.os.Bundle;

import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.envelope.BaseShowEnvelopeFragment;
import com.kk.sleep.http.api.SearchRequestApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.EnvelopeResponse;

/**
 * Group version of BaseShowEnvelopeFragment. Opening uses requestFactionEnvelopeOpen and the
 * detail uses getFactionEnvelopeDetail, both with the group id taken from the arguments.
 */
public class GroupShowEnvelopeFragment extends BaseShowEnvelopeFragment {
    private SearchRequestApi groupApi;
    private String envelopeId;
    private int groupId;
    public static GroupShowEnvelopeFragment newInstance(String envelopeId,int groupId) {
        Bundle args = new Bundle();
        // Stored under key_envelope_id and key_group_id, the keys prepareData reads back.
        args.putString("key_envelope_id", envelopeId);
        args.putInt("key_group_id", groupId);
        GroupShowEnvelopeFragment fragment = new GroupShowEnvelopeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void prepareData() {
        envelopeId = getArguments().getString("key_envelope_id");
        groupId = getArguments().getInt("key_group_id");
        groupApi = (SearchRequestApi) getVolleyFactory().create(19);
    }

    @Override
    public void requestOpenEnvelope(String string,
                                    HttpRequestHelper.ResultCallback<String> resultCallback,
                                    RequestState requestState) {
        groupApi.requestFactionEnvelopeOpen(string, groupId, resultCallback,
                requestState);
    }

    @Override
    public void requestEnvelopeDetail(String string,
                                      HttpRequestHelper.ResultCallback<String> resultCallback,
                                      RequestState requestState) {
        groupApi.getFactionEnvelopeDetail(string, groupId, resultCallback,
                requestState);
    }

    @Override
    public void bindEnvelopeResponse(EnvelopeResponse envelopeResponse) {
        handleEnvelopeStatus(envelopeResponse);
    }

    @Override
    public String getEnvelopeId() {
        return envelopeId;
    }

    @Override
    public void onEnvelopeOpened(String rawData) {
    }

    private void handleEnvelopeStatus(EnvelopeResponse envelope) {
        EventMessage message = new EventMessage(89);
        // Expects the response to carry data; the socket data object alone becomes the payload.
        message.payload = envelope.getData().getSocket_data();
        EventBusHelper.post(message);
    }
}
