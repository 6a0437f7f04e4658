/*
 * Lets the user spend time capsules to open a paid picture message in the chat, showing the cost
 * and the current balance. newInstance packs the user, message id and cost into arguments that
 * onCreate reads back, and initData sets up the request helper and a background TaskManager. While
 * the open request is pending, the open button spins and closeable blocks leaving through the left
 * tab. On success it updates balances, stores the message, closes itself, has the host
 * ChatActivity send the image address, and queues a background save whose completion is posted on
 * the event bus. A failure with errorType 10013 shows a top-up dialog; other errors go to
 * ErrorHandler.
 */
package com.kk.sleep.message.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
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
import com.kk.sleep.http.api.UserRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.message.MessageConverter;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.User;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.view.MenuDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 打开时间胶囊图片Fragment
 * 
 * 
 */
public class OpenMoneyPictureFragment extends ShowLoadingTitleBarFragment implements TaskCallback, HttpRequestHelper.ResultCallback{

	/**
	 * Serves both as the log tag and as the TaskManager's name.
	 */
	private final static String TAG = OpenMoneyPictureFragment.class.getSimpleName();

	private TextView messageText;
	private TextView myMoneyText;
	private ImageView cancelButton;
	private ImageView openButton;

	private Rotate3dAnimation rotateAnimation;
	
	private UserRequests moneyRequest;
	
	private String messageId;
	/**
	 * Cost in time capsules; being a double, a cost of 2 displays as "2.0" in messageText.
	 */
	private double timeValue;
	private User user;
	private DialogHelper.OnDialogClickListener dialogListener;
	private MenuDialog tipDialog;
	private MessageRepository messageDao;
	private TaskManager backgroundTask;
	/**
	 * False from the tap on the open button until a response arrives; onTabLeftClick ignores the
	 * left tab while it is false.
	 */
	private boolean closeable = true;

