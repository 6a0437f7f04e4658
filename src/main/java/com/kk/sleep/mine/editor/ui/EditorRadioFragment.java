/*
 * Lets the user record, replay, delete and save a voice message of up to 30 seconds by holding a
 * button, either for their own profile (mode 0) or for a caller that passed a preset audio address
 * and size (mode 1). A touch listener on the record bar drives the recorder into fixed temp PCM
 * and MP3 paths, while a countdown timer started from the recorder's first duration report
 * measures recordSeconds. Recorder callbacks post numbered messages to the UI handler, and
 * handleUiMessage turns them into toasts, resets and icon changes. Saving uploads the MP3 with
 * request code 1; the parsed reply goes to handleUploadedAudio, which in mode 0 sends a profile
 * update with code 2 that ends in onSaveSuccess, and in mode 1 posts the result on the event bus
 * and closes. The Boolean tag on audioIcon is shared state meaning the next tap should start
 * playback.
 */
package com.kk.sleep.mine.editor.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.kk.component.audiorecord.Recorder;
import com.kk.component.audiorecord.UserAudioPlayer;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.common.constant.StoragePaths;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.SleepContactApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.AudioCloud;
import com.kk.sleep.model.JsonModel;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.FileUtils;
import com.kk.sleep.utils.FragmentUtils;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.MenuDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class EditorRadioFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback {

    private ImageView audioIcon;
    private TextView titleText;
    private TextView contentText;
    private TextView startRadioButton;
    private RelativeLayout startRadioLayout;

    private MenuDialog backDialog;

    private SleepContactApi uploadRequest;
    private BalanceRequest saveAudioRequest;

    /**
     * True once a finished take is held in the temp files and not yet deleted; while set, the
     * record bar works as a delete button and the save and back buttons act on the take.
     */
    private boolean hasRecording;
    /**
     * Whole seconds recorded, taken from the countdown's ticks; it is shown after release and sent
     * as the audio size on save.
     */
    private int recordSeconds;
    /**
     * Subtracted from the 30-second maximum passed to the recorder; nothing here changes it from
     * 0.
     */
    private int recordOffset = 0;

    private Drawable recordingIconDrawable;
    private Drawable recordIconDrawable;
    private Drawable deleteIconDrawable;

    private String presetAudioAddr;
    private int presetAudioSize;

    /**
     * 0 edits the current user's own audio and 1 the preset audio from the arguments; any other
     * value leaves the views at their layout defaults and does nothing after an upload.
     */
    private int mode;
    private String uploadedUrl;

    /**
     * The recorder writes the raw take here and playback of a fresh take reads it; the MP3 path is
     * the one checked and uploaded, and both files are deleted before each new take, on reset and
     * after a mode-0 save.
     */
    private String recordTempPcmPath = StoragePaths.recordAudioDir + "recordTempPcmFile";
    private String recordTempMp3Path = StoragePaths.recordAudioDir + "recordTempPcmFile.mp3";
    private User user;
    private Recorder audioRecorder;
    /**
     * Time of the last release or swallowed touch; a touch within 500 ms of it is consumed.
     */
    private long lastClickTime;
    private boolean isStopped = false;
    /**
     * True from press until the recorder reports a stop or a failure; the duration callback only
     * starts the countdown while it is set.
     */
    private boolean isRecording = false;
    /**
     * Keeps the countdown from starting twice in one take and lets onRecordStop cancel only a
     * timer that was started.
     */
    boolean hasStartedTimer = false;

    /**
     * Runs about 31.1 s with 1 s ticks, one tick beyond the 30 s limit. Example: the first tick
     * arrives with about 31100 ms left, so 31100/1000 = 31 shows 30 seconds remaining and
     * recordSeconds = 31 - 31 = 0; a tick later, about 30100 ms shows 29 remaining and
     * recordSeconds becomes 1.
     */
    private CountDownTimer recordCountdown = new CountDownTimer(31100, 1000) {

        @Override
        public void onTick(long arg0) {
            contentText.setText(formatHighlighted("(距离录音结束还有%x秒)", (int) (arg0 / 1000 - 1)));
            recordSeconds = (int) (31 - (arg0 / 1000));
            LogUtils.e("net168", "onTick = " + arg0 + ", " + (int) (arg0 / 1000 - 1));
        }

        // Nothing happens at the end; recordSeconds keeps the value of the last tick.
        @Override
        public void onFinish() {
        }
    };

    /**
     * Callbacks that change views go through mUiHandler so the work happens in handleUiMessage;
     * removing any pending message of the same code before sending keeps at most one queued.
     */
    private Recorder.RecordListener recordCallback = new Recorder.RecordListener() {

        @Override
        public void onNoPermission() {// 没权限
            isRecording = false;
            showToast("录音失败，请检查软件是否拥有软件录音权限");
            LogUtils.e("radio", "noPermission");
        }

        // Message 102 turns the icon back to play once a fresh take finishes playing.
        @Override
        public void onPlayComplete() {
            mUiHandler.removeMessages(102);
            mUiHandler.sendEmptyMessage(102);
        }

        @Override
        public void onPlayStop() {

        }

        @Override
        public void onPlayStart() {

        }

        // Message 101 only shows a toast.
        @Override
        public void onMaxDurationReached() {
            mUiHandler.removeMessages(101);
            mUiHandler.sendEmptyMessage(101);
        }

        // Message 100 shows a toast and calls resetRecordState, throwing away the short take even
        // though the release already marked it as kept.
        @Override
        public void onRecordTooShort() {
            mUiHandler.removeMessages(100);
            mUiHandler.sendEmptyMessage(100);
        }

        @Override
        public void onReadFail() {
            isRecording = false;
            // 读取文件失败
            showToast("录音失败，请检查软件是否拥有软件录音权限");
            LogUtils.e("radio", "readFial");
        }

        // Only acts on a take this fragment started; cancelling the countdown freezes
        // recordSeconds at the last tick's value.
        @Override
        public void onRecordStop() {
            // 终止录音
            LogUtils.e("radio", "recordStop");
            if (isRecording) {
                if (hasStartedTimer)
                    recordCountdown.cancel();
                hasStartedTimer = false;
                isRecording = false;
            }
        }

        // The countdown starts on the first duration report rather than on the press, so time
        // before the recorder reports is not counted.
        @Override
        public void onRecordDuration(float duration) {// 录音长度
            LogUtils.e("radio", "recordDuration : " + duration);
            if (!hasStartedTimer && isRecording) {
                hasStartedTimer = true;
                recordCountdown.start();
            }
        }

        @Override
        public void onVolumeChanged(int colume) {// 音量大小
        }

        @Override
        public void onCreateRecordFail() {
            isRecording = false;
            // 创建 Record 失败
            LogUtils.e("radio", "createAudioRecordFail");
        }

        @Override
        public void onPlayProgress(float playProgress) {

        }

        @Override
        public void onEncodeTime(long encodeTime) {
        }
    };

    /**
     * The arguments are read back in onCreate under the same keys; mode 0 ignores the address and
     * size.
     */
    public static EditorRadioFragment newInstance(int mode, String mVerifiedRadioAdd, int mVerifiedRadioSize) {
        EditorRadioFragment newFragment = new EditorRadioFragment();

        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putString("mVerifiedRadioAdd", mVerifiedRadioAdd);
        args.putInt("mVerifiedRadioSize", mVerifiedRadioSize);
        newFragment.setArguments(args);

        return newFragment;
    }
    
    /**
     * An empty address makes initData show the empty state in mode 1.
     */
    public static EditorRadioFragment newInstanceWithMode(int mode) {
        return newInstance(mode, "", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is only non-null when the fragment was built through newInstance, so a
        // fragment made with the bare constructor fails here.
        mode = getArguments().getInt("mode");
        presetAudioAddr = getArguments().getString("mVerifiedRadioAdd");
        presetAudioSize = getArguments().getInt("mVerifiedRadioSize");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_editor_radio, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The recorder is created here with recordCallback attached and released in onDestroy.
        audioRecorder = new Recorder();
        audioRecorder.setListener(recordCallback);
    }

    @Override
    public void onDestroy() {
        // Detaching recordCallback before release keeps recorder callbacks from reaching a
        // fragment that is being destroyed.
        audioRecorder.setListener(null);
        audioRecorder.release();

        // The drawables are cached across takes; clearing their callbacks drops their references
        // to the views that drew them.
        if (recordIconDrawable != null) {
            recordIconDrawable.setCallback(null);
            recordIconDrawable = null;
        }

        if (recordingIconDrawable != null) {
            recordingIconDrawable.setCallback(null);
            recordingIconDrawable = null;
        }

        if (deleteIconDrawable != null) {
            deleteIconDrawable.setCallback(null);
            deleteIconDrawable = null;
        }

        super.onDestroy();
    }

    @Override
    protected void findView(View view) {
        this.audioIcon = (ImageView) view.findViewById(R.id.editor_radio_iamge);
        this.titleText = (TextView) view.findViewById(R.id.editor_radio_title);
        this.contentText = (TextView) view.findViewById(R.id.editor_radio_content);
        this.startRadioButton = (TextView) view.findViewById(R.id.start_radio_btn);
        this.startRadioLayout = (RelativeLayout) view.findViewById(R.id.start_radio_rl);

        // Tag true means a tap on the icon starts playback and false that it stops it; it starts
        // false and is set true only when there is audio to play.
        audioIcon.setTag(false);
    }

    @Override
    protected void initData() {
        this.setTitleContent("语音留言");
        this.uploadRequest = (SleepContactApi) (getVolleyFactory().create(4));
        this.saveAudioRequest = (BalanceRequest) getVolleyFactory().create(1);
        // A fresh screen holds no take, so the save and back buttons take their no-take branches.
        hasRecording = false;
        this.user = SleepApplication.getInstance().getCurrentUser();

        // Mode 0 shows the current user's saved audio and mode 1 the preset from the arguments;
        // both fall back to the empty state with the 30-second limit when the address is empty.
        if (mode == 0) {
            if (StringUtils.isEmpty(user.getAudio_addr())) { // 说明没有用户录音
                audioIcon.setImageResource(R.drawable.no_sound_icon);
                this.titleText.setText("暂无录音");
                contentText.setText(formatHighlighted("(可添加最长%x秒的语音留言)", 30));
            } else {
                audioIcon.setImageResource(R.drawable.play_icon);
                this.titleText.setText("已录音");
                contentText.setText(formatHighlighted("(您的录音时长为%x秒)", user.getAudio_size()));
                audioIcon.setTag(true);
            }
        } else if (mode == 1) {
            
            if (StringUtils.isEmpty(presetAudioAddr)) { // 说明没有用户录音
                audioIcon.setImageResource(R.drawable.no_sound_icon);
                this.titleText.setText("暂无录音");
                contentText.setText(formatHighlighted("(可添加最长%x秒的语音留言)", 30));
            } else {
                audioIcon.setImageResource(R.drawable.play_icon);
                this.titleText.setText("已录音");
                contentText.setText(formatHighlighted("(您的录音时长为%x秒)", presetAudioSize));
                audioIcon.setTag(true);
            }
        }
    }

    @Override
    public void reSetRightImage(TextView tabRightText) {
        tabRightText.setText("保存");
        super.reSetRightImage(tabRightText);
    }

    @Override
    protected void setListener() {
        // Clicks handle the icon and, when a take is held, deletion; press and release on the bar
        // are handled by the touch listener below.
        setOnClickListenerSingle(startRadioLayout);
        setOnClickListenerSingle(audioIcon);

        startRadioLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.e("radio", "two time : " + (System.currentTimeMillis() - lastClickTime));
                // Touches within 500 ms of the last release are consumed, and each one moves the
                // window on. Example: after a release at t, a touch at t+300 is swallowed and the
                // next accepted touch must come after t+800.
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    lastClickTime = System.currentTimeMillis();
                    return true;
                }

                // With a take kept, the bar acts as a delete button, so the click path handles it.
                if (hasRecording) {
                    return false;
                }

                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 事件按下开始录音
                    LogUtils.d("radio", "action down");
                    // Old temp files go first so the mp3.exists checks in save and back only see
                    // output of this take.
                    FileUtils.deleteAndCount(recordTempPcmPath);
                    FileUtils.deleteAndCount(recordTempMp3Path);

                    audioIcon.setImageResource(R.drawable.recording);
                    titleText.setText("正在录音");
                    startRadioButton.setText("松开结束");
                    startRadioButton.setTextColor(Color.parseColor("#E2E2E2"));
                    if (recordingIconDrawable == null) {
                        recordingIconDrawable = getResources().getDrawable(
                                R.drawable.recording_btn_icon);
                        recordingIconDrawable.setBounds(0, 0,
                                recordingIconDrawable.getMinimumWidth(),
                                recordingIconDrawable.getMinimumHeight());
                    }
                    startRadioButton.setCompoundDrawables(recordingIconDrawable,
                            null, null, null);
                    startRadioLayout.setBackgroundColor(Color
                            .parseColor("#59A94C"));

                    // isRecording must be set before startRecording, since onRecordDuration only
                    // starts the countdown while it is true.
                    hasRecording = false;
                    isRecording = true;

                    // With recordOffset at 0 the recorder gets a 30-second limit, matching the
                    // countdown text.
                    audioRecorder.setDuration(30 - recordOffset);
                    // Any playback of an earlier take is stopped before recording into the same
                    // PCM path.
                    audioRecorder.stopPlayback(true);
                    audioRecorder.startRecording(recordTempPcmPath);
                    break;

                case MotionEvent.ACTION_UP:// 事件释放结束录音
                    // Stamped first so the debounce counts from this release.
                    lastClickTime = System.currentTimeMillis();
                    LogUtils.d("radio", "action up");
                    // If the recorder is not yet recording, it is asked to pause and not keep the
                    // file instead of being stopped.
                    if(audioRecorder.isRecording()) {
                        LogUtils.d("radio", "start record = true");
                        audioRecorder.stopRecording();
                    } else {
                        audioRecorder.setPauseRequested(true);
                        audioRecorder.setKeepFile(false);
                    }
                    LogUtils.d("radio", "action up ----");
                    
                    audioIcon.setImageResource(R.drawable.play_icon);
                    titleText.setText("已录音");

                    startRadioButton.setText("按住说话");
                    startRadioButton.setTextColor(Color.parseColor("#ABABAB"));
                    if (deleteIconDrawable == null) {
                        deleteIconDrawable = getResources().getDrawable(R.drawable.del_icon);
                        deleteIconDrawable.setBounds(0, 0,
                                deleteIconDrawable.getMinimumWidth(),
                                deleteIconDrawable.getMinimumHeight());
                    }
                    startRadioButton.setCompoundDrawables(deleteIconDrawable,
                            null, null, null);
                    startRadioLayout.setBackgroundColor(Color
                            .parseColor("#1E222E"));

                    // Marks the take as kept and shows recordSeconds as counted by the countdown
                    // so far.
                    hasRecording = true;
                    contentText.setText(formatHighlighted("(您的录音时长为%x秒)",
                            recordSeconds));
                    // Tag true so the next icon tap plays the take.
                    audioIcon.setTag(true);
                    break;

                default:
                    break;
                }
                return true;
            }
        });
    }

    @Override
    public void OnClickSingle(View view) {
        super.OnClickSingle(view);

        switch (view.getId()) {
        // Leaving without saving: the dialog closes and the screen pops, and the temp files stay
        // until the next press or reset deletes them.
        case R.id.dialog_cancel_btn: {
            if (backDialog != null && backDialog.isShowing()) {
                backDialog.dismiss();
                FragmentUtils.popBack(getFragmentManager());
            }
            break;
        }
        // Save-and-leave uploads like the save button; the screen closes later on the upload's
        // success path.
        case R.id.dialog_sumbit_btn: {
            if (backDialog != null && backDialog.isShowing()) {
                backDialog.dismiss();

                File mp3 = new File(recordTempMp3Path);
                if (hasRecording && mp3.exists()) {
                    uploadRequest.uploadAudio(recordTempMp3Path, this,
                            new RequestState(1));
                    showLoading("正在保存,音频上传可能需要较长时间", false);
                }
            }
            break;
        }
        case R.id.editor_radio_iamge: {
            // A fresh take plays from the PCM file with playSegment over its whole length in
            // bytes; the tag toggles between play and stop, and onPlayComplete sets it back to
            // play.
            if (hasRecording) {
                File pcm = new File(recordTempPcmPath);
                if (pcm.exists()) {
                    boolean isPlay = (Boolean) audioIcon.getTag();
                    if (recordTempPcmPath != null && audioRecorder != null) {
                        if (isPlay) {
                            audioRecorder.setFilePath(recordTempPcmPath);
                            audioRecorder.playSegment(0, pcm.length());
                            audioIcon.setImageResource(R.drawable.stop);
                            audioIcon.setTag(false);
                        } else {
                            audioRecorder.resetPlayback();
                            audioIcon.setImageResource(R.drawable.play_icon);
                            audioIcon.setTag(true);
                        }
                    }
                }
            } else {
                // Without a fresh take, the stored audio plays through UserAudioPlayer, which
                // takes a User, so mode 1 wraps the preset address in a throwaway User.
                if (this.mode == 0) {
                    if (!StringUtils.isEmpty(user.getAudio_addr())) {
                        boolean isPlay = (Boolean) audioIcon.getTag();
                        LogUtils.d("333", "isPlay = " + isPlay);
                        if (isPlay) {
                            audioIcon.setTag(false);
                            UserAudioPlayer.getInstance(getActivity().getApplicationContext()).play(audioIcon, this.user);
                        } else {
                            audioIcon.setTag(true);
                            UserAudioPlayer.getInstance(getActivity().getApplicationContext()).stop();
                        }
                    }
                } else if (this.mode == 1) {
                    if (!StringUtils.isEmpty(presetAudioAddr)) {
                        boolean isPlay = (Boolean) audioIcon.getTag();
                        LogUtils.d("333", "isPlay = " + isPlay);
                        if (isPlay) {
                            audioIcon.setTag(false);
                            User tmpUser = new User();
                            tmpUser.setAudio_addr(presetAudioAddr);
                            UserAudioPlayer.getInstance(getActivity().getApplicationContext()).play(audioIcon, tmpUser);
                        } else {
                            audioIcon.setTag(true);
                            UserAudioPlayer.getInstance(getActivity().getApplicationContext()).stop();
                        }
                    }
                }
            }
            
            break;
        }
        case R.id.start_radio_rl: {
            // With a take held, a click on the bar deletes it; without one, the touch listener has
            // already consumed the events.
            if (hasRecording) {
                resetRecordState();
            }
            
            break;
        }
        default:
            break;
        }
    }

    @Override
    protected void onTabRightClick(View v) {
        File mp3 = new File(recordTempMp3Path);
        // Saving needs a held take, an existing MP3 and at least one counted second; the upload
        // uses request code 1, on which handleResponse and onHttpFail switch.
        if (hasRecording && mp3.exists() && recordSeconds > 0) {
            uploadRequest.uploadAudio(recordTempMp3Path, this,
                    new RequestState(1));
            showLoading("正在保存,音频上传可能需要较长时间", false);
        } else {
            Toast.makeText(getActivity(), "暂无录音", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onTabLeftClick(View v) {
        File mp3 = new File(recordTempMp3Path);
        // With an unsaved take, back asks first; the dialog is built once and its two buttons are
        // handled in OnClickSingle.
        if (hasRecording && mp3.exists()) {
            if (backDialog == null) {
                View backdialogView = LayoutInflater.from(mActivity).inflate(
                        R.layout.dailog_radio_makesure_back, null);
                backDialog = MenuDialog.makeNewDialog(mActivity,
                        backdialogView, null, null);
                setOnClickListenerSingle(backdialogView
                        .findViewById(R.id.dialog_cancel_btn));
                setOnClickListenerSingle(backdialogView
                        .findViewById(R.id.dialog_sumbit_btn));
            }

            backDialog.show();
        } else {
            super.onTabLeftClick(v);
        }
    }

    /**
     * Drops the take: stops playback if the tag shows it is playing, deletes both temp files and
     * returns the views to the user's saved audio or the empty state.
     */
    private void resetRecordState() {
        hasRecording = false;
        // Tag false means playback is on, so it is stopped; the tag is set true below only if
        // saved audio exists.
        if (!(Boolean) audioIcon.getTag()) {
            audioRecorder.resetPlayback();
            audioIcon.setTag(false);
        }

        FileUtils.deleteAndCount(recordTempPcmPath);
        FileUtils.deleteAndCount(recordTempMp3Path);

        if (StringUtils.isEmpty(user.getAudio_addr())) { // 说明没有用户录音
            audioIcon.setImageResource(R.drawable.no_sound_icon);
            this.titleText.setText("暂无录音");
            contentText.setText(formatHighlighted("(可添加最长%x秒的语音留言)", 30));
        } else {
            audioIcon.setImageResource(R.drawable.play_icon);
            this.titleText.setText("已录音");
            contentText.setText(formatHighlighted("(您的录音时长为%x秒)", user.getAudio_size()));
            audioIcon.setTag(true);
        }

        startRadioButton.setText("按住说话");
        startRadioButton.setTextColor(Color.parseColor("#E2E2E2"));
        if (recordIconDrawable == null) {
            recordIconDrawable = getResources().getDrawable(
                    R.drawable.record_icon);
            recordIconDrawable.setBounds(0, 0,
                    recordIconDrawable.getMinimumWidth(),
                    recordIconDrawable.getMinimumHeight());
        }
        startRadioButton.setCompoundDrawables(recordIconDrawable, null, null,
                null);
        startRadioLayout.setBackgroundColor(Color.parseColor("#1E222E"));
    }

    /**
     * Puts the number j, in green, in place of every "%x" in the pattern and parses the result as
     * HTML. Example: ("(%x)", 30) gives "(<font color=\"#59A94C\">30</font>)", shown as (30) with
     * the 30 in green.
     */
    public Spanned formatHighlighted(String msgPattern, int j) {
        StringBuilder nameWithRichTags = new StringBuilder();
        nameWithRichTags.append("<font color=\"#59A94C\">").append(j)
                .append("</font>");
        String finalMessage = msgPattern.replace("%x", nameWithRichTags);
        return Html.fromHtml(finalMessage);
    }

    /**
     * Does the work for the recorder callbacks: 100 for a take that is too short, 101 for the
     * limit being reached, 102 for playback finished.
     */
    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
        case 100:
            showToast("录音时间太短");
            resetRecordState();
            break;
        case 101:
            showToast("已经达到最大录音时间，录音已停止");
            break;

        case 102:
            audioIcon.setImageResource(R.drawable.play_icon);
            audioIcon.setTag(true);
            break;
        default:
            break;
        }
    }

    /**
     * Receives the parsed upload reply. Mode 0 saves the MP3's MD5 and recordSeconds to the
     * profile as request 2 and keeps the URL for onSaveSuccess; mode 1 hands the reply and seconds
     * to the caller through an event of type 2 and closes the screen.
     */
    public void handleUploadedAudio(AudioCloud cloudRsp) {
        LogUtils.d("EditorRadioFragment", "audio: url = " + cloudRsp.getUrl());
        LogUtils.d("EditorRadioFragment",
                "audio: md5 = " + cloudRsp.getContent_MD5());
        uploadedUrl = cloudRsp.getUrl();

        if (mode == 0) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("audio_hash", cloudRsp.getContent_MD5());
            map.put("audio_size", String.valueOf(recordSeconds));
            saveAudioRequest.updateUserInfo(map, String.valueOf(SleepApplication.getInstance()
                    .getAccountId()), this, new RequestState(2));
        } else if (mode == 1) {
            EventMessage msg = new EventMessage(2);
            msg.payload = cloudRsp;
            msg.arg1 = recordSeconds;
            
            EventBusHelper.post(msg);
            
            FragmentUtils.popBack(getFragmentManager());
        }
    }

    @Override
    public boolean requestNetError(int requestCode) {
        // If the base class did not handle the error, a toast is shown and the error is reported
        // as handled.
        boolean result = super.requestNetError(requestCode);
        if (!result) {
            showToast("上传失败，请稍后再试");

            return true;
        } else {
            return result;
        }
    }

    /**
     * Ends a mode-0 save: the temp files are deleted and the cached current user gets the uploaded
     * URL and counted seconds, so screens reading it see the new audio.
     */
    public void onSaveSuccess() {
        this.hideLoading();
        FileUtils.deleteAndCount(recordTempPcmPath);
        FileUtils.deleteAndCount(recordTempMp3Path);

        SleepApplication.getInstance().getCurrentUser().setAudio_addr(uploadedUrl);
        SleepApplication.getInstance().getCurrentUser().setAudio_size(recordSeconds);

        FragmentUtils.popBack(getFragmentManager());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stored-audio playback is stopped once the screen is no longer visible.
        UserAudioPlayer.getInstance(getActivity()).stop();
    }

    @Override
    public void onHttpSuccess(Object response, RequestState state) {
        // Responses are treated as JSON strings and dispatched by request code.
        this.handleResponse((String) response, state);
    }

    @Override
    public void onHttpFail(int errorCode, String message, RequestState state) {
        // Only the upload and save requests show loading, so only they hide it and pass the error
        // on.
        switch (state.requestCode) {
        case 1: // 上传录音
        case 2:// 保存
            hideLoading();
            ErrorHandler.handleError(errorCode, message);
            break;
        default:
            break;
        }

    }

    public void handleResponse(String response, RequestState state) {
        // Code 1 is the upload reply, parsed into JsonModel<AudioCloud> with its data passed on;
        // code 2 is the profile save, which finishes the flow.
        switch (state.requestCode) {
        case 1: // 上传录音
            JsonModel<AudioCloud> audioRsp = JsonUtils.fromJson(response,
                    new TypeToken<JsonModel<AudioCloud>>() {
                    }
                    .getType());

            handleUploadedAudio(audioRsp.data);
            break;
        case 2:// 保存
            onSaveSuccess();
            break;
        default:
            break;
        }

    }
}
