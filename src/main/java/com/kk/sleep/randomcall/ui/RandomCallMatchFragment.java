/*
 * Runs the random-call matching screen while the user waits in a queue. onResume checks the Wi-Fi
 * setting and sends a join request (code 100). Its response supplies any immediate match, socket
 * details, queue counts and tips. Socket match pushes then either start a call after a sound or
 * shrink the waiting counts, and an empty true queue triggers a status request (code 102) whose
 * result can start a call or rejoin. onPause closes the socket and sends a leave request (101),
 * and a connectivity receiver rejoins when the network returns.
 */
package com.kk.sleep.randomcall.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.c_2;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.SleepRankApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.randomcall.socket.MatchSocketClient;
import com.kk.sleep.randomcall.model.MatchRetBean;
import com.kk.sleep.randomcall.model.RandomCallJoinResponse;
import com.kk.sleep.randomcall.model.RandomCallStatusResponse;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.NetworkUtils;
import com.kk.sleep.utils.SoundPlayer;
import com.kk.sleep.utils.VibratorUtil;
import com.kk.sleep.view.AutoScrollTextView;
import com.kk.sleep.view.ConfirmDialog;
import com.kk.sleep.view.RippleLayout;

import java.util.ArrayList;

/**
 * 陌聊匹配页
 */
public class RandomCallMatchFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback {

	/**
	 * Created in initData from the volley factory; carries the join (100), leave (101) and status
	 * (102) requests, all answered through this fragment's callbacks.
	 */
	private SleepRankApi requester;

	/**
	 * Created in initData; onPause only closes it, while onDestroyView detaches its listener and
	 * shuts it down.
	 */
	private MatchSocketClient callManager;

	@BindView(R.id.close)
	View mClose;
	@BindView(R.id.ripple_view)
	RippleLayout mRippleView;
	@BindView(R.id.waiting_count)
	TextView mWaitingCountTextView;
	@BindView(R.id.hint)
	AutoScrollTextView mHint;

	private ConfirmDialog networkErrorDialog;
	private ConfirmDialog exitDialog;
	private ConfirmDialog limitDialog;
	private ConfirmDialog wifiDialog;
	private Runnable updateWaitingTask;
	/**
	 * Displayed count; clamped to zero before display, so extra match pushes cannot show a
	 * negative number.
	 */
	private int queueLength;
	/**
	 * Drives the status check: when it reaches zero, updateWaitingCount sends the status request.
	 */
	private int trueQueueLength;
	private SoundPlayer soundPlayer;
	private int maxRecordTime;
	private String overTimeText;
    /**
     * Filled from every join response and never cleared, so two joins returning 3 tips each give 6
     * entries passed to the call screen.
     */
    private ArrayList<String> tips = new ArrayList<>();

    @Override
	public void onHttpSuccess(Object result, RequestState state) {
		// Requests are expected to return JSON text; dispatchSuccess routes it by request code.
		dispatchSuccess((String) result, state);
	}

