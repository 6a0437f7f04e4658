/*
 * Runs a press-to-record screen that records up to 30 seconds, plays the recording back, and
 * uploads the MP3 so the caller gets back the remote URL, duration, local paths and MD5 through
 * setResult. Touches on the record button drive a small state machine: IDLE to RECORDING on press,
 * RECORDING to RECORDED on release, and RECORDED and PLAYING toggling on later releases. Recorder
 * callbacks are turned into messages on mainHandler, and dispatchMessage acts on them, mostly by
 * calling finishRecord. Two CountDownTimers update the hint text. recordedSeconds is shared by the
 * record timer, the short-recording check, the playback timer and the result Intent.
 */
package com.kk.sleep.base.sound;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.kk.component.audiorecord.Recorder;
import com.kk.sleep.R;
import com.kk.sleep.base.ui.ShowLoadingActivity;
import com.kk.sleep.common.constant.StoragePaths;
import com.kk.sleep.http.api.SleepContactApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.AudioCloud;
import com.kk.sleep.model.JsonModel;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.FileUtils;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;

import java.io.File;

/**
 * 录音页面
 */
public class SoundRecordPlayActivity extends ShowLoadingActivity implements View.OnClickListener, HttpRequestHelper.ResultCallback {
	/** 处理录音回调消息的Handler */
	protected Handler mainHandler;
    private SleepContactApi uploadRequest;
	private TextView stateText;
	private TextView recordButton;
	private ImageView cancelIcon;
	private ImageView confirmIcon;
	private ImageView soundIcon;
	private RelativeLayout cancelLayout;
    private AnimationDrawable soundAnimation;
    private Recorder recorder;

    private String localPcmPath;
	private String localMp3Path;
	private String remoteUrl;
	
	private String recordingHintFormat;
	private String playbackHintFormat;
	private String shortRecordMessage;

	/**
	 * Set when a press starts recording and cleared by stop, read-failure, create-failure and
	 * permission callbacks; onRecordDuration starts recordTimer only while it is true.
	 */
	private boolean isRecording = false;
	/**
	 * Makes sure recordTimer is started at most once per recording and cancelled in onRecordStop
	 * only if it was started.
	 */
	private boolean timerStarted = false;

	private final int STATE_IDLE = 0;
	private final int STATE_RECORDING = 1;
	private final int STATE_RECORDED = 2;
	private final int STATE_PLAYING = 3;

	private int state = STATE_IDLE;

	/**
	 * Set on each ACTION_DOWN, and a second press is ignored while it is set; resetRecord,
	 * finishRecord and ACTION_UP clear it one second later through mainHandler.
	 */
	private boolean touchLocked = false;
	/**
	 * Whole seconds recorded, written by recordTimer ticks; a preset value is taken from the
	 * "confirmed_sound_size" extra in play_local mode.
	 */
	private int recordedSeconds = 0;
	private int elapsedSeconds = 0;

	private CountDownTimer playTimer;
	
