/*
 * Adapts BaseSendEnvelopeFragment to a group: it takes the group id from the arguments, caps the
 * count at 30, sends through the group request and handles a successful send. initSubclass must
 * run before sendEnvelope, since it sets groupId and creates groupApi. On success, the reply
 * updates the app-wide time capsule balance and is posted on the event bus with code 89, and then
 * the host activity closes.
 */
package com.kk.sleep.group.ui;

import android.os.Bundle;

import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.envelope.BaseSendEnvelopeFragment;
import com.kk.sleep.http.api.SearchRequestApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.GroupMsg;
import com.kk.sleep.model.SendGroupEnvelopeResponse;
import com.kk.sleep.utils.JsonUtils;

public class GroupSendEnvelopeFragment extends BaseSendEnvelopeFragment {

    private SearchRequestApi groupApi;
    private int groupId;

    public static GroupSendEnvelopeFragment newInstance(int groupId) {
        Bundle args = new Bundle();
        // Stored under key_group_id, the key initSubclass reads back.
        args.putInt("key_group_id", groupId);
        GroupSendEnvelopeFragment fragment = new GroupSendEnvelopeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initSubclass() {
        Bundle bundle = getArguments();
        groupId = bundle.getInt("key_group_id");

        groupApi = (SearchRequestApi) getVolleyFactory().create(19);
    }

    @Override
    public int getMaxCount() {
        return 30;
    }

    @Override
    public void sendEnvelope(float amount, int count, String words,
                             HttpRequestHelper.ResultCallback<String> callback, RequestState requestState) {
        // Reorders the base class's values into the API's order: group id, words, count, then
        // amount.
        groupApi.requestFactionEnvelope(groupId, words, count, amount, callback, requestState);
    }

    @Override
    public void onSendSuccess(String data) {
        SendGroupEnvelopeResponse sendGroupEnvelopeResponse = JsonUtils.parseJson
                (data, SendGroupEnvelopeResponse.class);
        // The balance is stored as a string made from the reply's time_capsule value; the same
        // data object then becomes the event payload.
        SleepApplication.getInstance().updateTimeCapsuleBalance(String.valueOf(sendGroupEnvelopeResponse.getData()
                .getTime_capsule()));

        GroupMsg groupMsg = sendGroupEnvelopeResponse.getData();

        EventMessage message = new EventMessage(89);
        message.payload = groupMsg;
        EventBusHelper.post(message);

        // Closes the host activity, so one successful send ends this screen.
        getActivity().finish();
    }
}
