/*
 * Square-specific send screen: initSubclass builds the API client, sendEnvelope passes the sum,
 * count and description to the square endpoint, and on success the stored time-capsule balance is
 * refreshed, the returned message is posted on the event bus and the hosting activity is closed.
 */
package com.kk.sleep.square.envelope;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.envelope.BaseSendEnvelopeFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.SleepRecordApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.SendEnvelopeResponse;
import com.kk.sleep.model.SquareMsg;
import com.kk.sleep.utils.JsonUtils;

/**
 * 功        能：广场发红包界面
 */
public class SquareSendEnvelopeFragment extends BaseSendEnvelopeFragment {

    private SleepRecordApi volleyApi;

    public static SquareSendEnvelopeFragment newInstance() {
        return new SquareSendEnvelopeFragment();
    }

    @Override
    public void initSubclass() {
        // volleyApi stays null until this runs, so it must be called before sendEnvelope.
        volleyApi = (SleepRecordApi) getVolleyFactory().create(10);
    }

    @Override
    public void sendEnvelope(float sum, int count, String desc, HttpRequestHelper.ResultCallback<String> callback, RequestState state) {
        volleyApi.sendRedEnvelopeSquare(sum, count, desc, this, state);
    }

    @Override
    public void onSendSuccess(String response) {
        // The response's data object is used twice: its time_capsule field updates the application
        // balance, and the object itself becomes the event payload. The code assumes the data
        // object is present.
        SendEnvelopeResponse entity = JsonUtils.parseJson(response, SendEnvelopeResponse.class);
        SleepApplication.getInstance().updateTimeCapsuleBalance(String.valueOf(entity.getData().getTime_capsule()));

        // 发送SquareMsg消息
        SquareMsg squareMsg = entity.getData();
        EventMessage message = new EventMessage(58);
        message.payload = squareMsg;
        EventBusHelper.post(message);

        getActivity().finish();
    }
}
