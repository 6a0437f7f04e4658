/*
 * Lets the user pay time capsules to open one private photo sent by another user. onCreate reads
 * the owner, photo id and price, and initData builds the request API and a background TaskManager.
 * Tapping open clears canOpen, spins the open button and sends the request. A successful reply
 * closes the page, updates both balances, shows the photo in GalleryActivity and saves the
 * returned message in the background, then onSuccess posts it on the event bus. A failed reply
 * maps known error codes to a toast or to the recharge dialog.
 */
package com.kk.sleep.Gallery.ui.secretphoto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.Gallery.ui.GalleryActivity;
import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.Rotate3dAnimation;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.message.MessageConverter;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.PrivacyPhotoInfo;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.view.MenuDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开私密照：点击后开始旋转动画并请求打开，余额不足时弹出充值对话框，
 * 打开成功后关闭此界面
 */
public class OpenSecretPhotoFragment extends ShowLoadingTitleBarFragment implements TaskCallback, HttpRequestHelper.ResultCallback<String> {
	private static final String TAG = OpenSecretPhotoFragment.class.getSimpleName();

	private ImageView cancelButton;
	private ImageView openButton;
    private TextView messageText, moneyText;
    private Rotate3dAnimation rotateAnimation;//旋转动画效果
	private User user;//用户
	private String photoId;
	/**
	 * Used only for the price text in initData; the open request itself sends just photoId.
	 */
	private float timeValue = 0;
	private BalanceRequest photoApi;
	//请求进行中时为false
	private boolean canOpen = true;
	private TaskManager taskRunner;
	private MessageRepository messageDb;
	private DialogHelper.OnDialogClickListener dialogListener;
	private MenuDialog dialog;

