/*
 * Shows a received red envelope and lets the user open it. Tapping the open button starts an
 * endless 3D spin on the button and sends the take request. onHttpSuccess passes the response to
 * handleOpenResponse. On "success" it builds a message-set record for the sender and submits a
 * background task that saves the record and adds the received amount. It then adds the envelope's
 * time_capsule to the user's balance and asks ShowEnvelopActivity to switch to the detail
 * fragment. Any other result shows a toast and closes the screen, and a finished background save
 * posts an event carrying the saved record.
 */
package com.kk.sleep.packets;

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
import com.kk.sleep.base.ui.Rotate3dAnimation;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.UserRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.message.MessageConverter;
import com.kk.sleep.model.EnvelopeData.EnvelopeItem;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShowPacketsFragment extends ShowLoadingTitleBarFragment implements
		TaskCallback, HttpRequestHelper.ResultCallback {

	private static final String TAG = ShowPacketsFragment.class.getSimpleName();

	/**
	 * Set only from a saved state; a non-null value means the fragment is being restored.
	 */
	private String envelopeId = null;

	/**
	 * 开红包，关闭红包
	 */
	private ImageView cancelBtn, openBtn;

	/**
	 * 页面中的TextView
	 */
	private TextView fromNameView, msgView;


	/**
	 * 页面中用到的ImageView
	 */
	private CircleImageView fromFaceImage;


	/**
	 * 收到的红包
	 */
	private EnvelopeItem envelopeItem;

	/**
	 * 开红包时的旋转动画
	 */
	private Rotate3dAnimation rotateAnimation;

	/**
	 * 后台任务，保存到数据库
	 */
	private TaskManager backgroundTaskRunner;

	/**
	 * 网络请求类
	 */
	private UserRequests volleyRequest;

	public static ShowPacketsFragment newInstance(EnvelopeItem item) {
		ShowPacketsFragment fragment = new ShowPacketsFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("TO_SHOW_ENVELOPE", item);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a restore the arguments are not read. The result is either an id, which finishes the
		// activity, or no id, which falls into the null check below.
		if (savedInstanceState != null) {
			envelopeId = savedInstanceState.getString("show_envelop_id");
			if (envelopeId != null) {
				mActivity.finish();
				return;
			}
		} else {
			envelopeItem = getArguments().getParcelable("TO_SHOW_ENVELOPE");
		}
		// Both values are null when the arguments lacked the item or a restored state lacked the
		// id; either way the user is told and the screen closes.
		if (envelopeItem == null && envelopeId == null) {
			showToast("显示红包失败,请稍后重试");
			mActivity.finish();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (envelopeItem != null) {
			outState.putString("show_envelop_id", envelopeItem.getEnvelope_id());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_show_packet, container, false);
	}

	@Override
	protected void findView(View view) {
		super.findView(view);
		cancelBtn = (ImageView) view.findViewById(R.id.show_packet_cancel_btn);
		openBtn = (ImageView) view.findViewById(R.id.show_packet_open_btn);

		fromFaceImage = (CircleImageView) view
				.findViewById(R.id.show_packet_face_img);
		fromNameView = (TextView) view.findViewById(R.id.show_packet_name_tv);
		msgView = (TextView) view.findViewById(R.id.show_packet_msg_tv);


	}

	@Override
	protected void initData() {
		super.initData();

		// A null item means onCreate already closed the screen. In that case volleyRequest and
		// backgroundTaskRunner stay unset, even though OnClicked and handleOpenResponse use them.
		if (envelopeItem == null) {
			return;
		}
		volleyRequest = (UserRequests) getVolleyFactory().create(5);
		// Tasks created from this runner run the callback below off the main path. This fragment,
		// as the TaskCallback, then receives onSuccess or onFailure. Only task code 1 does any
		// work.
		backgroundTaskRunner = new TaskManager(TAG, new RunCallback() {

			@Override
			public void run(BackgroundTask task) throws Exception {
				switch (task.what) {
				case 1:
					MessageRepository repository = MessageRepository.getInstance();
					MessageSetItem msgInfo = (MessageSetItem) task.obj1;
					int fromId = task.para1;
					// obj2 must hold a Float; handleOpenResponse stores a float cast from the
					// response, which autoboxes to Float, so this unboxing succeeds.
					float takeValue = (Float) task.obj2;
					// The record is saved first, then the received amount is added for the current
					// account against the sender id carried in para1.
					repository.saveMessageSet(msgInfo);
					repository.addGold(
							SleepApplication.getInstance().getAccountId(),
							fromId, takeValue);
					break;
				}
			}

		});
		LogUtils.debug(TAG, "into initData mEnvelopeItem=" + envelopeItem);
		fromNameView.setText(envelopeItem.getFrom_nickname());
		msgView.setText(envelopeItem.getMessage());
		ImageLoader.getInstance().displayImage(
				envelopeItem.getFrom_logo_thumb_image_addr(), fromFaceImage,
				DisplayImageOptionsHolder.getDefaultAvatarOptions());

	}

	@Override
	protected void setListener() {
		super.setListener();
		setOnClickListener(cancelBtn);
		setOnClickListener(openBtn);
	}

	@Override
	public void OnClicked(View v) {
		super.OnClicked(v);
		switch (v.getId()) {
		case R.id.show_packet_cancel_btn:
			// overridePendingTransition after finish applies the zoom animations to this exit.
			mActivity.finish();
			mActivity.overridePendingTransition(R.anim.packet_zoomin,
					R.anim.packet_zoomout);
			break;
		case R.id.show_packet_open_btn:
			Analytics.onEvent(
					mActivity,
					"V110_sleepchat__clickreceivemoney_unpackmoney");
			this.requestOpenEnvelope(envelopeItem.getEnvelope_id());
			break;
		}
	}

	private void startOpenAnimation() {
		// The animation is built once and then reused. Its pivot is half the button's width and
		// height, which are only real after layout; a 200x200 button spins about (100, 100). It
		// repeats forever until stopOpenAnimation cancels it.
		if (rotateAnimation == null) {
			rotateAnimation = new Rotate3dAnimation(
					openBtn.getWidth() / 2.0f, openBtn.getHeight() / 2.0f, false,
					500L);
			rotateAnimation.setFillAfter(true);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
		}
		openBtn.startAnimation(rotateAnimation);
	}

	private void requestOpenEnvelope(String takeId) {
		startOpenAnimation();

		// Request code 1 tags this call, so handleOpenResponse and onHttpFail act only on case 1.
		RequestState state = new RequestState(1);
		volleyRequest.takeRedEnvelope(takeId, this, state);
	}

	private void stopOpenAnimation() {
		// startOpenAnimation always runs before the request is sent, so rotateAnimation is set by
		// the time a response or failure for that request arrives.
		rotateAnimation.cancel();
	}

	public void handleOpenResponse(String responseData,
			RequestState state) {
		stopOpenAnimation();
		switch (state.requestCode) {
		case 1:
			String result = null;
			// The body must have a data object with result, message_info and get_gold_coin. result
			// is assigned before the other fields are read, so an exception after that point still
			// counts as success below, but without the background save.
			try {
				JSONObject rp = new JSONObject(responseData)
						.getJSONObject("data");
				result = rp.getString("result");
				if ("success".equals(result)) {
					MessageNetItem msgNetInfo = MessageConverter
							.parseNetItem(rp.getJSONObject("message_info"));
					MessageSetItem info = new MessageSetItem();
					// The record is keyed to the sender, with both counts at zero, and holds only
					// the single message the server returned.
					info.setAccount_id(envelopeItem.getFrom_account_id());
					info.setLogo_thumb_image_addr(envelopeItem
							.getFrom_logo_thumb_image_addr());
					info.setMy_id(SleepApplication.getInstance().getAccountId());
					info.setNickname(envelopeItem.getFrom_nickname());
					info.setMarkCount(0);
					info.setCount(0);
					List<MessageNetItem> rpList = new ArrayList<MessageNetItem>();
					rpList.add(msgNetInfo);
					info.setMessage_list(rpList);
					BackgroundTask task = backgroundTaskRunner
							.createTask(1, this);
					task.obj1 = info;
					task.para1 = envelopeItem.getFrom_account_id();
					// Example: a get_gold_coin of 2.5 is read as a double, cast to float 2.5 and
					// autoboxed to a Float for the task.
					task.obj2 = (float) rp.getDouble("get_gold_coin");
					backgroundTaskRunner.submit(task);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.debug(TAG, "parse result failed e=" + e);
			}
			// The check is made again outside the try, so both a non-success result and a parse
			// failure lead to the toast and closing the screen.
			if ("success".equals(result)) {
				// The balance is updated before the switch. The switch casts mActivity to
				// ShowEnvelopActivity, so this fragment only works inside that activity.
				updateTimeCapsuleBalance();
				((ShowEnvelopActivity) mActivity).showPacketsDetailFragment(
						this, envelopeItem);
			} else {
				showToast("拆红包失败，请稍后重试");
				mActivity.finish();
			}
			break;
		}

	}

	private void updateTimeCapsuleBalance() {
		try {
			// The sum is turned back into a float, so binary rounding reappears in the stored
			// string; for example, 1.5 plus 2.0 stores "3.5". Any exception is only logged and
			// leaves the balance unchanged.
			BigDecimal bigValue = new BigDecimal(envelopeItem.getTime_capsule());
			BigDecimal bigOriValue = new BigDecimal(SleepApplication
					.getInstance().getCurrentUser().getTime_capsule_balance());
			String newValue = String.valueOf(bigValue.add(bigOriValue)
					.floatValue());
			SleepApplication.getInstance().updateTimeCapsuleBalance(newValue);
			LogUtils.debug(TAG, "call update updateGoldCoin with newValue = "
					+ newValue + ",takeValue=" + bigValue + ",oriValue="
					+ bigOriValue);
		} catch (Exception e) {
			LogUtils.debug(TAG, "addLeftTimeCapsule meet exception e=" + e);
		}
	}

	/**
	 * 接口:http连接失败
	 */
	@Override
	public void onHttpFail(int error_code, String error_msg,
			RequestState state) {
		// The spin stops for every failed request, while the error message is shown only for
		// request code 1.
		stopOpenAnimation();
		switch (state.requestCode) {
		case 1:
			ErrorHandler.handle(error_code, "打开红包失败，请稍后重试");
			break;
		}
	}

	/**
	 * 接口:http连接成功
	 */
	@Override
	public void onHttpSuccess(Object response, RequestState state) {
		// The response is cast to String, the raw JSON body that handleOpenResponse parses.
		handleOpenResponse((String) response, state);
	}

	@Override
	public void onSuccess(BackgroundTask task) {
		switch (task.what) {
		case 1:
			// The saved MessageSetItem becomes the event payload. This happens only after the
			// database write has finished.
			EventMessage eventMsg = new EventMessage(22);
			eventMsg.payload = task.obj1;
			EventBusHelper.post(eventMsg);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(BackgroundTask task) {
		switch (task.what) {
		case 1:
			// A failed save is only logged; the balance change and the switch to the detail screen
			// have already happened.
			LogUtils.error(TAG, "save take enevelope info to db failed");
			break;
		}
	}

}
