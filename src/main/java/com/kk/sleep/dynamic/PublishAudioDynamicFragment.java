/*
 * Collects a cover photo, a recorded sound clip, text limited to 140 through TextLimiter, and one
 * selected tag, then publishes them in two chained requests. The photo and sound arrive through
 * onActivityResult from the photo picker and the sound recorder. The photoPath, soundPath,
 * soundSize and soundMd5 fields hold that state until a publish or a delete. publish checks the
 * inputs and uploads the photo with request code 1; on success handleApiSuccess adds the returned
 * image to uploadedImages and only then calls submitDynamic with request code 2. A successful
 * submit posts an event carrying the new dynamic and finishes the activity, while back and the
 * left title view go through a cancel confirmation dialog.
 */
package com.kk.sleep.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.component.audiorecord.InsideAudioPlayer;
import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.utils.FileUtils;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.base.labelgridview.LabelGridView;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.ScheduleRequests;
import com.kk.sleep.http.api.SleepContactApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.AppConfigBean;
import com.kk.sleep.model.CloudUriDataWithThumb;
import com.kk.sleep.model.CommonTag;
import com.kk.sleep.model.DynamicInfo;
import com.kk.sleep.model.DynamicPubInfo;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TextLimiter;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.emojicon.emojilib.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Dynamic publish page
 */
public class PublishAudioDynamicFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback {
    private static final String TAG = PublishAudioDynamicFragment.class.getSimpleName();
    private EmojiconEditText contentEdit;
    private TextView contentCountTv;
    private Button publishBtn;
    private ImageView photoIv;
    /**
     * Created in initData from the volley factory and used only for the cover photo upload.
     */
    private SleepContactApi uploadApi;
    /**
     * Created in initData and used only to send the final post with its audio.
     */
    private ScheduleRequests dynamicApi;
    /**
     * Cleared at the start of each publish and filled from the upload response, then serialised to
     * JSON as the image list of the post, so each submit carries only the image uploaded in that
     * attempt.
     */
    private List<CloudUriDataWithThumb.CloudUriDataWithThumbModel> uploadedImages;
    /**
     * Created on the first showCancelDialog and reused after that, which lets handleBackPressed
     * check whether it is showing.
     */
    private MenuDialog cancelDialog;
    /**
     * Rebuilt each time showPhotoOrSoundMenu opens the menu.
     */
    private MenuDialog feelingDialog;
    private TextView leftTv;
    private TextView ruleTv;
    private String photoPath;//cover photo path;
    /**
     * Empty means no clip: a tap on the sound row then records instead of playing, and publish
     * refuses to continue.
     */
    private String soundPath;
    /**
     * Reset to 0 by deleteSound, shown in soundTv with a '' suffix, and sent with the post.
     */
    private int soundSize;//sound record time seconds;
    private TextView soundTv;
    private ImageView soundIv;
    private LinearLayout soundLl;
    private TextView picWarningTv;
    private LabelGridView labelGrid;
    /**
     * Key of the first selected tag, or -1 when none is selected; publish sets it and
     * submitDynamic reads it.
     */
    private int labelKey;
    /**
     * The post request identifies the sound only by this value and soundSize, while soundPath
     * serves local playback.
     */
    private String soundMd5;
    private String localPath;
    private String mp3Path; //mp3 sound path