	public static RandomCallMatchFragment newInstance() {
		Bundle bundle = new Bundle();
		RandomCallMatchFragment randomCallMatchFragment = new RandomCallMatchFragment();
		randomCallMatchFragment.setArguments(bundle);
		return randomCallMatchFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Keeps the screen on during matching; onDestroyView clears the flag again.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Registered per view and unregistered in onDestroyView, so each registration is paired
		// with one removal.
		registerNetworkReceiver();
		return inflater.inflate(R.layout.fragment_random_call_match, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregisterNetworkReceiver();
		// The listener is cleared before shutdown so a later onFailure cannot open the network
		// dialog for a view that is gone.
		callManager.setStateListener(null);
		callManager.shutdown();
		mHint.stopScroll();
		mRippleView.stopRippleAnimation();
		if (networkErrorDialog != null) {
			networkErrorDialog.dismiss();
		}
		if (exitDialog != null) {
			exitDialog.dismiss();
		}
		if (limitDialog != null) {
			limitDialog.dismiss();
		}

		if (wifiDialog != null) {
			wifiDialog.dismiss();
		}
		if (soundPlayer != null) {
			// Clearing the listener first stops a sound that ends late from opening the call
			// screen.
			soundPlayer.setListener(null);
			soundPlayer.stop();
		}
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each pause closes the socket and leaves the queue; onResume joins again, so every pause
		// and resume cycle rejoins.
		callManager.close();
		requestCancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		checkNetworkAndJoin();
	}

	@Override
	protected void initData() {
		super.initData();
		mClose.setOnClickListener(this);
		mRippleView.startRippleAnimation();

		callManager = new MatchSocketClient();
		callManager.setStateListener(new MatchSocketClient.MatchStateListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure() {
				showNetworkError();
			}
		});
		callManager.setMatchCallback(new MatchSocketClient.MatchCallback() {
			@Override
			public void onMatchResult(MatchRetBean data) {
				int userId = SleepApplication.getInstance().getAccountId();
				// If this user is the receiver they join as callee with an empty sip and the
				// sender as peer. If they are the sender they dial to_sip with the receiver as
				// peer. Otherwise two other users were paired and left the queue.
				if (userId == data.to_id) {
					startCallAfterSound("", false, data.match_record_id, data.from_id);
				} else if (userId == data.from_id) {
					startCallAfterSound(data.to_sip, true, data.match_record_id, data.to_id);
				} else {
					// With queueLength 5 and trueQueueLength 1, both drop to 4 and 0; the screen
					// shows 4 and a status request is sent.
					queueLength--;
					trueQueueLength--;
					updateWaitingCount();
				}

			}
		});
		requester = (SleepRankApi) getVolleyFactory().create(22);
	}

	@Override
	public void OnClicked(View v) {
		super.OnClicked(v);
		switch (v.getId()) {
			case R.id.close:
				Analytics.onEvent(getActivity(), this.getString(R.string.V314_anonymousphone_random_exit));
				showExitDialog();
				break;
		}
	}

	public void dispatchSuccess(String result, RequestState requestState) {
		// Only the join and status codes have handlers; leave results are ignored here.
		switch (requestState.requestCode) {
			case 100:
				handleJoinResponse(result);
				break;
			case 102:
				handleStatusResponse(result);
				break;
		}
	}

	@Override
	public void onHttpFail(int errorId, String errorMsg, RequestState requestState) {
		switch (requestState.requestCode) {
			case 100:
				// Join failures: 10105 shows the limit dialog with the parsed server message,
				// 10101 closes the activity, and any other error shows the network dialog when
				// offline or goes to the shared handler.
				if (errorId == 10105) {
					showLimitDialog(ErrorHandler.parseErrorMessage(errorMsg));
				} else if (errorId == 10101) {
					getActivity().finish();
				} else {
					if (!NetworkUtils.isNetworkAvailable(getContext())) {
						showNetworkError();
					} else {
						ErrorHandler.handleError(errorId, errorMsg);
					}
				}
				break;
			default:
				ErrorHandler.handleError(errorId, errorMsg);
				break;
		}
	}

	/**
	 * A back press goes through the close button, logging the exit event and asking for
	 * confirmation; returns false when detached so the host handles back itself.
	 */
	public boolean handleBack() {
		if (isAdded()) {
			mClose.performClick();
			return true;
		}
		return false;
	}

	private void startCallAfterSound(final String sip, final boolean isCaller, final int matchRecordId,
									 final int peerId) {
		// The player is built only on the first call. Each call sets the listener again, so the
		// call started when the sound ends takes the latest match's sip, role, record id and peer.
		if (soundPlayer == null) {
			soundPlayer = new SoundPlayer();
		}
		soundPlayer.setListener(new SoundPlayer.CompletionListener() {
			@Override
			public void onFinished() {
				ActivityNavigator.startRandomCall(getActivity(), sip, isCaller, matchRecordId, peerId,
						maxRecordTime, overTimeText, tips, true);
			}
		});
		// Sound and a 1000 ms vibration start together; the call screen opens only when the sound
		// completes.
		soundPlayer.play("random_call_match.mp3");
		VibratorUtil.vibrate(getActivity(), 1000L);
	}

