/*
 * Screen for writing and publishing a post with images, text of up to 140 characters and exactly
 * one tag. Picked image paths collect in selectedImages, which the grid adapter shows. Publishing
 * uploads those images one at a time: each upload's success callback sends the next upload, and
 * the returned cloud data collects in uploadedImages. After the last upload, that data is
 * serialized to JSON and submitted with the text and the tag. On success the new post is posted on
 * the event bus and the activity finishes. Request codes 1 and 2 in RequestState tell upload and
 * submit replies apart in the shared callbacks.
 */
package com.kk.sleep.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.base.labelgridview.LabelGridView;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.dynamic.adapter.DynamicImageGridAdapter;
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
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TextLimiter;
import com.kk.sleep.view.GrapeGridview;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.emojicon.emojilib.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 发布动态的页面
 */
public class PublishDynamicFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback {

    private static final String TAG = PublishDynamicFragment.class.getSimpleName();

    private GrapeGridview gridView;
    private EmojiconEditText contentEditText;
    private Button publishButton;
    private TextView cancelButton;
    private TextView contentCountView;
    private TextView ruleTextView;
    private LabelGridView labelGridView;

    /**
     * Local image paths in the order they were picked; the same list is passed to imageAdapter, so
     * each change here is followed by notifyDataSetChanged.
     */
    private List<String> selectedImages;
    private DynamicImageGridAdapter imageAdapter;

    private SleepContactApi uploadRequest;
    private ScheduleRequests publishRequest;
    /**
     * Cloud results of the current publish run, in upload order; cleared at the start of each run
     * before the first upload.
     */
    private List<CloudUriDataWithThumb.CloudUriDataWithThumbModel> uploadedImages;
    /**
     * Index of the next image to upload. It is incremented right after each upload request is
     * sent, so when a success arrives it already points past that image. With 3 images: publish
     * sends 0 (index 1), the reply sends 1 (index 2), the next reply sends 2 (index 3), and the
     * last reply finds 3 == size and submits.
     */
    private int uploadIndex;
    private MenuDialog cancelDialog;
    /**
     * Tag key chosen in publish and read later by submitDynamic, after the uploads finish; -1
     * means no tag was selected.
     */
    private int selectedTagKey;

