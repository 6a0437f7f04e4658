/*
 * Asks for confirmation in a race room. The cancel image just closes the dialog. The confirm image
 * sends a cancelHost request for the room and, on success, updates the app's red bean balance from
 * the response before closing. The room id travels in the arguments bundle from newInstance to
 * onViewCreated, where the API service is also obtained. onDestroyView cancels that service's
 * requests, so no callback dismisses a dialog whose views are gone.
 */
package com.kk.sleep.liveroom.dialog.race;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.common.dialog.BaseDialog;
import com.kk.sleep.common.dialog.ViewHolder;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.RaceGameAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.model.chatroom.RaceBetRequest;
import com.kk.sleep.model.chatroom.RaceBetResponse;

public class CancelRaceMasterConfirmDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.race_cancel_master_cancel_iv)
    ImageView raceCancelMasterCancelIv;
    @BindView(R.id.race_cancel_master_sure_iv)
    ImageView raceCancelMasterSureIv;

    private RaceGameAPI raceGameApi;

    private int roomId;

    @Override
    public int getLayoutId() {
        return R.layout.race_cancel_master_confirm_dialog;
    }

    @Override
    public void convert(ViewHolder holder, BaseDialog dialog) {

    }

    /**
     * Call this rather than the constructor, since onViewCreated reads roomId from the arguments
     * set here; setShowBottom and setMargin are applied before the dialog is shown.
     */
    public static CancelRaceMasterConfirmDialog newInstance(int roomId) {
        CancelRaceMasterConfirmDialog dialog = new CancelRaceMasterConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("roomId", roomId);
        dialog.setArguments(bundle);
        dialog.setShowBottom(true);
        dialog.setMargin(60);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        raceGameApi = RetrofitServiceProvider.getService(RaceGameAPI.class);
        roomId = getArguments().getInt("roomId");
        raceCancelMasterCancelIv.setOnClickListener(this);
        raceCancelMasterSureIv.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RetrofitServiceProvider.cancelRequests(raceGameApi);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.race_cancel_master_cancel_iv:
                dismiss();
                break;
            case R.id.race_cancel_master_sure_iv:
                // The request body carries only roomId. On success the returned red_bean value is
                // passed to SleepApplication before the dialog closes.
                raceGameApi.cancelHost(new RaceBetRequest(roomId))
                        .enqueue(new ResponseCallback<ObjectResult<RaceBetResponse>>() {
                            @Override
                            protected void onSuccess(ObjectResult<RaceBetResponse> result) {
                                SleepApplication.getInstance().updateRedBeanBalance(result.data.red_bean);
                                CancelRaceMasterConfirmDialog.this.dismiss();
                            }

                            @Override
                            protected boolean interceptError(BaseError e) {
                                return false;
                            }
                        });
                break;
        }
    }
}