	private void handleJoinResponse(String result) {
		// Call limits and tips are stored before the match check so a call started here already
		// receives them.
		RandomCallJoinResponse response = JsonUtils.parseJson(result, RandomCallJoinResponse.class);
		MatchRetBean matchRet = response.data.match_ret;
        maxRecordTime = response.data.max_record_time;
        overTimeText = response.data.over_time_text;
        if (response.data.tips != null) {
            tips.addAll(response.data.tips);
        }
		// An immediate match still connects the socket and updates the counts below; a match
		// naming neither user starts nothing.
		if (matchRet.is_match == 1) {
			int userId = SleepApplication.getInstance().getAccountId();
			if (userId == matchRet.to_id) {
				startCallAfterSound("", false, matchRet.match_record_id, matchRet.from_id);
			} else if (userId == matchRet.from_id) {
				startCallAfterSound(matchRet.to_sip, true, matchRet.match_record_id, matchRet.to_id);
			}
		}
		RandomCallJoinResponse.DataBean.SocketBean socket = response.data.socket;
		// Connection info is set before scheduleSend so the socket uses this response's room, host
		// and port.
		callManager.setConnectionInfo(socket.room_id,
				socket.socket_host,
				socket.socket_port);
		callManager.scheduleSend();
		queueLength = response.data.queue_len;
		trueQueueLength = response.data.true_queue_len;
		// If true_queue_len is 0, this sends the status request straight away.
		updateWaitingCount();
		if (response.data.tips != null) {
			mHint.setTextList(response.data.tips);
			mHint.startScroll();
		}
	}