    public static PublishDynamicFragment newInstance() {
        return new PublishDynamicFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pub_dynamic_fragment, container, false);
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        gridView = (GrapeGridview) rootView.findViewById(R.id.dynamic_pub_gridview);
        contentEditText = (EmojiconEditText) rootView.findViewById(R.id.dynamic_pub_content_et);
        contentCountView = (TextView) rootView.findViewById(R.id.dynamic_pub_content_count_tv);
        publishButton = (Button) rootView.findViewById(R.id.dynamic_publish_btn);
        cancelButton = (TextView) rootView.findViewById(R.id.common_left_tv);
        ruleTextView=(TextView)rootView.findViewById(R.id.dynamic_pub_rule_tv);
        labelGridView=(LabelGridView)rootView.findViewById(R.id.pub_dynamic_label_gv);

    }

    @Override
    protected void initData() {
        super.initData();
        setTitleContent(R.string.pub_dynamic);

        uploadRequest = (SleepContactApi) getVolleyFactory().create(4);
        publishRequest = (ScheduleRequests) getVolleyFactory().create(8);
        selectedImages = new ArrayList<>();
        uploadedImages = new ArrayList<>();
        imageAdapter = new DynamicImageGridAdapter(mActivity, selectedImages);
        gridView.setAdapter(imageAdapter);

        AppConfigBean appConfig=SleepApplication.getInstance().getAppConfig();
        if(appConfig!=null){
            ruleTextView.setText(appConfig.getDynamic_rule_text());
        }
        // Whatever was set just above, this falls back to the bundled rule string when the config
        // is missing or its rule text is empty.
        updateRuleText();

        if(appConfig!=null){
            labelGridView.setLabelList(appConfig.getDynamic_tag_list());
        }



    }

    /**
     * Reads the rule text from the app config each time, so it uses the config as it is now rather
     * than a cached copy.
     */
    private void updateRuleText() {

        AppConfigBean appConfig=SleepApplication.getInstance().getAppConfig();
        String txt=null;
        if(appConfig!=null){
            txt=appConfig.getDynamic_rule_text();
        }

        if(StringUtils.isEmpty(txt)){
            ruleTextView.setText(R.string.dynamic_pub_rule);
        }else{
            ruleTextView.setText(txt);
        }


    }

    @Override
    protected void setListener() {
        super.setListener();
        setOnClickListenerSingle(publishButton);
        setOnClickListenerSingle(cancelButton);

        // Caps the content at 140 characters and shows the count in contentCountView.
        TextLimiter.setTextLimit(contentEditText, contentCountView, 140, false);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While fewer than nine images are picked, the click mapping treats position 0 as
                // the add slot and images as starting at position 1. At nine, positions map
                // straight to images. For example, with 3 images, tapping position 2 opens image
                // index 1.
                int total = selectedImages.size();

                if (position == 0 && total < 9) {
                    // Asks the picker for at most the remaining room, e.g. 9 - 4 = 5. The result
                    // returns under request code 1638.
                    ActivityNavigator.startPhotoSelect(mActivity, true, true, false, 9 - selectedImages.size(), 0, null, null, "确定", 1638);
                } else {
                    int index;
                    if (total < 9) {
                        index = position - 1;
                    } else {
                        index = position;
                    }

                    // The cast holds because initData creates selectedImages as an ArrayList.
                    // Deletions come back under request code 1639.
                    ActivityNavigator.openImageDetailForEdit(mActivity, (ArrayList<String>) selectedImages, true, false, index, "查看图片", null, 1639);
                }
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results return here, so the later RESULT_OK checks inside the cases always pass.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        List<String> paths;
        Bundle bundle;

        switch (requestCode) {
            case 1638:
                if (resultCode == Activity.RESULT_OK) {
                    paths = null;
                    if (data != null) {
                        bundle = data.getExtras();
                        if (bundle != null) {
                            paths = bundle.getStringArrayList(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH);
                        }
                    }

                    // New paths are appended after the existing ones; a missing or empty result
                    // leaves the list unchanged.
                    if (paths != null && paths.size() > 0) {
                        selectedImages.addAll(paths);
                        imageAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 1639:
                // 预览修改图片
                if (resultCode == Activity.RESULT_OK && data != null) {
                    bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }

                    // Bundle.getInt returns 0 when the key is absent, so index 0 is used in that
                    // case.
                    int index = bundle.getInt("deleteIndex");
                    selectedImages.remove(index);
                    imageAdapter.notifyDataSetChanged();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void OnClicked(View v) {
        v.getId();
    }

    @Override
    protected void onTabRightClick(View v) {
        super.onTabRightClick(v);

    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
		switch (v.getId()) {
			case R.id.common_left_tv:
                showCancelDialog();
                Analytics.onEvent(mActivity, "V200_Publishdynamic_cancel_click");
				break;
			case R.id.dynamic_publish_btn:
				publish();
                Analytics.onEvent(mActivity, "V200_Publishdynamic_Publishdynamic_click");
				break;
			default:
				break;
		}
	}

    private void publish() {
        // At least one image is required before anything is uploaded.
        if(selectedImages == null || selectedImages.isEmpty()){
            showToast("必须上传至少一张照片才可以发布动态");
            return;
        }

        // Only the first selected label is used.
        selectedTagKey=getSelectedTagKey(labelGridView.getSelectedLabel());

        if(selectedTagKey==-1){
            showToast(R.string.must_select_a_tag_str);
            return;
        }

        // Clears results left from an earlier run, including a run that failed partway, so the
        // submitted JSON covers this run only.
        uploadedImages.clear();
        showLoading("发布动态中...",false);
        uploadIndex = 0;
        // Starts the upload chain; handleResult drives it from here.
        uploadImage(selectedImages.get(uploadIndex));
    }

    private void uploadImage(String imagePath) {
        // RequestState(1) marks the reply as an image upload for handleResult and onHttpFail.
        uploadRequest.uploadThumbImage(imagePath,  this, new RequestState(1), true, "yes");
        uploadIndex++;
    }

    private void submitDynamic() throws JSONException {
        String content = contentEditText.getText().toString().trim();
        // Serialized in the order the uploads finished, which matches selection order because each
        // upload waits for the previous one.
        String imageContent = HttpRequestHelper.toJson(uploadedImages);
        LogUtils.log(TAG, "imageContent = " + imageContent);
        // RequestState(2) marks the reply as the final submit.
        publishRequest.submitPost(SleepApplication.getInstance().getAccountId(), content, imageContent, selectedTagKey, this, new RequestState(2));
    }

    /**
     * 获取选中标签的key
     */
    private int getSelectedTagKey(List<CommonTag> selectedLabel) {

        // Returns -1 when nothing is selected; publish treats that as a missing tag.
        if(selectedLabel==null||selectedLabel.size()<=0){
            return -1;
        }else{
            CommonTag currentTag=selectedLabel.get(0);
            return currentTag.getKey();
        }

    }

    @Override
    public void onHttpSuccess(Object result, RequestState state) {
        handleResult((String) result, state);
    }

    public void handleResult(String result, RequestState state) {
        switch (state.requestCode) {
            case 1:
                CloudUriDataWithThumb cache = HttpRequestHelper.parseJson(result, CloudUriDataWithThumb.class);
                // A reply counts as success only with code 0 and non-null data. Anything else
                // hides the loading view and stops the chain, so nothing is submitted.
                if (cache != null && cache.getCode() == 0 && cache.getData() != null) {
                    uploadedImages.add(cache.getData());
                    // More images remain, so the next upload is sent; otherwise the last one is
                    // done and the post is submitted.
                    if(uploadIndex < selectedImages.size()){
                        uploadImage(selectedImages.get(uploadIndex));
                    }else{
                        try {
                            submitDynamic();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideLoading();
                            showToast("参数错误，请稍后再试");
                        }
                    }
                } else {
                    hideLoading();
                    showToast("上传图片失败，请稍后再试");
                }
                break;
            case 2:
                hideLoading();
                DynamicPubInfo dynamicPubInfo=JsonUtils.fromJson(result,DynamicPubInfo.class);
                // Success needs code 0, non-null data and a result string equal to "success". Any
                // other reply shows a failure toast and keeps the page open, so the user can try
                // again.
                if(dynamicPubInfo.getCode()==0 && dynamicPubInfo.getData()!=null && "success".equals(dynamicPubInfo.getData().getResult())){
                    DynamicInfo info = dynamicPubInfo.getData().getInfo();
                    showToast("发布成功");

                    // An event with code 51 carries the new post's DynamicInfo to the bus
                    // subscribers before this screen closes.
                    EventMessage msg=new EventMessage(51);
                    msg.payload=info;
                    EventBusHelper.post(msg);
                    mActivity.finish();
                }else{
                    showToast("发布失败，请重试");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpFail(int errorCode, String result, RequestState state) {
        // Any HTTP failure hides the loading view and ends the run. Upload errors go to
        // ErrorHandler.handleError, submit errors to showError.
        switch (state.requestCode) {
            case 1:
                hideLoading();
                ErrorHandler.handleError(errorCode, result);
                break;
            case 2:
                hideLoading();
                ErrorHandler.showError(errorCode,result);
                break;
        }
    }

    /**
     * Always consumes the back press: it closes the dialog if it is showing, and opens it
     * otherwise.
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
     * The dialog is built once and reused on later calls, and its button listeners are bound only
     * at that time.
     */
    private void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = DialogHelper.createAlertDialog(mActivity, "发布动态取消", "取消发送将不会保存你填写的动态内容，请问你是否继续取消？", null, null, null);
            DialogHelper.bindButtonClicks(cancelDialog, new DialogHelper.OnDialogClickListener() {

                @Override
                public void onComfirmClick(View v) {

                    Analytics.onEvent(mActivity, "V200_Publishdynamic_cancelPopup_continue_click");
                    cancelDialog.cancel();
                }

                @Override
                public void onCancelClick(View v) {
                    Analytics.onEvent(mActivity, "V200_Publishdynamic_cancelPopup_cancel_click");
                    cancelDialog.cancel();
                    // The cancel button closes the dialog and then runs the title bar's left
                    // action.
                    runOnTabLeft();
                }
            });
            cancelDialog.setCancelable(true);
            cancelDialog.setCanceledOnTouchOutside(true);
            DialogHelper.setButtonTexts(cancelDialog, "好吧，我后悔了~", "坚决取消");
        }
        cancelDialog.show();
    }
}