	/**
	 * The bundle keys here must match the ones onCreate reads, so onCreate expects the fragment to
	 * be built through this method.
	 */
	public static OpenSecretPhotoFragment newInstance(User user, String photoId, float timeValue) {
		OpenSecretPhotoFragment fragment = new OpenSecretPhotoFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("secret_user_data", user);
		bundle.putString("photoId", photoId);
		bundle.putFloat("timeValue", timeValue);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取传递参数
		Bundle bundle = getArguments();
		// user is kept for onHttpSuccess, where its account id, nickname and thumbnail fill the
		// saved message set.
		user = (User) bundle.getSerializable("secret_user_data");
		photoId = bundle.getString("photoId");
		timeValue = bundle.getFloat("timeValue");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_open_secret_photo, container, false);
	}

	@Override
	protected void findView(View view) {
		super.findView(view);
		cancelButton = (ImageView) view.findViewById(R.id.secret_photo_cancel_btn);
		openButton = (ImageView) view.findViewById(R.id.secret_photo_open_btn);
		messageText = (TextView) view.findViewById(R.id.secret_photo_msg_tv);
        moneyText = (TextView) view.findViewById(R.id.secret_photo_my_money);
	}

	@Override
	protected void initData() {
		super.initData();

		// Slot 1 is the BalanceRequest; the private-photo open request goes through it.
		photoApi = (BalanceRequest) getVolleyFactory().create(1);

		//设置固定内容
		messageText.setText(timeValue + "个时间胶囊");

		//消息本地化保存
		messageDb = MessageRepository.getInstance();

		// Task type 1 is shared by run, onSuccess, onFailure and the createTask call in
		// onHttpSuccess.
		taskRunner = new TaskManager(TAG, new RunCallback() {

			@Override
			public void run(BackgroundTask task) throws Exception {

				// obj1 carries the MessageSetItem built in onHttpSuccess; any other task type does
				// nothing.
				switch (task.what) {
					case 1://保存已打开的私密照消息
						MessageSetItem messageSetItem = (MessageSetItem) task.obj1;
						messageDb.saveMessageSet(messageSetItem);
						break;
				}

			}

		});
	}

	@Override
	protected void setListener() {
		super.setListener();
		// Both buttons are handled in onClick.
		setOnClickListener(cancelButton);
		setOnClickListener(openButton);
	}

    /**
     * The balance is read from the current user on every resume rather than once, so a change made
     * while the fragment was paused shows when it returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 显示时间胶囊余额
        moneyText.setText("时间胶囊余额:" + SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.secret_photo_cancel_btn:
                runOnTabLeft();
                break;
            case R.id.secret_photo_open_btn:
                // Ignoring taps while a request is in flight stops a second open request and a
                // second charge from being sent.
                if (!canOpen) {
                    break;
                }
                Analytics.onEvent(mActivity, "V150_sleephomepage_userclicknoopenprivatepicture_clickfillmoneybutton");
				// While canOpen is false, onLoadingShown skips the base loading view, and the
				// spinning open button shows progress instead. Both onHttpSuccess and onHttpFail set it
				// back to true.
				canOpen = false;
                //发起请求,同时开启动画
                requestOpen();
                break;
            default:
                break;
        }

    }

	@Override
	protected void onLoadingShown(View view) {
		// Passing the call on only while no open request is running keeps the base loading view
		// from appearing over the spinning button.
		if(canOpen) {
			super.onLoadingShown(view);
		}
	}

	/**
	 * 开始旋转动画
	 */
	private void startRotateAnimation() {

            // The animation is built once and reused on later taps. Its pivot is half the button's
            // width and height, so a 120 by 80 pixel button spins about (60, 40).
            if(null == rotateAnimation) {
                rotateAnimation = new Rotate3dAnimation(openButton.getWidth() / 2.0F, openButton.getHeight() / 2.0F, false, 500L);
                rotateAnimation.setFillAfter(true);
                // It spins until onHttpSuccess or onHttpFail cancels it.
                rotateAnimation.setRepeatCount(Animation.INFINITE);
            }
            openButton.startAnimation(rotateAnimation);

	}

	/**
	 * 请求打开私密照
	 */
	private void requestOpen() {

		startRotateAnimation();
		// Request type 1 routes the reply to case 1 in onHttpSuccess and onHttpFail.
		RequestState requestParams = new RequestState(1);
		// The reply comes back to onHttpSuccess or onHttpFail with this RequestState.
		photoApi.openPrivacyPhoto(this, requestParams, String.valueOf(photoId));
	}

	private void stopRotateAnimation() {
		// Cancelling is what ends the infinitely repeating spin.
		rotateAnimation.cancel();
	}

	@Override
	public void onHttpSuccess(String responseString, RequestState requestParams) {
		//停止旋转动画
		stopRotateAnimation();

		// Reset before parsing, so a malformed reply still lets the user tap open again.
		canOpen = true;

		switch (requestParams.requestCode) {
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					JSONObject dataInfo = jsonObject.getJSONObject("data");

					String result = dataInfo.getString("result");
					// Any result other than "success" gets the same generic error toast as a parse
					// failure.
					if ("success".equals(result)) {
						//将照片信息解析出来，执行调用大图模式动画
						String photoInfo = dataInfo.getString("privacy_photo_info");
						PrivacyPhotoInfo info = HttpRequestHelper.parseJson(photoInfo, PrivacyPhotoInfo.class);

						//删除此页面，执行大图模式
						runOnTabLeft();

						//打开后，更新余额
						JSONObject balanceJson = dataInfo.getJSONObject("balance_info");
						// The balances arrive as numbers and are stored as text, so a balance of
						// 12 is saved as "12.0".
						double timeFee = balanceJson.getDouble("time_capsule_balance");
						double goldFee = balanceJson.getDouble("gold_coin_balance");

						//更新时间胶囊和金币余额
						SleepApplication.getInstance().updateTimeCapsuleBalance(String.valueOf(timeFee));
						SleepApplication.getInstance().updateGoldCoinBalance(String.valueOf(goldFee));

						((GalleryActivity)mActivity).showPrivacyPhoto(info);

						//更新数据库、以及会话列表身上此信息
						MessageNetItem item = MessageConverter.parseNetItem(dataInfo.getJSONObject("message_info"));
						// The message is optional; only when parseNetItem returns an item is a
						// message set built and saved.
						if (null != item) {
							// The set wraps the single returned message under the photo owner's
							// account, nickname and thumbnail, with the current account as my_id
							// and both counters at zero.
							MessageSetItem messageSetItem = new MessageSetItem();
							messageSetItem.setAccount_id(user.getAccount_id());
							messageSetItem.setNickname(user.getNickname());
							messageSetItem.setLogo_thumb_image_addr(user.getLogo_thumb_image_addr());
							messageSetItem.setMy_id(SleepApplication.getInstance().getAccountId());
							messageSetItem.setMarkCount(0);
							messageSetItem.setCount(0);

							List<MessageNetItem> list = new ArrayList<MessageNetItem>();
							list.add(item);

							messageSetItem.setMessage_list(list);
							// The database write runs in the background; the result arrives in
							// onSuccess or onFailure.
							BackgroundTask runner = taskRunner.createTask(1, this);
							runner.obj1 = messageSetItem;
							taskRunner.submit(runner);
						}
						LogUtils.e(TAG, "打开图片成功");

					} else {
						showToast("服务器发生错误，请稍后再试");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("服务器发生错误，请稍后再试");
				}
				break;
		}
	}

	@Override
	public void onHttpFail(int errorCode, String errorMessage, RequestState reqParams) {
		//停止旋转动画
		stopRotateAnimation();

		canOpen = true;

		// Only request type 1 is handled; other request codes are ignored.
		switch (reqParams.requestCode) {
			case 1: {
				switch(errorCode){
					case 10006://私密照不存在
						showToast("私密照不存在");
						break;
					case 10013://时间胶囊余额不足，弹出充值对话框
						Analytics.onEvent(mActivity, "V150_sleephomepage_userclicknoopenprivatepicture_clickfillmoneybutton_moneynotenough");
						showRechargeDialog();
						break;
					default:
						// Error codes not named above are handed to ErrorHandler.
						ErrorHandler.handleError(errorCode);
						break;
				}
				break;
			}
		}
	}

	private void showRechargeDialog(){
		// The dialog and its listener are built on the first insufficient-balance failure and
		// reused on later ones.
		if(dialog == null){
			dialogListener = new DialogHelper.OnDialogClickListener() {

				@Override
				public void onComfirmClick(View v) {
					if(dialog != null){
						dialog.cancel();
					}
					// Confirm dismisses the dialog first and then opens the purse screen so the
					// user can recharge.
					ActivityNavigator.openMyPurse(mActivity, false);
				}

				@Override
				public void onCancelClick(View v) {
					if(dialog != null){
						dialog.cancel();
					}
				}
			};
			dialog = DialogHelper.createAlertDialog(mActivity, "提示", "您的时间胶囊余额不足，请尽快充值哟~",null, null, dialogListener);
			DialogHelper.setButtonTexts(dialog, "马上充值", "残忍拒绝");
		}
		dialog.show();
	}

	@Override
	public void onSuccess(BackgroundTask bgTask) {
		switch (bgTask.what) {
		case 1:
			EventMessage message = new EventMessage(18);//收到消息事件
			// Listeners get a one-item list holding the MessageSetItem that was just saved.
			message.payload = java.util.Collections.singletonList(bgTask.obj1);
			EventBusHelper.post(message);
			LogUtils.log(TAG, "BG_SAVE_SECRET_OPEN_MSG onTaskSuccess");
			break;
		}
	}

	@Override
	public void onFailure(BackgroundTask bgTask) {
		switch(bgTask.what){
		case 1:
			// A failed save is only logged; the photo has already been shown, so the user sees
			// nothing.
			LogUtils.log(TAG, "BG_SAVE_SECRET_OPEN_MSG onTaskFail e="+bgTask.error);
			break;
		}
	}
}