	/**
	 * 初始化方法，外界通过这个方法，穿件fragment对象,并传递构造参数
	 */
	public static OpenMoneyPictureFragment newInstance(final User user, String messageId, double timeValue) {
		OpenMoneyPictureFragment rt = new OpenMoneyPictureFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("moneyPicUser", user);
		bundle.putString("messageId", messageId);
		bundle.putDouble("timeValue", timeValue);
		rt.setArguments(bundle);
		return rt;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arg = getArguments();
		// Requires the arguments set by newInstance; a fragment created any other way has no
		// arguments bundle here.
		user = (User) arg.getSerializable("moneyPicUser");
		messageId = arg.getString("messageId");
		timeValue = arg.getDouble("timeValue");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_open_money_picture, container, false);
	}

	@Override
	protected void findView(View view) {
		super.findView(view);
		cancelButton = (ImageView) view.findViewById(R.id.open_picture_cancel_btn);
		openButton = (ImageView) view.findViewById(R.id.open_picture_open_btn);
		messageText = (TextView) view.findViewById(R.id.open_picture_msg_tv);
		myMoneyText = (TextView) view.findViewById(R.id.open_picture_my_money);
	}

	@Override
	protected void initData() {
		super.initData();
		moneyRequest = (UserRequests) getVolleyFactory().create(5);
		messageText.setText(timeValue + "个时间胶囊");
		
		messageDao = MessageRepository.getInstance();
		// Task what 1 saves a MessageSetItem on a background thread; because createTask is given
		// this fragment, the outcome comes back to onSuccess or onFailure below.
		backgroundTask = new TaskManager(TAG, new RunCallback() {
			@Override
			public void run(BackgroundTask task) throws Exception {

				switch (task.what) {
				case 1:
					MessageSetItem msgSet = (MessageSetItem) task.obj1;
					messageDao.saveMessageSet(msgSet);
					break;
				}
			}
		});
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		setOnClickListener(cancelButton);
		setOnClickListener(openButton);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on every resume, so returning from the purse screen opened by the top-up
		// dialog shows the new balance.
		myMoneyText.setText("时间胶囊余额:"+SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance());
	}

	@Override
	public void OnClicked(View v) {
		super.OnClicked(v);
		switch (v.getId()) {
		case R.id.open_picture_cancel_btn:
			runOnTabLeft();
			break;
		case R.id.open_picture_open_btn:
			// Set before the request starts so the user cannot leave while it is in flight.
			closeable = false;
			Analytics.onEvent(mActivity, "V140_userchat_redpacketpicturewindows_clickfillmoneybutton");
			requestOpen();
			break;
		}
	}
	
	@Override
	protected void onTabLeftClick(View v) {
		if(closeable){
			super.onTabLeftClick(v);
		}
	}
	
	private void startRotateAnimation(){
		if(rotateAnimation == null){
			// Built lazily on first use, after layout, so the button's measured size gives a pivot
			// at its centre; the same instance is reused on later taps.
			rotateAnimation = new Rotate3dAnimation(openButton.getWidth()/2.0F, openButton.getHeight()/2.0F, false, 500L);
			rotateAnimation.setFillAfter(true);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
		}
		openButton.startAnimation(rotateAnimation);
	}
	
	private void requestOpen() {
		startRotateAnimation();
		moneyRequest.lookRedPacketImage(messageId, this, new RequestState(1));
	}
	
	/**
	 * Reached only from the response callbacks, which follow requestOpen, so the animation has
	 * already been created by then.
	 */
	private void stopRotateAnimation(){
		rotateAnimation.cancel();
	}

	public void onOpenSuccess(String response, RequestState requestState) {
		stopRotateAnimation();
		// Restored before parsing, so the user can leave even when the response cannot be read.
		closeable = true;
		switch (requestState.requestCode) {
		case 1:
			try {
				// Expects data.result == "success"; any missing key throws JSONException, which is
				// caught below and shown as a server-error toast.
				JSONObject contextObj = new JSONObject(response).getJSONObject("data");
				String result = contextObj.getString("result");

				if ("success".equals(result)) {
					//聊天消息更新
					MessageNetItem msgItem = MessageConverter.parseNetItemWithBalance(contextObj);
					// These balances come from the message item and are overwritten a few lines
					// later by the values in balance_info.
					SleepApplication.getInstance().updateTimeCapsuleBalance(String.valueOf(msgItem.getTime_capsule_balance()));
					SleepApplication.getInstance().updateGoldCoinBalance(String.valueOf(msgItem.getGold_coin_balance()));
					MessageRepository.getInstance().saveMessageByMessageId(msgItem);
					//关闭页面
					runOnTabLeft();
					Analytics.onEvent(mActivity, "V140_userchat_redpacketpicturewindows_clickfillmoneybutton_lookpicture");
					((ChatActivity) mActivity).sendChatMessage(contextObj.getJSONObject("message_info").getJSONObject("body").getString("img_addr"));
					LogUtils.error("chatdebug", "打开图片成功");
					//更新余额
					JSONObject balanceJson = contextObj.getJSONObject("balance_info");
					double timeCapsuleBalance = balanceJson.getDouble("time_capsule_balance");
					double goldCoinBalance = balanceJson.getDouble("gold_coin_balance");
					SleepApplication.getInstance().updateTimeCapsuleBalance(String.valueOf(timeCapsuleBalance));
					SleepApplication.getInstance().updateGoldCoinBalance(String.valueOf(goldCoinBalance));
					//更新"看过图片"消息
					MessageNetItem messageItem = MessageConverter.parseNetItem(contextObj.getJSONObject("look_message_info"));
					// The "looked at picture" message is saved only when look_message_info parses
					// to a non-null item.
					if(messageItem != null){
						MessageSetItem msgSet = new MessageSetItem();
						msgSet.setAccount_id(user.getAccount_id());
						msgSet.setNickname(user.getNickname());
						msgSet.setLogo_thumb_image_addr(user.getLogo_thumb_image_addr());
						msgSet.setMy_id(SleepApplication.getInstance().getAccountId());
						// The new set is stored with both counters at zero, holding only the one
						// parsed message.
						msgSet.setMarkCount(0);
						msgSet.setCount(0);
						List<MessageNetItem> msgs = new ArrayList<MessageNetItem>();
						msgs.add(messageItem);
						msgSet.setMessage_list(msgs);
			            // The save runs off the UI thread; onSuccess then broadcasts the saved
			            // set.
			            BackgroundTask bgTask = backgroundTask.createTask(1, this);                         
			            bgTask.obj1 = msgSet;
			            backgroundTask.submit(bgTask);							
					}

					LogUtils.error("chatdebug", "打开图片成功");
				} else {
					showToast("服务器发生错误，请稍后再试");
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("服务器发生错误，请稍后再试");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpSuccess(Object data, RequestState requestState) {
		onOpenSuccess((String) data, requestState);
	}

	@Override
	public void onHttpFail(int errorType, String errorMsg, RequestState requestState) {
		stopRotateAnimation();
		closeable = true;

		switch (requestState.requestCode) {
		case 1:
			// Only errorType 10013 leads to the top-up dialog, with its own analytics event.
			if(errorType==10013){
				Analytics.onEvent(mActivity, "V140_userchat_redpacketpicturewindows_clickfillmoneybutton_moneynotenough");
				showNotEnoughMoneyDialog();
			}else{
                ErrorHandler.showErrorCode(errorType);
			}
			break;
		}
	}
	
	private void showNotEnoughMoneyDialog(){
		// The dialog and its listener are built once and reused; each button cancels the dialog,
		// and confirm then opens the purse.
		if(tipDialog == null){
			dialogListener = new DialogHelper.OnDialogClickListener(){

				@Override
				public void onComfirmClick(View v) {
					Analytics.onEvent(mActivity, "V110_sendmoney__clickfillinmoney_notenoughmoney_clickrecharge");
					if(tipDialog!=null){
						tipDialog.cancel();
					}
					ActivityNavigator.openMyPurse(mActivity, false);
				}

				@Override
				public void onCancelClick(View v) {
					Analytics.onEvent(mActivity, "V110_sendmoney__clickfillinmoney_notenoughmoney_clickcancel");
					if(tipDialog!=null){
						tipDialog.cancel();
					}
				}
				
			};
			tipDialog = DialogHelper.createAlertDialog(mActivity, "提示", "您的时间胶囊余额不足，请尽快充值哟~", null, null, dialogListener);
			DialogHelper.setButtonTexts(tipDialog, "马上充值", "残忍拒绝");
		}
		tipDialog.show();
	}

    
	@Override
	public void onSuccess(BackgroundTask task) {
	
        switch (task.what) {

        case 1:
            // Sends EventMessage 36 with the saved MessageSetItem as payload, so other screens
            // learn of the new message only after it is saved.
            EventMessage event = new EventMessage(36);
            event.payload = task.obj1;
            EventBusHelper.post(event);
            LogUtils.debug(TAG, "BG_SAVE_MONEY_OPEN_MSG onTaskSuccess");            
            break;
        }
	}

	@Override
	public void onFailure(BackgroundTask task) {
        switch (task.what) {
        case 1:
            // A failed save is only logged; the user is not told.
            LogUtils.debug(TAG, "BG_SAVE_MONEY_OPEN_MSG onTaskFail e="+task.error);
            break;
        }
	}
}