    public static PublishAudioDynamicFragment newInstance() {
        return new PublishAudioDynamicFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pub_audio_dynamic_fragment, container, false);
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        photoIv = (ImageView) v.findViewById(R.id.dynamic_pub_pic_iv);
        contentEdit = (EmojiconEditText) v.findViewById(R.id.dynamic_pub_content_et);
        contentCountTv = (TextView) v.findViewById(R.id.dynamic_pub_content_count_tv);
        publishBtn = (Button) v.findViewById(R.id.dynamic_publish_btn);
        leftTv = (TextView) v.findViewById(R.id.common_left_tv);
        ruleTv = (TextView) v.findViewById(R.id.dynamic_pub_rule_tv);
        soundIv = (ImageView) v.findViewById(R.id.dynamic_pub_sound_iv);
        soundLl = (LinearLayout) v.findViewById(R.id.dynamic_pub_sound_ll);
        soundTv = (TextView) v.findViewById(R.id.dynamic_pub_sound_tv);
        picWarningTv = (TextView) v.findViewById(R.id.dynamic_pub_pic_warning_tv);
        labelGrid = (LabelGridView) v.findViewById(R.id.pub_dynamic_label_gv);
    }

    @Override
    protected void initData() {
        // Creates both API clients and the image list, then fills the rule text and the tag grid
        // from the app config; with no config the grid gets no labels.
        super.initData();
        setTitleContent(R.string.pub_dynamic);
        uploadApi = (SleepContactApi) getVolleyFactory().create(4);
        dynamicApi = (ScheduleRequests) getVolleyFactory().create(8);
        uploadedImages = new ArrayList<>();
        AppConfigBean appConfig = SleepApplication.getInstance().getAppConfig();
        if (appConfig != null) {
            ruleTv.setText(appConfig.getDynamic_rule_text());
        }
        // Reads the config again and sets the rule text a second time, falling back to the string
        // resource.
        showRuleText();

        if (appConfig != null) {
            labelGrid.setLabelList(appConfig.getDynamic_tag_list());
        }
    }

    /**
     * Example: a config whose rule text is empty, or no config at all, shows
     * R.string.dynamic_pub_rule; any other text is shown as is.
     */
    private void showRuleText() {
        AppConfigBean config = SleepApplication.getInstance().getAppConfig();
        String ruleStr = null;
        if (config != null) {
            ruleStr = config.getDynamic_rule_text();
        }
        if (StringUtils.isEmpty(ruleStr)) {
            ruleTv.setText(R.string.dynamic_pub_rule);
        } else {
            ruleTv.setText(ruleStr);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Each view registered here has its taps dispatched by view id in OnClickSingle.
        setOnClickListenerSingle(publishBtn);
        setOnClickListenerSingle(leftTv);
        setOnClickListenerSingle(photoIv);
        setOnClickListenerSingle(soundLl);
        setOnClickListenerSingle(picWarningTv);
        // Ties the edit box to the counter view with a limit of 140.
        TextLimiter.setTextLimit(contentEdit, contentCountTv, 140, false);
    }

    @Override
    public void onActivityResult(int arg0, int arg1, Intent data) {
        super.onActivityResult(arg0, arg1, data);

        // Only RESULT_OK is handled, so a cancelled picker or recorder leaves the previous photo
        // and sound untouched.
        if (arg1 == Activity.RESULT_OK) {
            switch (arg0) {
                // 1638 is the request code that OnClickSingle passes to the photo picker.
                case 1638:
                    if (arg1 == Activity.RESULT_OK) {
                        ArrayList<String> pathList = null;
                        if (data != null) {
                            Bundle bData = data.getExtras();
                            if (bData != null) {
                                pathList = bData.getStringArrayList(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH);
                            }
                        }
                        // Only the first returned path is used; a missing or empty list keeps the
                        // previous photoPath, which showPhotoPreview then shows again.
                        if (pathList != null && pathList.size() > 0) {
                            photoPath = pathList.get(0);
                        }
                        showPhotoPreview();
                    }
                    break;
                // 1911 is the recorder request code, used both from the sound row and from the
                // re-record menu item.
                case 1911:
                    if (data != null) {
                        Bundle bData = data.getExtras();
                        if (bData != null) {
                            // The recorder returns its result as extras under these keys; by
                            // Bundle defaults a missing string comes back null and a missing size
                            // comes back 0.
                            soundPath = bData.getString("confirmed_sound_path");
                            soundSize = bData.getInt("confirmed_sound_size");
                            localPath = bData.getString("confirmed_local_path");
                            mp3Path = bData.getString("confirmed_local_mp3_path");
                            soundMd5 = bData.getString("confirmed_sound_md5");

                            soundIv.setImageResource(R.drawable.inside_play_icon);
                            // For example, a 12 second clip shows as 12''.
                            soundTv.setText(soundSize + "''");
                            // A tag of true marks the clip as stopped, so the next tap on the
                            // sound row plays it; OnClickSingle flips the tag on every tap.
                            soundIv.setTag(true);
                        }
                    }
                    break;
            }
        }
    }

    private void showPhotoPreview() {
        if (!StringUtils.isEmpty(photoPath)) {
            ImageUtils.displayImage("file://" + photoPath,
                    photoIv, DisplayImageOptionsHolder.getGiftIconOptions());
        }
    }

    @Override
    public void OnClicked(View v) {
    }

    @Override
    protected void onTabRightClick(View tabRight) {
        super.onTabRightClick(tabRight);
    }

    @Override
    public void OnClickSingle(View vId) {
        super.OnClickSingle(vId);
        switch (vId.getId()) {
            case R.id.common_left_tv:
                showCancelDialog();
                Analytics.onEvent(mActivity, "V200_Publishdynamic_cancel_click");
                break;
            case R.id.dynamic_pub_pic_iv:
                ActivityNavigator.startPhotoSelect(mActivity, true, true, false, 1, 0, null, null, "确定", 1638);
                break;
            case R.id.dynamic_pub_sound_ll:
                // With no clip the row opens the recorder with code 1911. Otherwise it toggles
                // playback with the Boolean tag on soundIv, which onActivityResult sets together
                // with soundPath.
                if (TextUtils.isEmpty(soundPath)) {
                    ActivityNavigator.openSoundRecord(mActivity, 1911);
                    mActivity.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
                } else {
                    if ((Boolean) soundIv.getTag()) {
                        soundIv.setTag(false);
                        InsideAudioPlayer.getInstance(getActivity().getApplicationContext()).play(soundIv, soundPath);
                    } else {
                        soundIv.setTag(true);
                        InsideAudioPlayer.getInstance(getActivity().getApplicationContext()).stop();
                    }
                }
                break;
            case R.id.dynamic_pub_pic_warning_tv:
                showPhotoOrSoundMenu();
                break;
            case R.id.dynamic_publish_btn:
                publish();
                Analytics.onEvent(mActivity, "V200_Publishdynamic_Publishdynamic_click");
                break;
        }
    }

    private void showPhotoOrSoundMenu() {
        // A tag of false means a clip is playing, so it is stopped before the menu opens.
        if (soundIv != null && soundIv.getTag() != null && !(Boolean) soundIv.getTag()) {
            soundIv.setTag(true);
            InsideAudioPlayer.getInstance(getActivity().getApplicationContext()).stop();
        }
        // The menu opens only when there is something to act on. With both sound and photo set it
        // lists re-record, delete audio and delete photo; with only a photo it lists delete photo
        // alone.
        if (!TextUtils.isEmpty(soundPath) || !TextUtils.isEmpty(photoPath)) {
            int[] wh = {1, Gravity.BOTTOM};
            View feelVie = LayoutInflater.from(mActivity).inflate(
                    R.layout.dailog_feeling_state_choose, null);
            feelingDialog = MenuDialog.makeNewDialog(mActivity, feelVie, wh,
                    R.style.dailogstyle);
            ListView feelList = (ListView) feelVie
                    .findViewById(R.id.choose_feeling_state_list);
            String[] feelStr = new String[]{};
            List<String> strs = new ArrayList<>();
            if (!TextUtils.isEmpty(soundPath)) {
                strs.add("重新录制");
                strs.add("删除音频");
            }
            if (!TextUtils.isEmpty(photoPath)) {
                strs.add("删除照片");
            }
            feelStr = strs.toArray(new String[strs.size()]);
            feelList.setAdapter(new ArrayAdapter(mActivity,
                    R.layout.item_list_only_textview, feelStr));

            setOnClickListenerSingle(feelVie.findViewById(R.id.choose_cancel_btn));
            if (!feelingDialog.isShowing())
                feelingDialog.show();

            feelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Items are matched by their label text, so these strings must equal the ones
                    // added above; every choice then dismisses the menu.
                    String key = (String) parent.getAdapter().getItem(position);
                    if ("重新录制".equals(key)) {
                        ActivityNavigator.openSoundRecord(mActivity, 1911);
                        mActivity.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
                    } else if ("删除音频".equals(key)) {
                        deleteSound();
                    } else if ("删除照片".equals(key)) {
                        deletePhoto();
                    }
                    feelingDialog.dismiss();
                }
            });

            // The cancel button only dismisses the menu.
            feelVie.findViewById(R.id.choose_cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    feelingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Clears every field describing the clip, so publish refuses to continue until a new recording
     * arrives, and restores the row's record prompt.
     */
    private void deleteSound() {
        soundPath = null;
        localPath = null;
        mp3Path = null;
        soundMd5 = null;
        soundSize = 0;
        soundIv.setImageResource(R.drawable.play_sound_selector);
        soundTv.setText("点击录制音频");
    }

    /**
     * publish checks photoPath, so clearing it blocks publishing until a new photo is picked.
     */
    private void deletePhoto() {
        photoPath = null;
        photoIv.setImageResource(R.drawable.pub_reward_photo_icon);
        photoIv.setTag(null);
    }

    private void publish() {
        // Checks run in order and stop at the first failure with a toast: photo chosen, photo file
        // still on disk, sound recorded, tag selected.
        if (StringUtils.isEmpty(photoPath)) {
            showToast("必须上传封面照片才可以发布动态");
            return;
        }
        if (!FileUtils.exists(photoPath)) {
            showToast("图片不存在,请重新选择图片");
            return;
        }
        if (StringUtils.isEmpty(soundPath)) {
            showToast("必须上传录制语音才可以发布动态");
            return;
        }
        // Only the first selected tag counts; if the list holds tags keyed 3 and then 7, labelKey
        // becomes 3.
        List labelList = labelGrid.getSelectedLabel();
        labelKey = getSelectedTagKey(labelList);
        if (labelKey == -1) {
            showToast(R.string.must_select_a_tag_str);
        } else {
            // The loading message stays up until one of the HTTP callbacks hides it.
            uploadedImages.clear();
            uploadPhoto(photoPath);
            showLoading("发布动态中...", false);
        }
    }

    private void uploadPhoto(String photoPath) {
        String flag = "yes";
        // RequestState(1) tags this request so both callbacks route its response to the upload
        // branch.
        uploadApi.uploadThumbImage(photoPath, this, new RequestState(1), true, flag);
    }

    /**
     * Must run only after the photo upload succeeds, because it serialises uploadedImages. The
     * text is trimmed, so text made only of whitespace is sent as an empty string.
     */
    private void submitDynamic() throws JSONException {
        String dynamicContent = contentEdit.getText().toString().trim();
        String uploadImagesStr = HttpRequestHelper.toJson(uploadedImages);
        dynamicApi.submitPostWithAudio(SleepApplication.getInstance().getAccountId(), dynamicContent, uploadImagesStr, soundMd5, soundSize, labelKey, this, new RequestState(2));
    }

    /**
     * Returns the key of the first tag, or -1 when the list is null or empty.
     */
    private int getSelectedTagKey(List<CommonTag> selectedTag) {
        int key = -1;
        if (selectedTag != null && selectedTag.size() > 0) {
            key = selectedTag.get(0).getKey();
        }
        return key;
    }

    @Override
    public void onHttpSuccess(Object result, RequestState requestState) {
        // The callback body is cast straight to String before parsing.
        String body = (String) result;
        handleApiSuccess(body, requestState);
    }

    public void handleApiSuccess(String result, RequestState requestState) {
        // Code 1 is the photo upload and code 2 the post submit. Loading stays visible between
        // them because case 1 hides it only on failure.
        switch (requestState.requestCode) {
            case 1:
                CloudUriDataWithThumb uploadResponse = HttpRequestHelper.parseJson(result, CloudUriDataWithThumb.class);
                if (uploadResponse != null && uploadResponse.getCode() == 0 && uploadResponse.getData() != null) {
                    uploadedImages.add(uploadResponse.getData());
                    try {
                        // A JSONException from serialising the images is reported with the same
                        // message as a failed upload.
                        submitDynamic();
                    } catch (JSONException e) {
                        hideLoading();
                        showToast("上传图片失败，请稍后再试");
                    }
                } else {
                    hideLoading();
                    showToast("上传图片失败，请稍后再试");
                }
                break;
            case 2:
                hideLoading();
                DynamicPubInfo pubInfo = JsonUtils.fromJson(result, DynamicPubInfo.class);
                // Success needs code 0, non-null data and the result text success. Anything else
                // keeps the page open with a retry toast and the entered data intact.
                if (pubInfo.getCode() == 0 && pubInfo.getData() != null && "success".equals(pubInfo.getData().getResult())) {
                    DynamicInfo info = pubInfo.getData().getInfo(); //返回新增的动态
                    showToast("发布成功");
                    // Posts the new DynamicInfo on the event bus as the payload of event 51, then
                    // closes the activity.
                    EventMessage msg = new EventMessage(51);
                    msg.payload = info;
                    EventBusHelper.post(msg);
                    mActivity.finish();
                } else {
                    showToast("发布失败，请重试");
                }
                break;
        }
    }

    @Override
    public void onHttpFail(int errorNum, String msg, RequestState requestState) {
        // Both failures hide loading; a failed upload shows a fixed message, while a failed submit
        // passes the server error number and message to ErrorHandler.
        switch (requestState.requestCode) {
            case 1:
                hideLoading();
                showToast("上传图片失败，请稍后再试");
                break;
            case 2:
                hideLoading();
                ErrorHandler.showError(errorNum, msg);
                break;
        }
    }

    /**
     * Always returns true, so the caller treats back as handled; a back press while the dialog is
     * showing closes only the dialog.
     */
    public boolean handleBackPressed() {
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.cancel();
        } else {
            showCancelDialog();
        }
        return true;
    }

    /**
     * Built once and cached. The confirm callback only closes the dialog and keeps the draft,
     * while the cancel callback closes it and calls runOnTabLeft.
     */
    private void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = DialogHelper.createAlertDialog(mActivity,
                    "发布动态取消",
                    "取消发送将不会保存你填写的动态内容，请问你是否继续取消？",
                    null, null, null);
            DialogHelper.bindButtonClicks(cancelDialog, new DialogHelper.OnDialogClickListener() {
                @Override
                public void onComfirmClick(View view) {
                    Analytics.onEvent(mActivity, "V200_Publishdynamic_cancelPopup_continue_click");
                    cancelDialog.cancel();
                }

                @Override
                public void onCancelClick(View view) {
                    Analytics.onEvent(mActivity, "V200_Publishdynamic_cancelPopup_cancel_click");
                    cancelDialog.cancel();
                    runOnTabLeft();
                }
            });

            // Back and touches outside close the dialog the same way as the confirm choice,
            // without leaving the page.
            cancelDialog.setCancelable(true);
            cancelDialog.setCanceledOnTouchOutside(true);
            DialogHelper.setButtonTexts(cancelDialog, "好吧，我后悔了~", "坚决取消");
        }
        cancelDialog.show();
    }
}
