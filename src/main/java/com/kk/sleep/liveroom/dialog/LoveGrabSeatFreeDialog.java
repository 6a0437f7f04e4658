/*
 * Asks the user to confirm taking a love-room seat and, on confirm, sends the grab request for the
 * room and for the seat index set beforehand. Cancel just closes the dialog. Confirm shows a
 * loading dialog, and either outcome of the request hides it and closes the dialog; success also
 * notifies seatListener.
 */
package com.kk.sleep.liveroom.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.RoomRequestApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.view.MenuDialog;

public class LoveGrabSeatFreeDialog extends BaseLiveDialog implements View.OnClickListener {

	@BindView(R.id.cancel)
	Button mCancel;
	@BindView(R.id.confirm)
	Button mConfirm;
	@BindView(R.id.text)
	TextView mText;

	private Activity activity;
	private int roomId;
	private int seatIndex;

	private RoomRequestApi seatApi = (RoomRequestApi) new RequestFactory(this).create(20);

	private MenuDialog loadingDialog;

	/**
	 * Only an Activity is accepted; it is kept as the context for the success toast.
	 */
	public LoveGrabSeatFreeDialog(Context context, int roomId) {
		super(context);

		if (!(context instanceof Activity)) {
			throw new IllegalStateException("context must be instance of Activity");
		}
		this.activity = (Activity) context;
		this.roomId = roomId;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		View root = LayoutInflater.from(context).inflate(R.layout.dialog_love_participate_candidate, null);
		ButterKnife.bind(this, root);
		setContentView(root);

		mCancel.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.cancel:
				cancel();
				break;

			case R.id.confirm:
				requestSeat();
				break;
		}
	}

	/**
	 * Must be called before confirm is pressed; otherwise seatIndex stays at its default of 0.
	 */
	public void setSeatIndex(int seatIndex) {
		this.seatIndex = seatIndex;
	}

	private void requestSeat() {
		showLoading();
		// Results go to the inline callback below rather than to the dialog itself.
		seatApi.requestLoveSeatGrab(roomId, seatIndex, 0.0F, new HttpRequestHelper.ResultCallback() {
			@Override
			public void onHttpSuccess(Object o, RequestState requestState) {
				handleResult((String) o, requestState);
			}

			public void handleResult(String result, RequestState requestState) {
				// The listener, when one is registered, is told before the dialog closes.
				if (seatListener != null) {
					seatListener.onSeatTaken();
				}
				hideLoading();
				Toast.makeText(activity, "上座成功", Toast.LENGTH_SHORT).show();
				cancel();
			}


			@Override
			public void onHttpFail(int errorNo, String errorMsg, RequestState requestState) {
				hideLoading();
				ErrorHandler.handleError(errorNo, errorMsg);
				cancel();
			}
		}, new RequestState());
	}

	/**
	 * Created on first use and reused for later attempts.
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = DialogHelper.createLoadingDialog(getContext(), SleepApplication.getInstance().getString(R.string.loading));
		}
		loadingDialog.show();
	}

	private void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
