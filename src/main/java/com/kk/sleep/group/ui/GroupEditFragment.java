/*
 * Lets a user create a group, or change its name, avatar or description, and locks or unlocks the
 * editors according to the audit status the server reports. initData reads the edit type and group
 * id from the arguments, decides which editor is editable and calls loadData. The status response
 * then fills the editors through showCreateStatus or showModifyStatus. Submit validates the
 * relevant editor and sends a create or update request, and a name change goes through
 * actionDialog first. Every HTTP reply arrives in onHttpSuccess or onHttpFail and is routed by its
 * RequestState code; a successful create or update reloads the status.
 */
package com.kk.sleep.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.group.dialog.GroupActionDialog;
import com.kk.sleep.group.dialog.GroupMessageDialog;
import com.kk.sleep.group.entity.GroupCreateStatusResponse;
import com.kk.sleep.group.entity.GroupModifyStatusResponse;
import com.kk.sleep.group.view.GroupAvatarEditor;
import com.kk.sleep.group.view.GroupDescriptionEditor;
import com.kk.sleep.group.view.GroupEditor;
import com.kk.sleep.group.view.GroupNameEditor;
import com.kk.sleep.http.api.DownloadRequestApi;
import com.kk.sleep.http.api.SearchRequestApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.CloudUriData;
import com.kk.sleep.recommendation.span.AgreementLinkSpan;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.view.ExchangeDialog;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.RechargeDialog;
import com.kk.sleep.view.loading.LoadingLayout;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 圈子编辑界面
 */

public class GroupEditFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback {
    /**
     * Edit modes passed as the "type" argument; initData falls back to TYPE_CREATE when none is
     * given.
     */
    private static final int TYPE_CREATE = 100;
    private static final int TYPE_MODIFY_NAME = 101;
    private static final int TYPE_MODIFY_AVATAR = 102;
    private static final int TYPE_MODIFY_DESCRIPTION = 103;
    /**
     * HTTP request codes carried in RequestState and matched in handleResponse and onHttpFail.
     * They share values with the edit modes but are only compared against state.requestCode.
     * REQUEST_SELECT_AVATAR is instead the activity request code for the photo picker, checked in
     * onActivityResult.
     */
    private static final int REQUEST_SAVE_AVATAR = 100;
    private static final int REQUEST_CREATE_STATUS = 101;
    private static final int REQUEST_MODIFY_STATUS = 102;
    private static final int REQUEST_CREATE = 103;
    private static final int REQUEST_MODIFY = 104;
    private static final int REQUEST_SELECT_AVATAR = 256;

    /**
     * These fields are assigned by GroupEditFragment_ViewBinding, which fails if any of these ids
     * is missing from the layout.
     */
    @BindView(R.id.loading_view)
    LoadingLayout mLoadingView;
    @BindView(R.id.status_label)
    ImageView mStatusLabel;
    @BindView(R.id.name_editor)
    GroupNameEditor mNameEditor;
    @BindView(R.id.avatar_editor)
    GroupAvatarEditor mAvatarEditor;
    @BindView(R.id.description_editor)
    GroupDescriptionEditor mDescriptionEditor;
    @BindView(R.id.edit_hint)
    TextView mHint;
    @BindView(R.id.agreement_view)
    View mAgreementView;
    @BindView(R.id.agreement_checkbox)
    CheckBox mAgreementCheckbox;
    @BindView(R.id.agreement_text)
    TextView mAgreementText;
    @BindView(R.id.submit)
    Button mSubmit;

    /**
     * Set once in initData from the arguments. groupId stays -1 when absent, and only the modify
     * requests and the modify status request send it.
     */
    private int editType;
    private int groupId;
    private DownloadRequestApi avatarUploadService;
    private SearchRequestApi groupRequestService;
    /**
     * Each dialog is created the first time its error code arrives and is reused after that.
     */
    private MenuDialog limitDialog, noticeDialog;
    private GroupMessageDialog errorDialog;
    /**
     * Built in initData. The name change is sent from its action callback rather than directly
     * from submit, and showModifyStatus passes it the change options.
     */
    private GroupActionDialog actionDialog;

