/*
 * Runs the application screen where a user sends a face photo, a voice clip, contact fields and
 * three identity photos for review, and shows the review state. In initData the fragment either
 * opens an empty form, when the "is_check" argument is true, or asks the server for the last
 * application (code 769). handleHttpResult then fills the form and the status. updateStatusView
 * stores that status as the submit button's tag, and OnClickSingle reads the tag to choose what a
 * tap does. Photos come back through onActivityResult: identity photos upload through uploadApi,
 * and the face photo through uploadRequester (code 771). The voice clip arrives as event type 2,
 * and submitVerify (code 770) sends every collected URI.
 */
package com.kk.sleep.verified;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.base.multiimage.ui.CorpImageParas;
import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.certify.view.UploadImageView;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.SleepContactApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.UploadAPI;
import com.kk.sleep.http.retrofit.base.body.FileRequestBody;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.http.retrofit.params.UploadParams;
import com.kk.sleep.main.MainActivity;
import com.kk.sleep.mine.editor.ui.EditorRadioFragment;
import com.kk.sleep.model.AudioCloud;
import com.kk.sleep.model.CloudUriData;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.FragmentUtils;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.common.constant.StoragePaths;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.ClearEditText;
import com.kk.sleep.view.MenuDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class VerifiedFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback {

    private static final String TAG = VerifiedFragment.class.getSimpleName();

    /**
     * Fixed output path handed to the photo picker for the cropped face image, so each new pick
     * writes to the same file.
     */
    private static final String FACE_IMAGE_PATH = StoragePaths.basePath + "face_iamge.jpg";

    private MenuDialog faceDialog;

    private RelativeLayout statusLayout;
    private ImageView statusIcon;
    private Button submitButton;

    /**
     * Review state for the screen. It stays COMMIT_FAIL if the server returns a status code other
     * than -1, 0 or 1. onTabLeftClick reads it.
     */
    private STATUS status = STATUS.COMMIT_FAIL;

    private BalanceRequest verifyRequester;
    private int userId;

    /**
     * 请求获取认证状态
     */
    private void requestVerifyStatus() {
        // The reply comes back under request code 769 in handleHttpResult, or in onHttpFail.
        verifyRequester.getSleeperAuditInfo(userId, this, new RequestState(769));
    }

    private SleepContactApi uploadRequester;

    @Override
    public void onHttpSuccess(Object o, RequestState requestState) {
        // The reply is cast to String, so this callback expects raw JSON text from the requesters.
        String result = (String) o;
        handleHttpResult(result, requestState);
    }

    private enum STATUS {
        NOT_COMMIT, COMMITING, COMMIT_SUCCESS, COMMIT_FAIL
    }

    /**
     * When isCheck is true, initData skips the status request and shows a blank form in the
     * NOT_COMMIT state.
     */
    public static VerifiedFragment newInstance(boolean isCheck) {
        VerifiedFragment fragment = new VerifiedFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_check", isCheck);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_become_sheep, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels identity-photo uploads still running through uploadApi, whose callbacks write
        // into this fragment's views.
        RetrofitServiceProvider.cancelRequests(uploadApi);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        submitButton = (Button) view.findViewById(R.id.verified_sumbit_btn);
        statusLayout = (RelativeLayout) view.findViewById(R.id.verified_status_layout);
        statusIcon = (ImageView) view.findViewById(R.id.verified_status_icon);

        faceLayout = (RelativeLayout) view.findViewById(R.id.become_face_rl);
        faceImage = (CircleImageView) view.findViewById(R.id.become_face_iamge);

        audioLayout = (RelativeLayout) view.findViewById(R.id.become_audio_rl);
        audioLengthText = (TextView) view.findViewById(R.id.become_audio_length);

        qqNumText = (ClearEditText) view.findViewById(R.id.become_qqnum_text);
        familyIdText = (ClearEditText) view.findViewById(R.id.become_jiazu_text);

        inviteCodeText = (ClearEditText) view.findViewById(R.id.become_invite_code_text);

        contentScrollView = (ScrollView) view.findViewById(R.id.verified_srcollview);

        loadingLayout = view.findViewById(R.id.loading_layout);
        tipLayout = view.findViewById(R.id.tip_layout);
        tipTextView = (TextView) view.findViewById(R.id.tip_textview);
    }

    private ScrollView contentScrollView;
    private View loadingLayout;
    private View tipLayout;
    private TextView tipTextView;

    private ClearEditText inviteCodeText;
    private ClearEditText qqNumText;
    private ClearEditText familyIdText;

    private RelativeLayout faceLayout;
    private CircleImageView faceImage;

    private CorpImageParas idCardCropParams;
    private CorpImageParas faceCropParams;
    private RelativeLayout audioLayout;
    private TextView audioLengthText;

    /**
     * Values sent by submitVerify. The face URIs come from the 771 reply, the audio fields from
     * the event bus, and the identity URIs from the upload callbacks. The checks use
     * TextUtils.isEmpty, so null and "" both count as missing.
     */
    private String qq;
    private String familyId;
    private String inviteCode;
    private String faceUri;
    private String faceThumbUri;
    private String audioUrl;
    private int audioDuration;
    private String audioMd5;
    private String idCardBackUri;
    private String idCardFrontUri;
    private String idCardInHandUri;

    private UploadAPI uploadApi;

    @Override
    protected void initData() {
        super.initData();
        setTitleContent(R.string.apply_verified);
        // uploadApi must exist before any identity photo returns from the picker, because
        // uploadIdCardImage calls it directly.
        uploadApi = RetrofitServiceProvider.getService(UploadAPI.class);

        mIdCardFront.setUploadTitle("上传证件正面");
        mIdCardBack.setUploadTitle("上传证件反面");
        mIdCardInHand.setUploadTitle("上传手持证件照");

        // Only the in-hand photo gets an explicit 9:16 crop at 540x960. The front and back photos
        // keep their view's own settings.
        mIdCardInHand.setCropParams(9, 16, 540, 960);

        // Each listener passes its own request code, so onActivityResult can tell which of the
        // three slots the picked photo belongs to.
        mIdCardBack.setOnUploadClickListener(new UploadImageView.UploadClickListener() {
            @Override
            public void onUploadClick() {
                mIdCardBack.pickCropImage(getActivity(), ID_CARD_BACK);
            }
        });
        mIdCardFront.setOnUploadClickListener(new UploadImageView.UploadClickListener() {
            @Override
            public void onUploadClick() {
                mIdCardFront.pickCropImage(getActivity(), ID_CARD_FRONT);
            }
        });
        mIdCardInHand.setOnUploadClickListener(new UploadImageView.UploadClickListener() {
            @Override
            public void onUploadClick() {
                mIdCardInHand.pickCropImage(getActivity(), ID_CARD_IN_HAND);
            }
        });

        // uploadRequester handles the face upload; verifyRequester handles both the status request
        // and the submit.
        uploadRequester = (SleepContactApi) getVolleyFactory().create(4);
        verifyRequester = (BalanceRequest) getVolleyFactory().create(1);
        // Face crops are square, at 400x400.
        faceCropParams = new CorpImageParas(1, 1, 400, 400);
        idCardCropParams = new CorpImageParas(1, 1, 640, 400);

        // userId is read once and used for both the status request and the submit.
        userId = SleepApplication.getInstance().getAccountId();

        // The placeholder face depends on gender: "f" selects the female drawable, and any other
        // value, including null, selects the male one.
        if ("f".equals(SleepApplication.getInstance().getCurrentUser().getGender())) {
            faceImage.setImageResource(R.drawable.avatar_female_face);
        } else {
            faceImage.setImageResource(R.drawable.avatar_male_face);
        }

        // getArguments() is read without a null check, so the fragment has to be created through
        // newInstance.
        if (getArguments().getBoolean("is_check")) {
            status = STATUS.NOT_COMMIT;
            updateStatusView(status);
            showContent();
        } else {
            requestVerifyStatus();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        setOnClickListenerSingle(submitButton);
        setOnClickListenerSingle(audioLayout);
        setOnClickListenerSingle(faceLayout);
        // tip_layout is only visible after a failed status request, so tapping it works as a
        // retry.
        setOnClickListenerSingle(tipLayout);
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        switch (v.getId()) {
            case R.id.tip_layout:
                showLoadingState();
                requestVerifyStatus();
                break;
            case R.id.editor_face_menu_cancel:
                if (faceDialog != null && faceDialog.isShowing()) {
                    faceDialog.dismiss();
                }
                break;
            case R.id.become_face_rl:
                pickFaceImage();
                break;
            case R.id.become_audio_rl:
                // Opens the voice editor with the current clip. The edited clip comes back as
                // event type 2 in onEventMainThread.
                EditorRadioFragment editorRadioFragment = EditorRadioFragment.newInstance(1, audioUrl, audioDuration);
                FragmentUtils.replaceFragment(getFragmentManager(), ((BaseWorkerShowFragmentActivity) mActivity).getFramentLayout(), editorRadioFragment);
                break;
            case R.id.verified_sumbit_btn:
                // The tag is whatever updateStatusView last set. If it was never set, s is null
                // and none of the branches run. A COMMITING tag also does nothing.
                STATUS s = (STATUS) v.getTag();
                if (s == STATUS.NOT_COMMIT) {
                    qq = qqNumText.getText().toString().trim();
                    familyId = familyIdText.getText().toString().trim();
                    inviteCode = inviteCodeText.getText().toString().trim();
                    // Checks run in order: face, audio, QQ, then identity photos. The first
                    // missing item shows a toast and stops. Family id and invite code are
                    // optional.
                    if (TextUtils.isEmpty(faceUri) || TextUtils.isEmpty(faceThumbUri)) {
                        showToast("请上传高清头像以便工作人员审核");
                        return;
                    }
                    if (TextUtils.isEmpty(audioMd5)) {
                        showToast("请上传您的录音片段");
                        return;
                    }
                    if (TextUtils.isEmpty(qq)) {
                        showToast("请完善您的联系方式");
                        return;
                    }
                    // A failed upload resets its slot to "", so the user must upload that photo
                    // again before submitting.
                    if (!TextUtils.isEmpty(idCardFrontUri) && !TextUtils.isEmpty(idCardBackUri) && !TextUtils.isEmpty(idCardInHandUri)) {
                        if (!TextUtils.isEmpty(inviteCode)) {
                            Analytics.onEvent(mActivity, "V181_identitysleep_fillinvitecode");
                        }
                        showLoading("正在提交审核", false);
                        // A reply arrives under code 770. Success switches the screen to
                        // COMMITING.
                        verifyRequester.submitVerify(userId, faceUri, faceThumbUri, audioMd5, audioDuration, qq, familyId, inviteCode, idCardFrontUri, idCardBackUri, idCardInHandUri, this, new RequestState(770));
                    } else {
                        showToast("证件照不能为空");
                    }

                } else if (s == STATUS.COMMIT_FAIL) {
                    // After a rejection, tapping the button clears the form and returns to
                    // NOT_COMMIT so the user can fill it again. Nothing is sent to the server.
                    status = STATUS.NOT_COMMIT;
                    resetForm();
                    updateStatusView(status);
                } else if (s == STATUS.COMMIT_SUCCESS) {
                    // Once approved, the button opens MainActivity with the action string given
                    // here.
                    ActivityNavigator.openActivityWithAction(mActivity, MainActivity.class, "turn_main_and_become_sleep_ui", true);
                }
                break;
        }
    }

    /**
     * Request codes passed to pickCropImage and matched in onActivityResult. They must not collide
     * with 1911, the face-picker code.
     */
    private static final int ID_CARD_BACK = 256, ID_CARD_FRONT = 257, ID_CARD_IN_HAND = 258;

    /**
     * Returns the first picked path. It returns null if the intent, its extras or the path list is
     * missing, or if the list is empty.
     */
    private String getPhotoPath(Intent activityData) {
        String path = null;
        if (activityData != null) {
            Bundle extras = activityData.getExtras();
            if (extras != null) {
                ArrayList<String> pathList = extras.getStringArrayList(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH);
                if (pathList != null && pathList.size() > 0) {
                    path = pathList.get(0);
                }
            }
        }
        return path;
    }

    /**
     * Uploads one identity photo. requestCode chooses which URI field and which view the callback
     * updates, so only 256, 257 and 258 have any effect.
     */
    private void uploadIdCardImage(final String imagePath, final int requestCode) {
        if (imagePath != null) {
            showLoading("正在保存，图片上传需要较长时间", false);
            Map<String, String> map = UploadParams.buildParams(imagePath);
            FileRequestBody fileRequestBody = new FileRequestBody(imagePath);
            uploadApi.uploadImage(map, fileRequestBody).enqueue(new ResponseCallback<ObjectResult<CloudUriData>>() {
                @Override
                protected boolean interceptError(BaseError error) {
                    // On error the slot's URI becomes "" and its preview is cleared, which keeps
                    // the field and the view in step.
                    hideLoading();
                    switch (requestCode) {
                        case ID_CARD_BACK:
                            idCardBackUri = "";
                            mIdCardBack.setUploadImageLocalUrl(null);
                            break;
                        case ID_CARD_FRONT:
                            idCardFrontUri = "";
                            mIdCardFront.setUploadImageLocalUrl(null);
                            break;
                        case ID_CARD_IN_HAND:
                            idCardInHandUri = "";
                            mIdCardInHand.setUploadImageLocalUrl(null);
                            break;
                    }
                    return false;
                }

                @Override
                protected void onSuccess(ObjectResult<CloudUriData> result) {
                    hideLoading();
                    // Uses result.data without a null check. The remote URI is stored for
                    // submission, and the local file is shown as the preview.
                    String url = result.data.getUri();
                    switch (requestCode) {
                        case ID_CARD_BACK:
                            idCardBackUri = url;
                            mIdCardBack.setUploadImageLocalUrl(imagePath);
                            break;
                        case ID_CARD_FRONT:
                            idCardFrontUri = url;
                            mIdCardFront.setUploadImageLocalUrl(imagePath);
                            break;
                        case ID_CARD_IN_HAND:
                            idCardInHandUri = url;
                            mIdCardInHand.setUploadImageLocalUrl(imagePath);
                            break;
                    }
                }
            });
        } else {
            showToast("获取头像图片失败");
        }
    }

    /**
     * 重置表单
     */
    private void resetForm() {
        // Stops any pending ImageLoader display on faceImage, so a late thumbnail load cannot
        // replace the default image set next.
        ImageLoader.getInstance().cancelDisplayTask(faceImage);
        faceImage.setImageResource(R.drawable.avatar_default_face);
        audioLengthText.setText("");
        qqNumText.setText("");
        familyIdText.setText("");
        faceUri = null;
        faceThumbUri = null;
        // Clears all three identity previews along with their URIs, so the form and the submit
        // checks agree that no photo is present.
        mIdCardInHand.setUploadImageRemoteUrl("");
        mIdCardFront.setUploadImageRemoteUrl("");
        mIdCardBack.setUploadImageRemoteUrl("");
        idCardFrontUri = "";
        idCardBackUri = "";
        idCardInHandUri = "";
        audioMd5 = null;
        qq = null;
        familyId = null;
        audioDuration = 0;
        audioUrl = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering in onAttach and unregistering in onDetach ties event delivery, including the
        // voice-clip event, to the fragment's attachment.
        EventBusHelper.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusHelper.unregister(this);
    }

    /**
     * showContent, showLoadingState and showTip each leave exactly one of the loading, tip and
     * form areas visible.
     */
    private void showContent() {
        loadingLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        contentScrollView.setVisibility(View.VISIBLE);
    }

    private void showLoadingState() {
        loadingLayout.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.GONE);
        contentScrollView.setVisibility(View.GONE);
    }

    private void showTip(String tip) {
        loadingLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.VISIBLE);
        contentScrollView.setVisibility(View.GONE);

        tipTextView.setText(tip);
    }

    public void handleHttpResult(String result, RequestState requestState) {
        switch (requestState.requestCode) {
            // Status reply. For example, {"data":{"status":0,...}} sets COMMITING. Any missing key
            // throws and sets NOT_COMMIT, but fields filled before the throw keep their values.
            case 769:
                String reason = null;
                try {
                    JSONObject jObject = new JSONObject(result).getJSONObject("data");
                    int s = jObject.getInt("status");
                    if (s == -1) {
                        status = STATUS.COMMIT_FAIL;
                    } else if (s == 0) {
                        status = STATUS.COMMITING;
                    } else if (s == 1) {
                        status = STATUS.COMMIT_SUCCESS;
                    }
                    reason = jObject.getString("reject_msg");

                    ImageUtils.displayImage(jObject.getString("thumb_image_addr"), faceImage);
                    audioLengthText.setText(String.valueOf(jObject.getInt("audio_size")));
                    audioUrl = jObject.getString("audio_addr");
                    String idImageFront = jObject.getString("id_card_img_front");
                    String idImageBack = jObject.getString("id_card_img_back");
                    String handImage = jObject.getString("id_card_image_addr");
                    mIdCardFront.setUploadImageRemoteUrl(idImageFront);
                    mIdCardBack.setUploadImageRemoteUrl(idImageBack);
                    mIdCardInHand.setUploadImageRemoteUrl(handImage);

                    // An inviter code of 0 leaves the invite field as it was.
                    int inviterCode = jObject.getInt("inviter_code");
                    if (inviterCode != 0) {
                        inviteCodeText.setText(inviterCode + "");
                    }
                    qq = jObject.getString("QQ");
                    qqNumText.setText(qq);
                    familyId = jObject.getString("family_id");
                    familyIdText.setText(familyId);
                } catch (Exception e) {
                    status = STATUS.NOT_COMMIT;
                }
                // This runs whether or not parsing succeeded, so the form always appears after a
                // reply.
                showContent();
                updateStatusView(status);
                showRejectDialog(status, reason);
                break;
            // After a successful submit, the button tag becomes COMMITING, so later taps do
            // nothing until the status changes.
            case 770:
                status = STATUS.COMMITING;
                updateStatusView(status);
                hideLoading();
                EventBusHelper.postType(6);
                if (!StringUtils.isEmpty(inviteCode)) {
                    Analytics.onEvent(mActivity, "V181_identitysleep_fillinvitecode_identitysuccess");
                }
                break;
            case 771:
                hideLoading();
                CloudUriData data = JsonUtils.parseJson(result, CloudUriData.CloudUriDataModel.class).data;
                // The face URIs are applied only when page carries the face-picker code 1911 set
                // in onActivityResult.
                if (requestState.page == 1911) {
                    ImageUtils.displayImage(data.getUrl(), faceImage);
                    faceUri = data.getUri();
                    faceThumbUri = data.getThumb_uri();
                }
                break;
        }
    }

    /**
     * Shows the server's rejection reason in a one-button dialog. This happens only for
     * COMMIT_FAIL with a non-empty reason.
     */
    private void showRejectDialog(STATUS status, String reason) {
        if (!StringUtils.isEmpty(reason)) {
            switch (status) {
                case COMMIT_FAIL:
                    final MenuDialog dialog = DialogHelper.createSimpleAlert(mActivity, "提示", reason, null, null);
                    DialogHelper.setButtonTexts(dialog, "知道了", null);
                    DialogHelper.hideCancelButton(dialog);
                    DialogHelper.bindButtonClicks(dialog, new DialogHelper.OnDialogClickListener() {
                        @Override
                        public void onComfirmClick(View view) {
                            dialog.cancel();
                        }

                        @Override
                        public void onCancelClick(View view) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onHttpFail(int responseCode, String responseError, RequestState requestState) {
        switch (requestState.requestCode) {
            case 769:
                // If the status request fails, the tip view shows the error and stays tappable for
                // a retry. The form stays hidden.
                showTip(ErrorHandler.buildErrorTip(responseCode, responseError));
                break;
            case 770:
                if (!StringUtils.isEmpty(inviteCode)) {
                    Analytics.onEvent(mActivity, "V181_identitysleep_fillinvitecode_identityfail");
                }
                hideLoading();
                ErrorHandler.showError(responseCode, responseError);
                break;
            default:
                hideLoading();
                ErrorHandler.showError(responseCode, responseError);
                break;
        }
    }

    private void updateStatusView(STATUS status) {
        // Setting the tag first is required, because OnClickSingle reads the button's tag rather
        // than the status field.
        submitButton.setTag(status);
        switch (status) {
            case COMMIT_FAIL:
                statusLayout.setVisibility(View.VISIBLE);
                statusIcon.setBackgroundResource(R.drawable.commit_fail);
                submitButton.setBackgroundColor(Color.parseColor("#CD4545"));
                submitButton.setText("重新审核");
                break;
            case NOT_COMMIT:
                statusLayout.setVisibility(View.GONE);
                submitButton.setBackgroundColor(Color.parseColor("#508DC4"));
                submitButton.setText("提交审核");
                break;
            case COMMITING:
                statusLayout.setVisibility(View.VISIBLE);
                statusIcon.setBackgroundResource(R.drawable.commit_ing);
                submitButton.setBackgroundColor(Color.parseColor("#777777"));
                submitButton.setText("提交审核");
                break;
            case COMMIT_SUCCESS:
                statusLayout.setVisibility(View.VISIBLE);
                statusIcon.setBackgroundResource(R.drawable.commit_success);
                submitButton.setBackgroundColor(Color.parseColor("#35B12F"));
                submitButton.setText("成为哄睡师");
                break;
        }
    }

    @BindView(R.id.id_card_back)
    UploadImageView mIdCardBack;

    @BindView(R.id.id_card_front)
    UploadImageView mIdCardFront;

    @BindView(R.id.id_card_in_hand)
    UploadImageView mIdCardInHand;

    @Override
    protected void onTabLeftClick(View v) {
        // Once approved, the left title button acts as a tap on the submit button, which opens
        // MainActivity instead of going back.
        if (status == STATUS.COMMIT_SUCCESS) {
            submitButton.performClick();
        } else {
            super.onTabLeftClick(v);
        }
    }

    private void pickFaceImage() {
        // Request code 1911 routes the result to the avatar upload branch in onActivityResult.
        ActivityNavigator.startPhotoSelect(mActivity, true, true, true, 1, 0, FACE_IMAGE_PATH, faceCropParams, null, 1911);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent activityData) {
        // Results other than RESULT_OK are ignored. A missing path shows a toast for any of the
        // four request codes.
        if (resultCode == Activity.RESULT_OK) {
            String photoPath = getPhotoPath(activityData);
            if (photoPath == null) {
                showToast("获取头像图片失败");
                return;
            }
            switch (requestCode) {
                case ID_CARD_BACK:
                    uploadIdCardImage(photoPath, ID_CARD_BACK);
                    break;
                case ID_CARD_FRONT:
                    uploadIdCardImage(photoPath, ID_CARD_FRONT);
                    break;
                case ID_CARD_IN_HAND:
                    uploadIdCardImage(photoPath, ID_CARD_IN_HAND);
                    break;
                case 1911: {
                    showLoading("正在保存，图片上传需要较长时间", false);
                    RequestState state = new RequestState(771);
                    // page carries 1911 into the RequestState, so handleHttpResult knows the 771
                    // reply is the face photo.
                    state.page = requestCode;
                    uploadRequester.uploadAvatar(photoPath, this, state);
                }
                break;
            }
        }
    }

    @Subscribe
    public void onEventMainThread(EventMessage message) {
        switch (message.type) {
            // Type 2 carries the edited clip: payload is an AudioCloud and arg1 is the duration.
            // For example, arg1 15 shows "15'" and is stored as audioDuration 15.
            case 2: {
                AudioCloud audioCloud = (AudioCloud) message.payload;
                audioLengthText.setText(String.valueOf(message.arg1) + "'");
                audioMd5 = audioCloud.getContent_MD5();
                audioDuration = message.arg1;
            }
            break;
        }
    }
}
