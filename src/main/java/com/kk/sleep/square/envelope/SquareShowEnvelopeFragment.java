/*
 * Square screen that opens a red envelope: the openEnvelope factory keeps the envelope id in the
 * arguments, prepareData restores it and creates the API client, and the two request methods
 * forward an id to the open and info endpoints. When the base fragment hands over a parsed
 * response, only the envelope info is used; it is turned into a system SquareMsg and posted on the
 * event bus.
 */
package com.kk.sleep.square.envelope;

import android.os.Bundle;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.envelope.BaseShowEnvelopeFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.SleepRecordApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.EnvelopeResponse;
import com.kk.sleep.model.SquareMsg;
import com.kk.sleep.model.User;

/**
 * 功        能：广场显示红包界面
 */
public class SquareShowEnvelopeFragment extends BaseShowEnvelopeFragment {

    private String envelopeId;

    private SleepRecordApi volleyApi;

    public static SquareShowEnvelopeFragment openEnvelope(String envelopeId) {
        Bundle bundle = new Bundle();
        bundle.putString("key_envelope_id", envelopeId);
        SquareShowEnvelopeFragment fragment = new SquareShowEnvelopeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void prepareData() {
        // This uses the same argument key that openEnvelope writes. Both fields stay null until
        // this runs.
        envelopeId = getArguments().getString("key_envelope_id");
        volleyApi = (SleepRecordApi) getVolleyFactory().create(10);
    }

    @Override
    public void requestOpenEnvelope(String eid, HttpRequestHelper.ResultCallback<String> callback, RequestState state) {
        volleyApi.openEnvelope(eid, callback, state);
    }

    @Override
    public void requestEnvelopeDetail(String eid, HttpRequestHelper.ResultCallback<String> callback, RequestState state) {
        volleyApi.getEnvelopeInfo(eid, callback, state);
    }

    @Override
    public void bindEnvelopeResponse(EnvelopeResponse response) {
        // Assumes the response carries both data and envelope info; a missing level would fail
        // here.
        EnvelopeResponse.Data.EnvelopeInfo info = response.getData().getEnvelope_info();
        postEnvelopeMsg(info);
    }

    @Override
    public String getEnvelopeId() {
        return envelopeId;
    }

    // 发布红包提醒消息
    private void postEnvelopeMsg(EnvelopeResponse.Data.EnvelopeInfo info) {
        // No message is posted when there is no current user, because that user supplies the
        // account and nickname fields.
        if (SleepApplication.getInstance().getCurrentUser() != null) {
            User user = SleepApplication.getInstance().getCurrentUser();
            EventMessage message = new EventMessage(56);
            SquareMsg msg = new SquareMsg();
            msg.setAccount_type(user.getType());
            msg.setAccount_id(user.getAccountId());
            // Roles are reversed relative to the envelope: the current user fills the message's
            // own account fields, while the envelope's sender fills the to_ fields.
            msg.setTo_nickname(info.getFrom_nickname());
            msg.setMsg_id(info.getEnvelope_id());
            msg.setIs_system(1);
            msg.setTo_type(info.getFrom_type());
            msg.setTo_account_id(info.getFrom_id());
            msg.setDisplay_type(6000);
            msg.setEnvelope_status(info.getStatus());
            msg.setMoney_type(info.getMoney_type());
            msg.setType(6);
            msg.setNickname(user.getNickname());
            message.payload = msg;
            EventBusHelper.post(message);
        }
    }
}
