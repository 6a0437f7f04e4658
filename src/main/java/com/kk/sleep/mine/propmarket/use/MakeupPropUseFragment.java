/*
 * Runs the use action for one prop taken from the arguments bundle and then closes the host
 * activity, picking the action by use_type. Types 1 and 2 enable or disable the prop depending on
 * its status, and 5 opens a nickname dialog whose confirmation sends a rename request. Type 6
 * sends a set-use request, and 7 posts a recommend card call through PropAPI. propRequest replies
 * return through onHttpSuccess and onHttpFail, where the RequestState code given with each request
 * chooses the branch. That branch toasts, stores attire data, posts events and sets the activity
 * result with a trimmed prop under "handled_prop_info". Work begins in initData, so the prop must
 * be read in onCreate first.
 */
package com.kk.sleep.mine.propmarket.use;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.PropAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.model.AttireInfo;
import com.kk.sleep.model.PropInfoData;
import com.kk.sleep.model.PropRecommedCardRequest;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.view.ModifyNicknameDialog;

import org.json.JSONObject;

public class MakeupPropUseFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback, ModifyNicknameDialog.NicknameDialogListener {

	private final static String TAG = MakeupPropUseFragment.class.getSimpleName();

	private PropInfoData.PropInfo propInfo;

	private SleepQueryApi propRequest;
	private PropAPI propApi;

	private ModifyNicknameDialog dialog; //dialog for modify nickname
	private String nickname;