	/**
	 * Runs 31,100 ms in 1 s ticks, so the first tick at about 31,100 ms left shows 30 and sets
	 * recordedSeconds to 32 - 31 = 1; a tick at about 5,100 ms left shows 4 and sets 27.
	 */
	private CountDownTimer recordTimer = new CountDownTimer(30 * 1000 + 1100, 1000) {
		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			stateText.setText(formatHint(recordingHintFormat, (int)(millisUntilFinished / 1000 - 1)));
			recordedSeconds = (int)(32 - millisUntilFinished / 1000);
			LogUtils.e("net168", "onTick = " + millisUntilFinished + ", " + (int)(millisUntilFinished / 1000 - 1));
		}
	};

	@Override
	public void onHttpSuccess(Object result, RequestState requestState) {
		handleUploadResponse((String)result, requestState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sound_recordplay);
		initData2();
		initViews();
		setListener();
	}

	@Override
	public void initData2() {
		localPcmPath = StoragePaths.recordAudioDir + "recordTempPcmFile";
		localMp3Path = StoragePaths.recordAudioDir + "recordTempPcmFile.mp3";

		recordingHintFormat = "距录音结束还有<font color = \"#35b12f\">%1$s</font>秒";
		playbackHintFormat = "你的录音时长为<font color = \"#589bda\">%1$s</font>秒";

		shortRecordMessage = String.format(getResources().getString(R.string.record_audio_short_str), 3);
		recorder = new Recorder();
		recorder.setListener(recordListener);
		// Drops messages once the activity is finishing; otherwise hands each message to this
		// activity's dispatchMessage.
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!isFinishing()) {
					super.handleMessage(msg);
					SoundRecordPlayActivity.this.dispatchMessage(msg);
				}
			}
		};
        uploadRequest=(SleepContactApi)getNetRequest().create(4);
        final Bundle extras = getIntent().getExtras();
        // In play_local mode the screen opens straight into the recorded state. state is forced to
        // 1 (RECORDING) so that the guard in finishRecord accepts the call. The step is posted
        // because onCreate runs initViews only after initData2, and finishRecord needs the views.
        if (extras.getBoolean("play_local", false)) {
        	mainHandler.post(new Runnable() {
                public void run() {
                	recordedSeconds = extras.getInt("confirmed_sound_size", 0);
                	state = 1;
                	finishRecord();
                }
            });
        }

	}

	private void initViews() {
		stateText = (TextView) findViewById(R.id.record_record_play_state_tv);
		recordButton = (TextView) findViewById(R.id.record_record_play_tv);
		cancelIcon = (ImageView) findViewById(R.id.record_record_play_cancel_iv);
		confirmIcon = (ImageView) findViewById(R.id.record_record_play_confirm_iv);
		soundIcon = (ImageView) findViewById(R.id.sound_show_icon);
		cancelLayout = (RelativeLayout)findViewById(R.id.sound_cancel_rl);
		soundAnimation = (AnimationDrawable)soundIcon.getDrawable();
	}

	@Override
	public void setListener() {
		cancelIcon.setOnClickListener(this);
		confirmIcon.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
		recordButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Only the first press is handled until the one-second unlock; a press while
				// locked returns false, so the gesture is not consumed.
				case MotionEvent.ACTION_DOWN:
					if (touchLocked) {
						LogUtils.e("net168", "down is be lock return");
						return false;
					} else {
			        	LogUtils.e("net168", "down start lock");
						touchLocked = true;
					}

					if (state == STATE_IDLE) {
						startRecord();
						// 录制开始
						isRecording = true;
						// The recorder's limit is 30 minus elapsedSeconds; with elapsedSeconds at
						// 0 this matches the 30-second countdown in recordTimer.
						recorder.setDuration(30 - elapsedSeconds);
						recorder.stopPlayback(true);
						recorder.startRecording(localPcmPath);
					}
					break;
				case MotionEvent.ACTION_UP:
			        LogUtils.e("net168", "UP");
					mainHandler.postDelayed(new Runnable() {
			            @Override
			            public void run() {
			            	touchLocked = false;
			            }
			        }, 1000L);

					// If the recorder has not begun capturing, it is flagged with
					// setPauseRequested(true) and setKeepFile(false) rather than stopped.
					if (state == STATE_RECORDING) {
						if (!recorder.isRecording()) {
							recorder.setPauseRequested(true);
							recorder.setKeepFile(false);
						} else {
							recorder.stopRecording();
						}
						// recordedSeconds only advances on recordTimer ticks, so releasing after
						// about 2 s gives 2, shows the short-record toast, deletes both files and
						// returns to IDLE before finishRecord can run.
						if (recordedSeconds < 3) {
							showToast(shortRecordMessage);
							resetRecord();
							return true;
						}
						finishRecord();
					} else if (state == STATE_RECORDED) {
						startPlayback();
					} else if (state == STATE_PLAYING) {
						finishRecord();
					}

					break;
				default:
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Acts only once a recording exists, and stops any playback first. Request code 1 is the code
	 * that handleUploadResponse and onHttpFail match.
	 */
	public void uploadRecord() {
		if (state == STATE_RECORDED || state == STATE_PLAYING) {
			if (state == STATE_PLAYING) {
				finishRecord();
			}
			File retFile = new File(localMp3Path);
			boolean isExistsCurrentAudioFile = retFile.exists();

			if (localMp3Path != null || isExistsCurrentAudioFile ){
	        	uploadRequest.uploadAudio(localMp3Path, this, new RequestState(1));
	            showLoading("录音上传中", false);
			}
			
		}
	}

	/**
	 * Plays the whole PCM file, from byte 0 to its length, and does nothing if the file is gone.
	 * The state changes to PLAYING before the timer starts, because each tick checks for it.
	 */
	private void startPlayback() {
		if (state == STATE_RECORDED) {
			File retFile = new File(localPcmPath);
			if (!retFile.exists()) {
				return;
			}
			state = STATE_PLAYING;

			if (localPcmPath != null && recorder != null) {
				recorder.setFilePath(localPcmPath);
				recorder.playSegment(0, retFile.length());
			}

			ImageUtils.setCompoundDrawables(recordButton, null, null, R.drawable.sound_play_stop_icon, null);
			// With recordedSeconds = 10 the timer runs 11,100 ms. The first tick shows 10 - 11 + 1
			// = 0 and later ticks count up toward 10, as "00:0/00:10" and so on. The seconds are
			// not zero-padded.
			playTimer = new CountDownTimer(recordedSeconds * 1000 + 1100, 1000) {
				@Override
				public void onFinish() {
				}

				@Override
				public void onTick(long millisUntilFinished) {
					if (state == STATE_PLAYING) {
						Spanned spanned = Html.fromHtml("00:" + (int)(recordedSeconds - millisUntilFinished / 1000 + 1) + "/" + 
								"<font color=\"#cd4545\">" + "00:" + recordedSeconds + "</font>");
						stateText.setText(spanned);
					}

				}
			};
			playTimer.start();
			soundIcon.setVisibility(View.GONE);
			soundAnimation.stop();
		}
	}

	/**
	 * Discards the recording from any non-idle state: stops playback and its timer if playing,
	 * deletes both temp files and restores the idle UI.
	 */
	private void resetRecord() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	touchLocked = false;
            	LogUtils.e("net168", "reRecord finish lock");
            }
        }, 1000L);

		if (state == STATE_PLAYING || state == STATE_RECORDED || state == STATE_RECORDING) {
			if (state == STATE_PLAYING) {
				recorder.resetPlayback();
				if (playTimer != null) playTimer.cancel();
			}
			FileUtils.deleteAndCount(localPcmPath);
			FileUtils.deleteAndCount(localMp3Path);
			cancelIcon.setVisibility(View.GONE);
			confirmIcon.setVisibility(View.GONE);
			stateText.setText(getResources().getString(R.string.push_record));
			ImageUtils.setCompoundDrawables(recordButton, null, null, R.drawable.sound_record_icon, null);
			state = STATE_IDLE;
			soundIcon.setVisibility(View.GONE);
			soundAnimation.stop();
		}
	}

	/**
	 * Clears leftover temp files and resets recordedSeconds before recording starts; it has no
	 * effect unless the state is IDLE.
	 */
	private void startRecord() {
		if (state == STATE_IDLE) {
			FileUtils.deleteAndCount(localPcmPath);
			FileUtils.deleteAndCount(localMp3Path);
			soundIcon.setVisibility(View.VISIBLE);
			soundAnimation.start();
			stateText.setText(formatHint(recordingHintFormat, 30));
			recordButton.setText(R.string.release_record_end);
			ImageUtils.setCompoundDrawables(recordButton, null, null, R.drawable.sound_recording_icon, null);
			recordedSeconds = 0;
			state = STATE_RECORDING;
		}
	}

	/**
	 * Moves RECORDING or PLAYING into RECORDED. It stops playback if needed, shows the duration
	 * hint and reveals the cancel and confirm icons. The one-second unlock is scheduled even when
	 * the state guard skips the rest.
	 */
	private void finishRecord() {
		mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	touchLocked = false;
            	LogUtils.e("net168", "finish finish lock");
            }
        }, 1000L);
		if (state == STATE_RECORDING || state == STATE_PLAYING) {
			if (state == STATE_PLAYING) {
				recorder.resetPlayback();
				if (playTimer != null) playTimer.cancel();
			}
			stateText.setText(formatHint(playbackHintFormat, recordedSeconds));
			recordButton.setText("");
			ImageUtils.setCompoundDrawables(recordButton, null, null, R.drawable.sound_play_icon, null);
			cancelIcon.setVisibility(View.VISIBLE);
			confirmIcon.setVisibility(View.VISIBLE);
			soundIcon.setVisibility(View.GONE);
			soundAnimation.stop();
			state = STATE_RECORDED;
		}
	}

	/**
	 * Codes that recordListener posts to mainHandler; dispatchMessage switches on them.
	 */
	private final int MESSAGE_RECORD_SHORT = 100;
	private final int MESSAGE_RECORD_FINISH = 101;
	private final int MESSAGE_PLAY_FINISH = 102;

	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_RECORD_SHORT:
			showToast(shortRecordMessage);
			break;
		case MESSAGE_RECORD_FINISH:
			showToast("已经达到最大录音时间，录音已停止");
			finishRecord();
			break;
		case MESSAGE_PLAY_FINISH:
			finishRecord();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sound_cancel_rl:
			finish();
			break;
		case R.id.record_record_play_cancel_iv:
			resetRecord();
			break;
		case R.id.record_record_play_confirm_iv:
			uploadRecord();
			break;

		default:
			break;
		}
	}

	/**
	 * Bridges Recorder events into this activity's flags, recordTimer and mainHandler messages;
	 * several callbacks are left empty.
	 */
	private Recorder.RecordListener recordListener = new Recorder.RecordListener() {
		@Override
		public void onCreateRecordFail() {
			isRecording = false;
			LogUtils.e("radio", "createAudioRecordFail");
		}

		@Override
		public void onEncodeTime(long num) {

		}

		@Override
		public void onVolumeChanged(int volume) {

		}

		@Override
		public void onRecordStop() {
			LogUtils.e("radio", "recordStop");
			// Cancels the on-screen countdown only for a recording this screen started, then
			// clears both flags so the next recording can start its own timer.
			if (isRecording) {
				// 录制结束
				if (timerStarted) {
					recordTimer.cancel();
				}
				timerStarted = false;
				isRecording = false;
			}
		}

		@Override
		public void onPlayStop() {

		}

		@Override
		public void onRecordTooShort() {
			// Removing before sending leaves at most one pending copy of each message, so repeated
			// reports show one toast. The same pattern is used for the max-duration and
			// play-complete messages.
			mainHandler.removeMessages(MESSAGE_RECORD_SHORT);
			mainHandler.sendEmptyMessage(MESSAGE_RECORD_SHORT);
		}

		@Override
		public void onMaxDurationReached() {
			mainHandler.removeMessages(MESSAGE_RECORD_FINISH);
			mainHandler.sendEmptyMessage(MESSAGE_RECORD_FINISH);
		}

		@Override
		public void onReadFail() {
			isRecording = false;
			// The read-failure toast is posted through mainHandler, while onNoPermission below
			// calls showToast directly.
			mainHandler.post(new Runnable() {
                public void run() {
                	showToast("录音失败，请检查软件是否拥有软件录音权限");
                }
            });
			LogUtils.e("radio", "readFial");
		}

		@Override
		public void onPlayComplete() {
			mainHandler.removeMessages(MESSAGE_PLAY_FINISH);
			mainHandler.sendEmptyMessage(MESSAGE_PLAY_FINISH);
		}

		@Override
		public void onNoPermission() {
			isRecording = false;
			showToast("录音失败，请检查软件是否拥有软件录音权限");
			LogUtils.e("radio", "noPermission");
		}

		@Override
		public void onPlayProgress(float time) {

		}

		@Override
		public void onRecordDuration(float time) {
			LogUtils.e("radio", "recordDuration : " + time);
			// The countdown starts on the first duration report of a recording, not on the touch,
			// so recordedSeconds counts only time the recorder has reported.
			if (!timerStarted && isRecording) {
				timerStarted = true;
				recordTimer.start();
			}
		}

		@Override
		public void onPlayStart() {

		}

	};

	/**
	 * 高亮显示
	 */
	public Spanned formatHint(String format, Object... args) {
		// Fills the format with args and parses the result as HTML, so the font-color span in the
		// hint formats becomes styled text.
		return Html.fromHtml(String.format(format, args));
	}
	
	@Override
	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Only request code 1, the audio upload, is handled. The response is parsed as
	 * JsonModel<AudioCloud>, and its URL and MD5 go into the result along with recordedSeconds and
	 * both local paths before the activity closes.
	 */
	public void handleUploadResponse(String json, RequestState requestState) {
        switch (requestState.requestCode) {
        case 1:
            JsonModel<AudioCloud> responseData = JsonUtils.fromJson(json, new TypeToken<JsonModel<AudioCloud>>() {
            }.getType());
            AudioCloud res = responseData.data;
            remoteUrl = res.getUrl();
            hideLoading();
            
            Intent intent = new Intent();
	    	intent.putExtra("confirmed_sound_path", remoteUrl);
	    	intent.putExtra("confirmed_sound_size", recordedSeconds);
	    	intent.putExtra("confirmed_local_path", localPcmPath);
	    	intent.putExtra("confirmed_local_mp3_path", localMp3Path);
	    	intent.putExtra("confirmed_sound_md5", res.getContent_MD5());
	    	setResult(RESULT_OK, intent);
            finish();
            break;
        }
    }
	
	@Override
	public void onHttpFail(int errCode, String errorMessage, RequestState requestState) {
        switch (requestState.requestCode) {
        case 1:// 上传录音
            hideLoading();
			ErrorHandler.handleError(errCode, errorMessage);
            break;
        }	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the listener before releasing the recorder.
		recorder.setListener(null);
		recorder.release();
	}
}
