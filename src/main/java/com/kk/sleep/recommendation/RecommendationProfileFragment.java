/*
 * Screen where a user views and edits their recommendation profile: a photo, a voice recording and
 * an application submitted for review. loadProfile fetches the current profile, and the photo
 * picker and sound recorder return through onActivityResult with codes 256 and 257. Every network
 * call carries a RequestState code: 1 for load, 2 for photo upload and 3 for submit.
 * handleResponse and onHttpFail switch on that code. audioHash, audioSize and photoUri hold what
 * submit sends; each load fills them and local changes overwrite them. updateSubmitState decides
 * from the status and the change flags whether the submit button is enabled.
 */
package com.kk.sleep.recommendation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.kk.component.audiorecord.SoundPlayer;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.base.multiimage.ui.CorpImageParas;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.DownloadRequestApi;
import com.kk.sleep.http.api.GiftRequestApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.CloudUriData;
import com.kk.sleep.model.TanTanRecommendationProfile;
import com.kk.sleep.recommendation.span.AgreementLinkSpan;
import com.kk.sleep.recommendation.tantan.ScaledRoundedImageView;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.common.constant.StoragePaths;
import com.kk.sleep.view.MenuDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class RecommendationProfileFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback {
    /**
     * A timestamp and ".jpg" are appended on each pick, so every cropped photo gets its own file
     * name.
     */
    private static final String AVATAR_PATH = StoragePaths.IMAGE_DIR + "recommendation_profile_avatar";

    // Views
    @BindView(R.id.tip_layout) LinearLayout mErrorView;
    @BindView(R.id.warning) TextView mWarning;
    @BindView(R.id.status_label) ImageView mStatusLabel;
    @BindView(R.id.picture) ScaledRoundedImageView mPicture;
    @BindView(R.id.record) ImageView mRecord;
    @BindView(R.id.record_hint) TextView mRecordHint;
    @BindView(R.id.record_layout) LinearLayout mRecordLayout;
    @BindView(R.id.submit) Button mSubmit;
    @BindView(R.id.profile_layout) View mProfileView;

    // Strings
    @BindString(R.string.tan_tan_recommendation_profile_record_duration_format) String mRecordDurationHintFormat;
    @BindString(R.string.tan_tan_recommendation_profile_rerecord_format) String mRerecordHintFormat;

    private Animation loadingAnimation;
    private DisplayImageOptions imageOptions;
    private CorpImageParas cropParams;
    private DownloadRequestApi imageUploadApi;
    private GiftRequestApi recommendationApi;
    private TanTanRecommendationProfile.Profile profile;
    private MenuDialog quitDialog;
    /**
     * Holds the last loaded profile status. Before the first load it is 0, which blocks photo
     * clicks until a profile with another status arrives.
     */
    private int status;
    /**
     * audioSize, audioHash and photoUri are sent as-is on submit. showProfile sets them from the
     * server; onRecordResult and onAvatarUploaded replace them after a local change.
     */
    private int audioSize;
    private String audioHash;
    private String photoUri;
    /**
     * True after a local photo or recording change. It gates both the quit dialog and, for
     * statuses other than -1 and 0, the submit button. Each profile load resets it to false.
     */
    private boolean submittable;
    /**
     * photoChanged and recorded are only ever set to true in this class, so once set they stay set
     * for the fragment's lifetime.
     */
    private boolean photoChanged;
    private boolean recorded;

    /**
     * The result is cast to String, so the request APIs must deliver the raw response body as
     * text.
     */
    @Override
    public void onHttpSuccess(Object result, RequestState requestState) {
        handleResponse((String) result, requestState);
    }

    public static RecommendationProfileFragment newInstance() {
        return new RecommendationProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommendation_profile, container, false);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleContent(getString(R.string.tan_tan_recommendation_profile));

        // The three icons are registered on the shared SoundPlayer for its play, loading and stop
        // states.
        SoundPlayer.getInstance(SleepApplication.getInstance()).
                setIconResources(R.drawable.tan_tan_recommend_profile_play, R.drawable.loading_icon, R.drawable.tan_tan_recommend_profile_stop);

        // The same default drawable stands in for an empty URL, an image still loading and a
        // failed load.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.tan_tan_recommend_profile_photo_default)
                .showImageOnLoading(R.drawable.tan_tan_recommend_profile_photo_default)
                .showImageOnFail(R.drawable.tan_tan_recommend_profile_photo_default)
                .build();

        // Submit starts disabled; showProfile keeps it disabled, and only updateSubmitState can
        // enable it after a local change.
        mSubmit.setEnabled(false);
        mPicture.setCornerRadius(10f);

        loadingAnimation = AnimationUtils.loadAnimation(SleepApplication.getInstance(), R.anim.audio_loading);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        mRecord.setAnimation(null);

        recommendationApi = (GiftRequestApi) getVolleyFactory().create(18);
        imageUploadApi = (DownloadRequestApi) getVolleyFactory().create(4);

        // Runs last because it uses recommendationApi, which must be created first.
        loadProfile();
    }

    @Override
    protected void setListener() {
        super.setListener();
        setOnClickListener(mErrorView);
        setOnClickListener(mPicture);
        setOnClickListener(mRecord);
        setOnClickListener(mSubmit);
    }

    @Override
    protected void onTabLeftClick(View view) {
        confirmQuit();
    }

    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        switch (v.getId()) {
            // 从服务器加载失败，重新加载配置
            case R.id.tip_layout:
                loadProfile();
                break;

            // Sends the current hash, size and photo URI. The response arrives under code 3, which
            // reloads the profile.
            case R.id.submit:
                showLoading("正在提交审核", false);
                recommendationApi.applyRecommend(audioHash, audioSize, photoUri, this, new
                        RequestState(3));
                break;

            case R.id.picture:
                // A profile under review (status 0) cannot have its photo changed.
                if (status == 0) {
                    return;
                }

                // The crop parameters are built on the first pick and reused for later ones.
                if (cropParams == null) {
                    cropParams = new CorpImageParas(1, 1, 640, 640);
                    cropParams.setSavePath(StoragePaths.IMAGE_DIR);
                }

                ActivityNavigator.startPhotoSelect(mActivity, true, true, true, 1, 0,
                        AVATAR_PATH + System.currentTimeMillis() + ".jpg", cropParams, null,
                        256);
                break;

            case R.id.record:
                // profile is null until the first load succeeds, so taps before then are ignored.
                if (profile == null) {
                    return;
                }

                // With no audio on the server and nothing recorded here, a tap opens the recorder
                // instead of playing. Once onRecordResult stores an audio URL, taps switch to
                // playback.
                if (TextUtils.isEmpty(profile.getAudioUrl()) && !recorded) {
                    ActivityNavigator.openSoundRecord(mActivity, 257);
                    mActivity.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
                    return;
                }

                // play state: 0 idle, 1 buffering, 2 playing
                switch (profile.getPlayState()) {
                    case 0:
                        mRecord.setImageResource(R.drawable.tan_tan_recommend_profile_play);
                        break;
                    case 1:
                        mRecord.setImageResource(R.drawable.loading_icon);
                        // Only the buffering state attaches the rotating loading animation to the
                        // icon.
                        mRecord.setAnimation(loadingAnimation);
                        break;
                    case 2:
                        mRecord.setImageResource(R.drawable.sound_play);
                        break;
                }

                // Playback is handed to the shared SoundPlayer together with the tapped view and
                // the profile.
                SoundPlayer.getInstance(SleepApplication.getInstance()).play((ImageView) v, profile);
                break;
        }
    }

    public void handleResponse(String response, RequestState requestState) {
        switch (requestState.requestCode) {
            // load profile
            case 1:
                hideLoading();
                showProfileView();
                showProfile(response);
                break;

            // photo upload
            case 2:
                hideLoading();
                // The payload is the local file path that uploadAvatar attached, used to preview
                // the photo before the server URI is stored.
                onAvatarUploaded((String) requestState.payload, response);
                break;

            // submit
            case 3:
                hideLoading();
                // Reloading pulls the new status from the server and, through showProfile, clears
                // submittable.
                loadProfile();

                Analytics.onEvent(SleepApplication.getInstance(),
                        R.string.V290_sleepclicksubmitrecommend);
                break;
        }
    }

    @Override
    public void onHttpFail(int resultStatus, String response, RequestState requestState) {
        // Loading is hidden on every failure. Only a failed load switches to the error view, whose
        // tap retries loadProfile.
        hideLoading();

        switch (requestState.requestCode) {
            case 1:
                showErrorView();
                ErrorHandler.showErrorToast(resultStatus, response);
                break;

            case 2:
                ErrorHandler.handleError(resultStatus, response);
                break;

            case 3:
                ErrorHandler.showErrorToast(resultStatus, response);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picker and recorder results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 256:
                    uploadAvatar(data);
                    break;

                case 257:
                    onRecordResult(data);
                    break;
            }
        }
    }

    private void loadProfile() {
        showLoading(getString(R.string.loading), true);
        recommendationApi.requestRecommendMine(this, new RequestState(1));
    }

    /**
     * Parses the JSON body and replaces profile and the submit fields. Every handled status leaves
     * submit disabled, and status -1 shows no photo. A status outside -1..3 leaves the views as
     * they were.
     */
    private void showProfile(String response) {
        submittable = false;

        TanTanRecommendationProfile profileResponse = JsonUtils.fromJson(response, TanTanRecommendationProfile.class);
        profile = profileResponse.getData();

        // The description is rendered as HTML, so markup in it shows as formatted text.
        mWarning.setText(Html.fromHtml(profile.getDescription()));
        audioSize = profile.getAudio_size();
        audioHash = profile.getAudio_hash();
        photoUri = profile.getPhoto_uri();
        status = profile.getStatus();

        // status: -1 empty, 0 verifying, 1 passed, 2 failed, 3 cancelled
        switch (status) {
            case -1:
                showEmptyRecordHint();
                mSubmit.setText(R.string.tan_tan_recommendation_submit);
                mSubmit.setEnabled(false);
                break;

            case 0:
                showRecordDuration(profile.getAudio_size());
                mRecord.setImageResource(R.drawable.tan_tan_recommend_profile_play);
                mStatusLabel.setImageResource(R.drawable.tan_tan_recommend_label_verfying);
                mSubmit.setText(R.string.tan_tan_recommendation_submitted);
                mSubmit.setEnabled(false);
                ImageUtils.displayImage(profile.getPhoto_url(), mPicture, imageOptions);
                break;

            case 1:
                showRerecordHint(profile.getAudio_size());
                mRecord.setImageResource(R.drawable.tan_tan_recommend_profile_play);
                mStatusLabel.setImageResource(R.drawable.tan_tan_recommend_label_pass_icon);
                mSubmit.setText(R.string.tan_tan_recommendation_resubmit);
                mSubmit.setEnabled(false);
                ImageUtils.displayImage(profile.getPhoto_url(), mPicture, imageOptions);
                break;

            case 2:
                showRerecordHint(profile.getAudio_size());
                mRecord.setImageResource(R.drawable.tan_tan_recommend_profile_play);
                mStatusLabel.setImageResource(R.drawable.tan_tan_recommend_label_failed);
                mSubmit.setText(R.string.tan_tan_recommendation_resubmit);
                mSubmit.setEnabled(false);
                ImageUtils.displayImage(profile.getPhoto_url(), mPicture, imageOptions);
                break;

            case 3:
                showRerecordHint(profile.getAudio_size());
                mRecord.setImageResource(R.drawable.tan_tan_recommend_profile_play);
                mStatusLabel.setImageResource(R.drawable.tan_tan_recommend_label_cancel);
                mSubmit.setText(R.string.tan_tan_recommendation_resubmit);
                mSubmit.setEnabled(false);
                ImageUtils.displayImage(profile.getPhoto_url(), mPicture, imageOptions);
                break;
        }
    }

    private void onAvatarUploaded(String path, String response) {
        // The preview comes from the local file. The URI returned by the server then becomes
        // photoUri, which submit sends.
        ImageUtils.displayImage("file://" + path, mPicture);

        CloudUriData.CloudUriDataModel responseModel = JsonUtils.fromJson(response, CloudUriData
                .CloudUriDataModel.class);

        photoUri = responseModel.data.getUri();
        photoChanged = true;
        submittable = true;

        updateSubmitState();
    }

    private void uploadAvatar(Intent data) {
        // A null path shows a toast and sends no upload request.
        String imagePath = getSelectedImagePath(data);

        if (imagePath != null) {
            showLoading("正在保存，图片上传需要较长时间", false);

            RequestState requestState = new RequestState(2);
            requestState.payload = imagePath;
            imageUploadApi.requestWithFlag(imagePath, this, requestState, false);
        } else {
            showToast("获取头像图片失败");
        }
    }

    private void onRecordResult(Intent data) {
        // A result without data or extras changes nothing. profile is non-null here because the
        // recorder opens only after a profile is loaded.
        if (data == null) {
            return;
        }

        Bundle bundle = data.getExtras();

        if (bundle == null) {
            return;
        }

        String path = bundle.getString("confirmed_sound_path");
        audioSize = bundle.getInt("confirmed_sound_size");
        audioHash = bundle.getString("confirmed_sound_md5");

        // Storing the local path as the audio URL makes later taps on record play this recording
        // instead of reopening the recorder.
        profile.setAudio_url(path);

        mRecord.setImageResource(R.drawable.tan_tan_recommend_profile_play);
        showRerecordHint(audioSize);

        recorded = true;
        submittable = true;

        updateSubmitState();
    }

    /**
     * Returns the first selected path, or null when data, its extras or the path list is missing
     * or empty.
     */
    private String getSelectedImagePath(Intent data) {
        String imageUrl = null;

        if (data != null) {
            Bundle bundle = data.getExtras();

            if (bundle != null) {
                ArrayList<String> imagePathList = bundle.getStringArrayList(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH);

                if (imagePathList != null && imagePathList.size() > 0) {
                    imageUrl = imagePathList.get(0);
                }
            }
        }

        return imageUrl;
    }

    /**
     * Formats the hint with the duration, then finds the literal "点击重录" in it and makes that text
     * a clickable, underlined link. If it starts at index 5, both spans cover 5 to 9, since the
     * text is 4 characters long. The format string must contain this text for the start index to
     * be valid.
     */
    private void showRerecordHint(int duration) {
        String rerecordHint = String.format(mRerecordHintFormat, duration);
        SpannableString spannableString = new SpannableString(rerecordHint);

        int start = rerecordHint.indexOf("点击重录");
        int end = start + "点击重录".length();

        spannableString.setSpan(new AgreementLinkSpan(getActivity()), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // A transparent highlight keeps a tapped link from showing a coloured background.
        mRecordHint.setHighlightColor(0x00000000);
        mRecordHint.setText(spannableString);
        // Without LinkMovementMethod the clickable span would not receive taps.
        mRecordHint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showRecordDuration(int duration) {
        mRecordHint.setText(String.format(mRecordDurationHintFormat, duration));
    }

    private void showEmptyRecordHint() {
        mRecordHint.setText(R.string.tan_tan_recommendation_record_hint);
    }

    /**
     * Under review (0), submit is always disabled. A new profile (-1) needs both a recording and
     * an uploaded photo. Any other status needs just one change; for example, status 2 with only a
     * new photo sets submittable and enables submit.
     */
    private void updateSubmitState() {
        if (status == 0) {
            mSubmit.setEnabled(false);
            return;
        }

        if (status == -1) {
            mSubmit.setEnabled(recorded && photoChanged);
            return;
        }

        mSubmit.setEnabled(submittable);
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden view's space in the layout.
     */
    private void showErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mProfileView.setVisibility(View.INVISIBLE);
    }

    private void showProfileView() {
        mErrorView.setVisibility(View.INVISIBLE);
        mProfileView.setVisibility(View.VISIBLE);
    }

    /**
     * With no unsaved change, the activity finishes at once. Otherwise a dialog, built only once,
     * asks first: its confirm callback only dismisses the dialog, while its cancel callback also
     * finishes the activity.
     */
    private void confirmQuit() {
        if (!submittable) {
            getActivity().finish();
        } else {
            if (quitDialog == null) {
                quitDialog = DialogHelper.createAlertDialog(mActivity,
                        getString(R.string.tan_tan_recommendation_profile_quit_dialog_title),
                        getString(R.string.tan_tan_recommendation_profile_quit_dialog_content),
                        null, null, new DialogHelper.OnDialogClickListener() {
                            @Override
                            public void onComfirmClick(View v) {
                                if (quitDialog != null) { quitDialog.cancel(); }
                            }

                            @Override
                            public void onCancelClick(View v) {
                                if (quitDialog != null) {
                                    quitDialog.cancel();
                                    getActivity().finish();
                                }
                            }
                        });

                DialogHelper.setButtonTexts(quitDialog,
                        getString(R.string.tan_tan_recommendation_profile_quit_dialog_cancel),
                        getString(R.string.tan_tan_recommendation_profile_quit_dialog_confirm));

                quitDialog.setCancelable(true);
            }

            quitDialog.show();
        }
    }
}