	private void handleStatusResponse(String result) {
		RandomCallStatusResponse response = JsonUtils.parseJson(result, RandomCallStatusResponse.class);
		MatchRetBean data = response.data;
		// Status 1 is a match using the same role rules as socket pushes, status 2 joins the queue
		// again, and any other status is ignored.
		switch(data.status) {
			case 1:
				int userId = SleepApplication.getInstance().getAccountId();
				if (userId == data.to_id) {
					startCallAfterSound("", false, data.match_record_id, data.from_id);
				} else if (userId == data.from_id) {
					startCallAfterSound(data.to_sip, true, data.match_record_id, data.to_id);
				}
				break;
			case 2:
				requestMatchStatus();
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the join request with code 100, so its reply reaches handleJoinResponse or the join
	 * branch of onHttpFail.
	 */
	private void requestMatchStatus() {
		requester.joinMatchRecord(this, new RequestState(100));
	}

	/**
	 * Sends the leave request with code 101, which has no success handler.
	 */
	private void requestCancel() {
		requester.exitMatchRecord(this, new RequestState(101));
	}

	/**
	 * Sends the status request with code 102, answered in handleStatusResponse.
	 */
	private void requestExit() {
		requester.getMatchRecordStatus(this, new RequestState(102));
	}

	private void updateWaitingCount() {
		// Skips everything when detached or finishing, so no status request goes out after the
		// screen closes.
		if (!isAdded() || getActivity().isFinishing()) {
			return;
		}
		if (queueLength < 0) queueLength = 0;
		if (trueQueueLength < 0) trueQueueLength = 0;
		// Built once; it reads queueLength when it runs on the UI thread, so a post shows the
		// newest count, not the value at posting time.
		if (updateWaitingTask == null) {
			updateWaitingTask = new Runnable() {
				@Override
				public void run() {
					mWaitingCountTextView.setText(Html.fromHtml(getString(R.string.random_call_matching, queueLength)));
				}
			};
		}
		mWaitingCountTextView.post(updateWaitingTask);
		// Zero or fewer real waiters ends the wait with a status check, and status 2 then leads
		// back to a join.
		if (trueQueueLength <= 0) {
			requestExit();
		}
	}

	private void showNetworkError() {
		if (getActivity() != null) {
			// Built once and reused. Cancel closes the activity, and refresh rejoins only if the
			// socket is not running.
			if (networkErrorDialog == null) {
				networkErrorDialog = new ConfirmDialog(getActivity())
						.withTitle("网络异常")
						.withMessage("网络不给力，请重新检查网络后点击刷新重试")
						.withButtons("取消","刷新")
						.setCallback(new ConfirmDialog.ConfirmDialogCallback() {
							@Override
							public void onCancel() {
								getActivity().finish();
							}

							@Override
							public void onConfirm() {
								if (!callManager.isRunning()) {
									checkNetworkAndJoin();
								}
							}
						});
			}
			networkErrorDialog.show();
		}
	}

	private void showExitDialog() {
		if (exitDialog == null) {
			exitDialog = new ConfirmDialog(getActivity())
					.withTitle("退出")
					.withMessage("是否退出随机匹配通话")
					.withButtons("取消","确定")
					.setCallback(new ConfirmDialog.ConfirmDialogCallback() {
						@Override
						public void onConfirm() {
							getActivity().finish();
						}
					});
		}
		exitDialog.show();
	}

	/**
	 * The cached dialog keeps whatever message it was last given; a non-empty server message
	 * replaces it, and an empty one keeps the previous text.
	 */
	private void showLimitDialog(String errorMsg) {
		if (limitDialog == null) {
			limitDialog = new ConfirmDialog(getActivity())
					.withTitle("提示")
					.withMessage("你已超出今日匹配通话次数，明天再来玩玩吧~")
					.withMessageOnly("确定")
					.setCallback(new ConfirmDialog.ConfirmDialogCallback() {
						@Override
						public void onFinished() {
							getActivity().finish();
						}
					});
		}
		// For example, an empty errorMsg on the first call shows the built-in text.
		if (!TextUtils.isEmpty(errorMsg)) {
			limitDialog.withMessage(errorMsg);
		}
		limitDialog.show();
	}

	private void showWifiDialog() {
		if (wifiDialog == null) {
			// Continue turns the Wi-Fi check off before joining, and cancel closes the activity.
			wifiDialog = new ConfirmDialog(getActivity())
					.withTitle("提示")
					.withMessage(getString(R.string.wifi_alert_content))
					.withButtons("取消", "继续")
					.setCallback(new ConfirmDialog.ConfirmDialogCallback() {
						@Override
						public void onCancel() {
							getActivity().finish();
						}

						@Override
						public void onConfirm() {
							NetworkUtils.setWifiCheckDisabled(true);
							requestMatchStatus();
						}
					});
		}
		wifiDialog.show();
	}

	private void checkNetworkAndJoin() {
		// When this setting is on, the user must confirm in the Wi-Fi dialog before a join is
		// sent.
		if (NetworkUtils.isCallInWifiEnabled(getContext())) {
			showWifiDialog();
		} else {
			requestMatchStatus();
		}
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		// the sticky broadcast delivered on registration is ignored
		private boolean initialReceive = true;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (NetworkUtils.isNetworkAvailable(context)) {
				// Only reconnects when the socket is down, this is not the first delivery and the
				// screen is resumed (onResume joins again after a pause).
				if (!callManager.isRunning() && !initialReceive && isResumed()) {
					checkNetworkAndJoin();
				}
			}

			// Cleared after the first delivery whether or not the network was up, so only later
			// changes can trigger a rejoin.
			initialReceive = false;
		}
	};

	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getContext().registerReceiver(networkReceiver, filter);
		c_2.a(networkReceiver);
	}

	private void unregisterNetworkReceiver() {
		getContext().unregisterReceiver(networkReceiver);
        c_2.b(networkReceiver);
	}
}