    /**
     * The type and id go into the arguments bundle, which the fragment keeps when it is
     * re-created, rather than into fields.
     */
    public static GroupEditFragment newInstance(int type, int groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("groupId", groupId);

        GroupEditFragment fragment = new GroupEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_edit, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // actionDialog is null until initData has created it, so the refresh is skipped before
        // then.
        if (actionDialog != null) {
            actionDialog.refresh();
        }
    }

    @Override
    protected void initData() {
        super.initData();

        setTabRightBtnDrawable(R.drawable.answer_btn_selector);

        // getArguments() is only non-null when the fragment was built through newInstance or given
        // arguments in another way.
        editType = getArguments().getInt("type", TYPE_CREATE);
        groupId = getArguments().getInt("groupId", -1);

        // Only the editor matching the mode is made editable, and the agreement block shows only
        // when creating. An unknown type leaves the editors as the layout defines them. The avatar
        // mode has no text editor to focus.
        switch (editType) {
            case TYPE_CREATE:
                mAgreementView.setVisibility(View.VISIBLE);
                setTitleContent(R.string.group_edit_title_create);
                setEditorEditable(mNameEditor, true);
                setEditorEditable(mAvatarEditor, true);
                setEditorEditable(mDescriptionEditor, true);
                resetEditor(mNameEditor);
                break;
            case TYPE_MODIFY_NAME:
                mAgreementView.setVisibility(View.GONE);
                setTitleContent(R.string.group_edit_title_modify);
                setEditorEditable(mNameEditor, true);
                setEditorEditable(mAvatarEditor, false);
                setEditorEditable(mDescriptionEditor, false);
                resetEditor(mNameEditor);
                break;
            case TYPE_MODIFY_AVATAR:
                mAgreementView.setVisibility(View.GONE);
                setTitleContent(R.string.group_edit_title_modify);
                setEditorEditable(mNameEditor, false);
                setEditorEditable(mAvatarEditor, true);
                setEditorEditable(mDescriptionEditor, false);
                break;
            case TYPE_MODIFY_DESCRIPTION:
                mAgreementView.setVisibility(View.GONE);
                setTitleContent(R.string.group_edit_title_modify);
                setEditorEditable(mNameEditor, false);
                setEditorEditable(mAvatarEditor, false);
                setEditorEditable(mDescriptionEditor, true);
                resetEditor(mDescriptionEditor);
                break;
        }

        // The factory returns a general type, so each result is cast to the API it is expected to
        // build.
        avatarUploadService = (DownloadRequestApi) getVolleyFactory().create(4);
        groupRequestService = (SearchRequestApi) getVolleyFactory().create(19);

        actionDialog = new GroupActionDialog(getActivity());
        actionDialog.setOnActionListener(new GroupActionDialog.OnActionListener() {
            @Override
            public void onActionSelected(int action) {
                // The chosen action is sent as the third argument together with the current name.
                // Field code 1 here goes with the name slot, just as 2 and 3 go with avatar and
                // description in OnClicked.
                groupRequestService.requestFactionUpdate(groupId, 1, action, mNameEditor.getUploadContent(),
                        "", "", GroupEditFragment.this, new RequestState(REQUEST_MODIFY));
                actionDialog.dismiss();
            }
        });

        // loadData runs last because its callbacks use the services and actionDialog created
        // above.
        setupAgreementText();
        loadData();
    }