	/**
	 * The prop is stored as Serializable under "prop_info", the key onCreate reads back.
	 */
	public static Fragment newInstance(PropInfoData.PropInfo propInfo) {
		Fragment f = new MakeupPropUseFragment();
		Bundle args = new Bundle();
		args.putSerializable("prop_info", propInfo);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			propInfo = (PropInfoData.PropInfo) bundle.getSerializable("prop_info");
		}
		// super.onCreate runs in both branches, as every fragment's onCreate must. Without a prop,
		// a toast is shown and the activity is finished.
		if (propInfo == null) {
			super.onCreate(savedInstanceState);
			showToast("道具信息不足");
			mActivity.finish();
		}
		else {
			super.onCreate(savedInstanceState);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_default_use_prop, container, false);
	}

	@Override
	protected void findView(View parent) {
		super.findView(parent);
	}

	@Override
	protected void initData() {
		super.initData();
		// propRequest serves types 1, 2, 5 and 6 and answers through this fragment's callback
		// methods; propApi serves type 7.
		propRequest = (SleepQueryApi) getVolleyFactory().create(3);
		propApi = RetrofitServiceProvider.getService(PropAPI.class);
		// The action starts as soon as data is ready, with no user step except the rename dialog.
		// Without a prop the activity is already closing (see onCreate).
		if (propInfo != null) {
			startUseProp();
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
	}

	private void startUseProp() {

		// The checks are separate ifs but test different values, so at most one action starts, and
		// any other use_type starts none.
		if (propInfo.getUse_type() == 1
				|| propInfo.getUse_type() == 2) {

			int userId = SleepApplication.getInstance().getAccountId();

			int propId = propInfo.getProp_id();

			// status 0 未启用
			if (propInfo.getStatus() == 0) {
				showLoading(getResources().getString(R.string.prop_using_str), false);
				RequestState state = new RequestState(256);
				propRequest.enableProp(userId, propId, this, state);
			}
			else {
				showLoading(getResources().getString(R.string.prop_canceling_str), false);
				RequestState state = new RequestState(0);
				propRequest.disableProp(userId, propId, this, state);
			}
		}

		/* 改名卡 */
		if (propInfo.getUse_type() == 5) {
			dialog = ModifyNicknameDialog.create(mActivity, 0);
			dialog.setListener(this);
			dialog.show();
			// Any dismissal finishes the activity, including the dismiss after a successful rename
			// in handleResult.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mActivity.finish();
				}
			});
		}

		if (propInfo.getUse_type() == 6) {
			showLoading(getResources().getString(R.string.prop_using_str), false);
			RequestState state = new RequestState(258);
			propRequest.setPropUse(propInfo.getProp_id(), this, state);
		}

		if (propInfo.getUse_type() == 7) {
			showLoading(getResources().getString(R.string.prop_using_str), false);
			PropRecommedCardRequest request = new PropRecommedCardRequest();
			request.room_id = 0;
			// The activity is closed on both success and error after hiding the loading view, and
			// no result is set for this type.
			propApi.useRecommendCard(request)
			.enqueue(new ResponseCallback<ObjectResult>() {
				
				@Override
				protected void onSuccess(ObjectResult result) {
					hideLoading();
					mActivity.finish();
				}
				
				@Override
				protected boolean interceptError(BaseError error) {
					hideLoading();
					mActivity.finish();
					return false;
				}
			});
		}
	}

	@Override
	public void onHttpSuccess(Object result, RequestState state) {
		handleResult((String) result, state);
	}

	@Override
	public void onHttpFail(int errorCode, String errorMsg, RequestState state) {
		hideLoading();

		// Enable (256) and disable (0) failures show a toast and finish with result -2. A rename
		// failure (257) only reports the error and leaves the dialog open. Any other code, 258
		// included, finishes with -2 and no toast.
		switch (state.requestCode) {
			case 256:
				LogUtils.d(TAG, "HTTP_PROP_ATTIRE sunccess errorCode=" + errorCode);
				showToast(R.string.prop_use_fail_str);
				mActivity.setResult(-2);
				mActivity.finish();
				break;

			case 0:
				LogUtils.d(TAG, "HTTP_CANCEL_ATTIRE sunccess errorCode=" + errorCode);
				showToast(R.string.prop_cancel_fail_str);
				mActivity.setResult(-2);
				mActivity.finish();
				break;
			case 257:
				ErrorHandler.handleError(errorCode, errorMsg);
				break;
			default:
				mActivity.setResult(-2);
				mActivity.finish();
				break;
		}
	}

	public void handleResult(String result, RequestState state) {
		// The loading view is hidden first for every code, before any branch runs.
		hideLoading();
		switch (state.requestCode) {

			case 256:
				LogUtils.d(TAG, "HTTP_PROP_ATTIRE sunccess data=" + result);
				showToast(R.string.prop_use_success_str);
				saveAttireInfo(propInfo.getType(), result);
				Intent intent = new Intent();
				// The result is a fresh PropInfo holding only the id, type, use_type and new
				// status, so the caller sees status 1 after enabling and 0 after disabling. This
				// local shadows the field, which is why the field is read through this.
				PropInfoData.PropInfo propInfo = new PropInfoData.PropInfo();
				propInfo.setProp_id(this.propInfo.getProp_id());
				propInfo.setType(this.propInfo.getType());
				propInfo.setUse_type(this.propInfo.getUse_type());
				propInfo.setStatus(1); //set status used
				intent.putExtra("handled_prop_info", propInfo);
				mActivity.setResult(Activity.RESULT_OK, intent);
				mActivity.finish();
				break;

			case 0:
				LogUtils.d(TAG, "HTTP_CANCEL_ATTIRE sunccess data=" + result);
				showToast(R.string.prop_cancel_success_str);
				saveAttireInfo(this.propInfo.getType(), result);
				Intent resultIntent = new Intent();
				PropInfoData.PropInfo prop = new PropInfoData.PropInfo();
				prop.setProp_id(this.propInfo.getProp_id());
				prop.setType(this.propInfo.getType());
				prop.setUse_type(this.propInfo.getUse_type());
				prop.setStatus(0); //set status not used
				resultIntent.putExtra("handled_prop_info", prop); 
				mActivity.setResult(Activity.RESULT_OK, resultIntent);
				mActivity.finish();
				break;
			case 257:
				// Dismissing here also fires the onDismiss listener set in startUseProp, which
				// finishes the activity.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				showToast("昵称修改成功");
				Intent resultIntent1 = new Intent();
				resultIntent1.putExtra("handled_prop_info", this.propInfo);
				EventMessage message = new EventMessage(68);
				// The name saved by onConfirm is posted with event code 68 and written to the
				// current user. The result returns the original prop unchanged.
				message.payload = nickname;
				EventBusHelper.post(message);
				SleepApplication.getInstance().getCurrentUser().setNickname(nickname);
				mActivity.setResult(Activity.RESULT_OK, resultIntent1);
				mActivity.finish();
				break;
			// The use type 6 reply follows the enable branch, storing the attire data and
			// returning status 1.
			case 258:
				showToast(R.string.prop_use_success_str);
				saveAttireInfo(this.propInfo.getType(), result);
				Intent starAvatarIntent = new Intent();
				PropInfoData.PropInfo starPropInfo = new PropInfoData.PropInfo();
				starPropInfo.setProp_id(this.propInfo.getProp_id());
				starPropInfo.setType(this.propInfo.getType());
				starPropInfo.setUse_type(this.propInfo.getUse_type());
				starPropInfo.setStatus(1); //set status used
				starAvatarIntent.putExtra("handled_prop_info", starPropInfo);
				mActivity.setResult(Activity.RESULT_OK, starAvatarIntent);
				mActivity.finish();
				break;
			default:
				mActivity.finish();
				break;
		}

	}
	
	/**
	 * Expects a JSON object whose "data" value parses as AttireInfo, which replaces the app's
	 * attire info. Type 2 also posts the headwear icon URL with event code 39. Any exception, such
	 * as bad JSON, a missing key or absent headwear, is only logged, so the caller still reports
	 * success.
	 */
	private void saveAttireInfo(int type, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String attireData = jsonObject.getString("data");
			AttireInfo attireInfo = HttpRequestHelper.parseJson(attireData, AttireInfo.class);

			SleepApplication.getInstance().updateAttireInfo(attireInfo);
			if (type == 2) {
				EventMessage message = new EventMessage(39);
				message.payload = attireInfo.getHeadwear().getIcon_url();
				EventBusHelper.post(message);
			}
		} catch (Exception e) {
			LogUtils.d(TAG, "get gift list failed e=" + e);
		}
	}

	@Override
	public void onConfirm(String name) {
		// Kept in the field because the code 257 success branch needs the name after the reply
		// arrives.
		nickname = name;

		showLoading("改名中...", false);
		propRequest.updateNicknameOnline(SleepApplication.getInstance().getAccountId(), nickname, this, new RequestState(257));

	}

	@Override
	public void onCancel() {
		dialog.dismiss();
		mActivity.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels PropAPI calls still pending from use type 7 once the fragment is destroyed.
		RetrofitServiceProvider.cancelRequests(propApi);
	}
}