    @Override
    protected void setListener() {
        super.setListener();

        setOnClickListener(mSubmit);
        mAvatarEditor.setOnAvatarClickListener(new GroupAvatarEditor.OnAvatarClickListener() {
            @Override
            public void onAvatarClick() {
                // The picker's result comes back to onActivityResult under REQUEST_SELECT_AVATAR.
                mAvatarEditor.pickAvatar(getActivity(), REQUEST_SELECT_AVATAR);
            }
        });

        mLoadingView.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Retries after a failed status load, which onHttpFail marks with loading status
                // 2.
                loadData();
            }
        });
    }

    @Override
    protected void onTabRightClick(View view) {
        super.onTabRightClick(view);

        ActivityNavigator.openWebView(mActivity, ApiUrls.getFamilyAccountUrl(), false);
    }

    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        switch (v.getId()) {
            case R.id.submit:
                // The agreement box must be checked before any submission continues, whatever the
                // edit mode.
                if (!mAgreementCheckbox.isChecked()) {
                    showToast(getString(R.string.group_edit_agreement_warning));
                    return;
                }

                // All three editors are read in every mode, but each branch validates only what it
                // sends.
                String content = getEditorContent(mNameEditor);
                String avatarUri = getEditorContent(mAvatarEditor);
                String description = getEditorContent(mDescriptionEditor);
                switch (editType) {
                    case TYPE_CREATE:
                        // The || chain stops at the first empty field, so only one toast shows;
                        // for example, an empty name skips the avatar and description checks.
                        if (isNameEmpty(content) || isAvatarEmpty(avatarUri) || isDescriptionEmpty(description)) return;
                        groupRequestService.requestFactionCreate(content, avatarUri, description, this,
                                new RequestState(REQUEST_CREATE));
                        break;
                    case TYPE_MODIFY_NAME:
                        // Besides being non-empty, the editor must report a modification;
                        // otherwise isEditorChanged toasts and nothing is sent.
                        if (isNameEmpty(content) || !isEditorChanged(mNameEditor)) return;
                        // The request itself is sent from actionDialog's listener once an action
                        // is chosen.
                        actionDialog.show();
                        break;
                    case TYPE_MODIFY_AVATAR:
                        if (isAvatarEmpty(avatarUri) || !isEditorChanged(mAvatarEditor)) return;
                        groupRequestService.requestFactionUpdate(groupId, 2, 1, "", avatarUri, "",
                                this, new RequestState(REQUEST_MODIFY));
                        break;
                    case TYPE_MODIFY_DESCRIPTION:
                        if (isDescriptionEmpty(description) || !isEditorChanged(mDescriptionEditor)) return;
                        groupRequestService.requestFactionUpdate(groupId, 3, 1, "", "", description,
                                this, new RequestState(REQUEST_MODIFY));
                        break;
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick is ignored without any message.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_SELECT_AVATAR:
                uploadAvatar(data);
                break;
        }
    }

    @Override
    public void onHttpSuccess(Object result, RequestState state) {
        // Every request made here delivers its body as a String, so this cast relies on that.
        handleResponse((String) result, state);
    }

    @Override
    public void onHttpFail(int errorCode, String errorMessage, RequestState state) {
        // Runs for every failed request and also hides the upload progress shown by uploadAvatar.
        hideLoading();
        switch (state.requestCode) {
            case REQUEST_SAVE_AVATAR:
                ErrorHandler.showError(errorCode, errorMessage);
                break;
            case REQUEST_CREATE_STATUS:
                // For these three codes the error body is parsed as JSON and its message field is
                // shown in a dialog instead of going to the common handler. Any other code marks
                // the loading view as failed, so it offers a reload.
                if (errorCode == 10084 || errorCode == 10103 || errorCode == 10086) {
                    if (errorDialog == null) {
                        errorDialog = new GroupMessageDialog(getActivity());
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(errorMessage);
                        String message = jsonObject.getString("message");
                        errorDialog.setMessage(message);
                    } catch (Exception e) {

                    }

                    errorDialog.show();
                } else {
                    mLoadingView.setStatus(2);
                    handleLoginError(errorCode, errorMessage);
                }
                break;
            case REQUEST_MODIFY_STATUS:
                mLoadingView.setStatus(2);
                handleLoginError(errorCode, errorMessage);
                break;
            case REQUEST_MODIFY:
                // Two codes open their own dialogs, each created once and reused; every other code
                // goes to the common handler.
                if (errorCode == 10013) {
                    if (noticeDialog == null) {
                        noticeDialog = new RechargeDialog(getActivity());
                    }
                    noticeDialog.show();
                } else if (errorCode == 10064) {
                    if (limitDialog == null) {
                        limitDialog = new ExchangeDialog(getActivity());
                    }
                    limitDialog.show();
                } else {
                    ErrorHandler.handleError(errorCode, errorMessage);
                }
                break;
            case REQUEST_CREATE:
                ErrorHandler.handleError(errorCode, errorMessage);
                break;
        }
    }

    /**
     * 上传头像图片
     */
    private void uploadAvatar(Intent data) {
        // The chosen local path is stored in the request state so the success handler can show it
        // as a preview beside the uploaded uri.
        String imagePath = getImagePath(data);
        if (imagePath != null) {
            // The loading shown here is hidden on both the success path and the failure path.
            showLoading("正在保存，图片上传需要较长时间", false);
            RequestState state = new RequestState(REQUEST_SAVE_AVATAR);
            state.payload = imagePath;
            avatarUploadService.requestWithFlag(imagePath, GroupEditFragment.this, state, false);
        } else {
            showToast("获取头像图片失败");
        }
    }

    /**
     * get image path
     */
    private String getImagePath(Intent data) {
        // Returns null when the intent, its extras or the path list is missing, or when the list
        // is empty. With several paths, only the first is used.
        String imagePath = null;
        if (data != null) {
            Bundle b = data.getExtras();
            if (b != null) {
                ArrayList<String> resultPaths = b.getStringArrayList(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH);
                if (resultPaths != null && resultPaths.size() > 0) {
                    imagePath = resultPaths.get(0);
                }
            }
        }
        return imagePath;
    }

    private void loadData() {
        // Status 3 stays until the response sets 0 or a failure sets 2.
        mLoadingView.setStatus(3);
        // Create mode asks whether a new group may be made; the other modes ask for the pending
        // change state of groupId.
        if (editType == TYPE_CREATE) {
            groupRequestService.getFactionCreateStatus(this, new RequestState(REQUEST_CREATE_STATUS));
        } else {
            groupRequestService.getFactionChangeStatus(groupId, this, new RequestState(REQUEST_MODIFY_STATUS));
        }
    }

    /**
     * 请求结果回调
     */
    public void handleResponse(String result, RequestState state) {
        switch (state.requestCode) {
            case REQUEST_SAVE_AVATAR:
                hideLoading();
                // payload holds the local image path set in uploadAvatar.
                applyUploadedAvatar((String) state.payload, result);
                break;
            case REQUEST_CREATE_STATUS:
                mLoadingView.setStatus(0);
                showCreateStatus(result);
                break;
            case REQUEST_MODIFY_STATUS:
                mLoadingView.setStatus(0);
                showModifyStatus(result);
                break;
            case REQUEST_CREATE:
                // After a successful create or update the status is fetched again, so the editors
                // and the submit button follow the new audit state.
                loadData();
                showToast("提交成功！");
                break;
            case REQUEST_MODIFY:
                loadData();
                showToast("提交成功！");
                break;
        }
    }

    /**
     * 成功上传头像图片
     */
    private void applyUploadedAvatar(String imagePath, String result) {
        // The parsed model's data holds the cloud uri. The editor submits that uri while it
        // displays the local file.
        CloudUriData entity = JsonUtils.parseJson(result, CloudUriData.CloudUriDataModel.class).data;
        mAvatarEditor.setUploadContent(entity.getUri());
        mAvatarEditor.setAvatarLocalUrl(imagePath);
    }

    /**
     * 展示新建圈子进度
     */
    private void showCreateStatus(String result) {
        GroupCreateStatusResponse modifyResponse = JsonUtils.parseJson(result, GroupCreateStatusResponse.class);
        GroupCreateStatusResponse.DataBean data = modifyResponse.getData();

        // The server's tips text is shown whatever the create status is.
        mHint.setText(data.getTips());

        // Create status 0 unlocks everything. Any other value hands the result to audit_status,
        // and the editors are then filled with the group that was submitted before.
        if (data.getCreate_status() == 0) {
            //0: 可以创建圈子
            setEditorEditable(mNameEditor, true);
            setEditorEditable(mAvatarEditor, true);
            setEditorEditable(mDescriptionEditor, true);
            mSubmit.setEnabled(true);
        } else {
            //不能创建圈子 ，查看audit_status的状态
            switch (data.getAudit_status()) {
                case 0:
                    //审核中
                    setEditorEditable(mNameEditor, false);
                    setEditorEditable(mAvatarEditor, false);
                    setEditorEditable(mDescriptionEditor, false);
                    mStatusLabel.setImageResource(R.drawable.tan_tan_recommend_label_verfying);
                    mSubmit.setEnabled(false);
                    break;
                case 1:
                    //审核通过
                    setEditorEditable(mNameEditor, true);
                    setEditorEditable(mAvatarEditor, true);
                    setEditorEditable(mDescriptionEditor, true);
                    mStatusLabel.setImageResource(R.drawable.tan_tan_recommend_label_pass_icon);
                    mSubmit.setEnabled(true);
                    break;
                case 2:
                    //审核失败
                    setEditorEditable(mNameEditor, true);
                    setEditorEditable(mAvatarEditor, true);
                    setEditorEditable(mDescriptionEditor, true);
                    mStatusLabel.setImageResource(R.drawable.tan_tan_recommend_label_failed);
                    mSubmit.setEnabled(true);
                    break;
            }
            // These lines fill the editors whatever the audit status, so a passed or failed
            // submission can be seen and edited again. An audit status outside 0 to 2 keeps the
            // editability set in initData.
            mNameEditor.setUploadContent(data.getName());
            mDescriptionEditor.setUploadContent(data.getIntroduce());
            mAvatarEditor.setUploadContent(data.getImg_uri());
            mAvatarEditor.setAvatarRemoteUrl(data.getImg());
        }
    }

    /**
     * 展示改圈进度
     */
    private void showModifyStatus(String result) {
        GroupModifyStatusResponse modifyResponse = JsonUtils.parseJson(result, GroupModifyStatusResponse.class);

        // Each of the three fields follows the same pattern. A nonzero faction id means a
        // submitted change exists, so the editor shows that pending value and its audit status
        // picks the state. Without a pending change, the current value is shown in state 101.
        GroupModifyStatusResponse.DataBean.IntroduceStatusBean introduce_status = modifyResponse.getData().getIntroduce_status();
        if (introduce_status.getFaction_id() != 0) {
            mDescriptionEditor.setUploadContent(introduce_status.getIntroduce());
            switch (introduce_status.getAudit_status()) {
                case 0:
                    // Audit status 0 also locks the editor, and its state 102 is what
                    // updateSubmitState later reads to disable submit.
                    setEditorEditable(mDescriptionEditor, false);
                    setEditorState(mDescriptionEditor, 102);
                    break;
                case 1:
                    setEditorState(mDescriptionEditor, 101);
                    break;
                case 2:
                    setEditorState(mDescriptionEditor, 103);
                    break;
            }
        } else {
            mDescriptionEditor.setUploadContent(modifyResponse.getData().getCur_introduce());
            setEditorState(mDescriptionEditor, 101);
        }

        GroupModifyStatusResponse.DataBean.NameStatusBean name_status = modifyResponse.getData().getName_status();
        if (name_status.getFaction_id() != 0) {
            mNameEditor.setUploadContent(name_status.getName());
            switch (name_status.getAudit_status()) {
                case 0:
                    setEditorEditable(mNameEditor, false);
                    setEditorState(mNameEditor, 102);
                    break;
                case 1:
                    setEditorState(mNameEditor, 101);
                    break;
                case 2:
                    setEditorState(mNameEditor, 103);
                    break;
            }
        } else {
            mNameEditor.setUploadContent(modifyResponse.getData().getCur_name());
            setEditorState(mNameEditor, 101);
        }

        GroupModifyStatusResponse.DataBean.ImgStatusBean img_status = modifyResponse.getData().getImg_status();
        // The avatar editor keeps both the uri that gets submitted and the url used to display the
        // image.
        if (img_status.getFaction_id() != 0) {
            mAvatarEditor.setUploadContent(img_status.getImg_uri());
            mAvatarEditor.setAvatarRemoteUrl(img_status.getImg());
            switch (img_status.getAudit_status()) {
                case 0:
                    setEditorEditable(mAvatarEditor, false);
                    setEditorState(mAvatarEditor, 102);
                    break;
                case 1:
                    setEditorState(mAvatarEditor, 101);
                    break;
                case 2:
                    setEditorState(mAvatarEditor, 103);
                    break;
            }
        } else {
            mAvatarEditor.setUploadContent(modifyResponse.getData().getCur_img_uri());
            mAvatarEditor.setAvatarRemoteUrl(modifyResponse.getData().getCur_img());
            setEditorState(mAvatarEditor, 101);
        }

        // Must come after the setEditorState calls above, because it reads the editor states they
        // set.
        updateSubmitState();

        mHint.setText(modifyResponse.getData().getTips());
        mNameEditor.setNameLimitHint(modifyResponse.getData().getChg_name_capsule(),
                modifyResponse.getData().getChg_name_bean());

        // The change options also shown as the name limit hint are passed to the action dialog,
        // which sends its action with the name change.
        actionDialog.setChangeOptions(modifyResponse.getData().getChg_name_capsule(),
                modifyResponse.getData().getChg_name_bean());
    }

    // 编辑项处于审核中（状态102）时不可提交
    private void updateSubmitState() {
        // For example, a name editor set to 102 disables submit, while states 101 and 103 leave it
        // enabled. Create mode falls to the default.
        switch (editType) {
            case TYPE_MODIFY_NAME:
                mSubmit.setEnabled(mNameEditor.getState() != 102);
                break;
            case TYPE_MODIFY_AVATAR:
                mSubmit.setEnabled(mAvatarEditor.getState() != 102);
                break;
            case TYPE_MODIFY_DESCRIPTION:
                mSubmit.setEnabled(mDescriptionEditor.getState() != 102);
                break;
            default:
                mSubmit.setEnabled(true);
        }
    }

    /**
     * error handle
     */
    private void handleLoginError(int errorCode, String errorMessage) {
        // Code 10101 shows a login prompt, logs out and finishes the host activity. Any other code
        // goes to the shared handler.
        switch (errorCode) {
            case 10101:
                Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                ActivityNavigator.logout(getActivity(), false);
                getActivity().finish();
                break;
            default:
                // handle common situation
                ErrorHandler.handleError(errorCode, errorMessage);
                break;
        }
    }

    private void setupAgreementText() {
        String agreementText = getString(R.string.group_edit_agreement);
        SpannableString spannableString = new SpannableString(agreementText);
        // The phrase must appear in the string resource. Otherwise indexOf returns -1, and setSpan
        // rejects the negative start.
        int agreementStart = agreementText.indexOf("哄你圈子协议");
        int agreementEnd = agreementStart + "哄你圈子协议".length();

        // 协议链接
        AgreementLinkSpan agreementLinkSpan = new AgreementLinkSpan(getActivity()) {

            @Override
            public void onClick(View v) {
                ActivityNavigator.openWebView(getActivity(), ApiUrls.getFamilyUrl(), false);
            }
        };
        spannableString.setSpan(agreementLinkSpan, agreementStart, agreementEnd,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 下划线
        UnderlineSpan underLineSpan = new UnderlineSpan();
        spannableString.setSpan(underLineSpan, agreementStart, agreementEnd,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Color 0 is fully transparent, so tapping the link leaves no highlight behind the text.
        mAgreementText.setHighlightColor(0);
        mAgreementText.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps on to the link span.
        mAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * These helpers only forward to GroupEditor, so any of the three editors can be passed in.
     */
    private void setEditorState(GroupEditor groupEditor, int state) {
        groupEditor.setState(state);
    }

    private void setEditorEditable(GroupEditor groupEditor, boolean editable) {
        groupEditor.setEditable(editable);
    }

    private void resetEditor(GroupEditor groupEditor) {
        groupEditor.requestEditorFocus();
    }

    private String getEditorContent(GroupEditor groupEditor) {
        return groupEditor.getUploadContent();
    }

    /**
     * Each empty check shows its own toast and returns true when the value is null or empty, so
     * the caller only has to return.
     */
    private boolean isNameEmpty(String name) {
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(mActivity, "圈子名称不能为空", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private boolean isAvatarEmpty(String avatar) {
        if (TextUtils.isEmpty(avatar)) {
            Toast.makeText(mActivity, "圈子头像不能为空", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private boolean isDescriptionEmpty(String description) {
        if (TextUtils.isEmpty(description)) {
            Toast.makeText(mActivity, "圈子说明不能为空", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Returns true without a message when the editor reports a modification; otherwise it toasts
     * and returns false.
     */
    private boolean isEditorChanged(GroupEditor groupEditor) {
        if (groupEditor.isModified()) return true;

        Toast.makeText(mActivity, "提交失败，没有任何修改", Toast.LENGTH_SHORT).show();
        return false;
    }
}
