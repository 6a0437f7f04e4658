/*
 * Shows the current user's profile (avatar, nickname, birthday, emotional status, signature, tags,
 * voice length, home background, phone binding) and lets each field be edited. onStart and
 * onReload copy the application's current user into the rows. Each click first clones the user so
 * failed saves can roll fields back, then opens a picker, dialog, photo selector, activity or
 * replacement fragment. Image edits take two requests: the upload (state 1 or 2) returns cloud
 * data, which updateLogo or updateBgImage sends as a profile update (258 or 259). A nickname
 * change is a check (256) followed by an update (257). Bus events are received from onCreateView
 * until onDetach.
 */
package com.kk.sleep.mine.editor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.base.multiimage.ui.CorpImageParas;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.createlive.view.BirthdayPickerDialog;
import com.kk.sleep.createlive.view.numpicker.GregorianLunarCalendarView;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.SleepContactApi;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.mine.editor.biz.EditorBiz;
import com.kk.sleep.model.CheckNickNameModel;
import com.kk.sleep.model.CloudUriData;
import com.kk.sleep.model.Tag;
import com.kk.sleep.model.User;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.AppUtil;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.FragmentUtils;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.MaritalStatus;
import com.kk.sleep.common.constant.StoragePaths;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TagUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.ModifyNicknameDialog;
import com.kk.sleep.view.TagGroup;

import de.greenrobot.event.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑个人资料
 *
 */
public class EditorFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback, ModifyNicknameDialog.NicknameDialogListener {

    /**
     * Cache file path handed to the photo selector together with the avatar crop settings; the
     * background uses bgImagePath the same way.
     */
    private static final String faceImagePath = StoragePaths.IMAGE_CACHE_DIR + "face_iamge.jpg";
    private static final String bgImagePath = StoragePaths.IMAGE_CACHE_DIR + "bg_iamge.jpg";

    /**
     * Taken from the arguments in onCreate; "mode_sleep" hides the no-tag hint when the user has
     * no tags.
     */
    private String mode;// 进入的模式

    private LinearLayout faceLayout, nameLayout, birthdayLayout;
    private LinearLayout feelingStateLayout, showSignLayout;// 情感状态、个性签名
    private RelativeLayout labelLayout// 标签
            , sortLayout;// 分类
    private View sortLine;
    private LinearLayout radioLayout, indexBgLayout;
    private CircleImageView faceImage;
    private TextView  birthdayText, feelingStateText, showSignText,
            radioSizeText;// 生日；情感状态；个性签名；语音大小
    private ImageView indexBgImage;// 背景图片
    private TextView noTagText;

    private TextView nameText;// 昵称

    private TagGroup labelTagGroup;
    /**
     * view:绑定手机
     */
    private LinearLayout bindPhoneLayout;
    private TextView bindPhoneStatusText;
    private EditorActivity editorActivity;
    private EditorBiz editorController;
    private LayoutInflater layoutInflater;
    private LinearLayout sleepLayout;

    private SleepQueryApi userRequest; // 昵称检查与修改请求
    private BalanceRequest userInfoRequest; // 更新用户信息

    /**
     * Reference returned by the application's getCurrentUser, re-read on every refreshUserInfo.
     * Birthday, emotion and image addresses are written into it before the server confirms the
     * save.
     */
    private User user; // 用来保存用户。提交后，便更新本地的
    /**
     * Clone taken by backupUser at the start of every click; restoreUserFromBackup copies five
     * fields back from it after a failure.
     */
    private User userBackup; // 用来保存未修改的user

    private SleepContactApi uploadRequest;

    private MenuDialog feelingStateDialog, faceMenuDialog;

    /**
     * Built by initBirthdayCalendar from the stored birthday, passed to the birthday picker as its
     * start date, and overwritten by birthdayPickerListener.
     */
    private Calendar calendar;// 出生年月日
    private Date birthdayDate;// 出生日期
    private SimpleDateFormat dateFormat;// 指定出生年月日的格式
    private BirthdayPickerDialog birthdayPicker;// 生日picker
    /*
     * 选择年月日的回调函数
     */
    private BirthdayPickerDialog.DateSelectListener birthdayPickerListener = new BirthdayPickerDialog.DateSelectListener() {
        @Override
        public void onDateSelected(GregorianLunarCalendarView v, int year, int month, int day) {
            calendar.set(Calendar.YEAR, year);
            // Calendar.MONTH counts from 0, so a value of 4 formats as "05"; the picker's month is
            // stored in that field as given.
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            birthdayDate = calendar.getTime();
            birthdayText.setText(dateFormat.format(birthdayDate));
            // 设置生日
            HashMap<String, String> paramMap = new HashMap<String, String>();
            // The same yyyy-MM-dd string goes to the server, the user object and the label, e.g.
            // 2000, 4, 9 becomes "2000-05-09".
            paramMap.put("birthday", dateFormat.format(birthdayDate));
            user.setBirthday(dateFormat.format(birthdayDate));
            showLoading("正在保存", false);
            editorController.saveUserInfo(paramMap, birthdayText, dateFormat.format(birthdayDate));
        }
    };
    /**
     * Crop settings built in initData. The background's 3, 2, 600, 400 keeps a 3:2 proportion in
     * both pairs, as the avatar's 1, 1, 400, 400 keeps 1:1.
     */
    private CorpImageParas faceCropParas;
    private CorpImageParas bgCropParas;
    private ModifyNicknameDialog nickNameDialog;
    private MenuDialog renameHintDialog;
    /**
     * Nickname typed in the rename dialog, kept from onConfirm until the 257 response arrives.
     */
    private String pendingNickname;

    /**
     * A null or empty mode falls back to "mode_user", so onCreate always reads a non-empty mode
     * from the arguments.
     */
    public static EditorFragment newInstance(String mode) {
        String tempMode;
        if(TextUtils.isEmpty(mode)) {
            tempMode = "mode_user";
        } else {
            tempMode = mode;
        }
        EditorFragment fragment = new EditorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mode", tempMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are set by newInstance and survive recreation, so they are present here.
        Bundle bundle = getArguments();
        mode = bundle.getString("mode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editor, container, false);
        // onCreateView can run again on the same instance when the view is rebuilt, for example
        // after a replacement fragment is popped. Unregistering happens only in onDetach, so the
        // check prevents a second registration.
        if(!EventBusHelper.isRegistered(this)) {
            EventBusHelper.register(this);
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusHelper.unregister(this);
    }

    @Override
    protected void findView(View view) {
        bindPhoneLayout = (LinearLayout) view.findViewById(R.id.bind_phone);
        bindPhoneStatusText = (TextView) view.findViewById(R.id.bind_phone_status);
        faceLayout = (LinearLayout) view.findViewById(R.id.editor_face);
        nameLayout = (LinearLayout) view.findViewById(R.id.editor_name);
        birthdayLayout = (LinearLayout) view.findViewById(R.id.editor_birthday);
        feelingStateLayout = (LinearLayout) view.findViewById(R.id.editor_feeling_state);
        showSignLayout = (LinearLayout) view.findViewById(R.id.editor_show_sign);
        labelLayout = (RelativeLayout) view.findViewById(R.id.editor_label);
        sortLayout = (RelativeLayout) view.findViewById(R.id.editor_sort);
        sortLine = view.findViewById(R.id.editor_sort_line);
        radioLayout = (LinearLayout) view.findViewById(R.id.editor_radio);
        indexBgLayout = (LinearLayout) view.findViewById(R.id.editor_index_bg);

        faceImage = (CircleImageView) view.findViewById(R.id.editor_face_iamge);
        nameText = (TextView) view.findViewById(R.id.editor_name_content);
        birthdayText = (TextView) view.findViewById(R.id.editor_birthday_content);
        feelingStateText = (TextView) view.findViewById(R.id.editor_feeling_state_content);
        showSignText = (TextView) view.findViewById(R.id.editor_show_sign_content);
        labelTagGroup = (TagGroup) view.findViewById(R.id.editor_label_tg);
        indexBgImage = (ImageView) view.findViewById(R.id.editor_index_bg_content);
        radioSizeText = (TextView) view.findViewById(R.id.editor_radio_size);
        sleepLayout = (LinearLayout) view.findViewById(R.id.editor_sleep_ll);
        noTagText = (TextView) view.findViewById(R.id.editor_no_tag_tv);
    }

    @Override
    protected void initData() {
        setTitleContent("编辑个人资料");
        userRequest = (SleepQueryApi) getVolleyFactory().create(3);
        uploadRequest = (SleepContactApi) getVolleyFactory().create(4);
        userInfoRequest = (BalanceRequest) getVolleyFactory().create(1);
        // Assumes the host is an EditorActivity; its frame layout and phone-binding flow are used
        // later.
        editorActivity = (EditorActivity) getActivity();
        layoutInflater = (LayoutInflater) editorActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        sleepLayout.setVisibility(View.VISIBLE);
        // Same pattern that initBirthdayCalendar splits on "-" when it reads the birthday back.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        editorController = new EditorBiz(editorActivity, this);
        faceCropParas = new CorpImageParas(1, 1, 400, 400);
        bgCropParas = new CorpImageParas(3, 2, 600, 400);

        // 非睡眠模式下隐藏分类
        if (!"mode_sleep".equals(SleepApplication.getInstance().getMode())) {
            sortLayout.setVisibility(View.GONE);
            sortLine.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onStart and onReload. Coming back from the signature, label or voice fragment or
     * the sort activity therefore redraws every row from the current user.
     */
    private void refreshUserInfo() {
        user = ((SleepApplication) editorActivity.getApplication()).getCurrentUser();
        // An empty contact shows "未绑定". Otherwise the number is shown masked.
        if(TextUtils.isEmpty(user.getContact())) {
            bindPhoneStatusText.setText("未绑定");
        } else {
            bindPhoneStatusText.setText(com.kk.sleep.base.multiimage.ui.ImageUtils.maskPhoneNumber(user.getContact()));
        }
        ImageUtils.loadAvatar(faceImage, user.getLogo_thumb_image_addr(), user.getGender());
        Glide.with(this).load(user.getBg_image_addr()).dontAnimate()
                .placeholder(R.drawable.my_page_banner).into(indexBgImage);
        nameText.setText(StringUtils.nullToEmpty(user.getNickname()));
        // Emotion is stored as a numeric string. It is parsed as a double and truncated, so "2"
        // and "2.0" give the same status index.
        if (!StringUtils.isEmpty(user.getEmotion())) {
            feelingStateText
                    .setText(MaritalStatus.getStatus((int) Double.parseDouble(user.getEmotion())));
        }
        showSignText.setText(StringUtils.nullToEmpty(user.getDescription()));
        // 用户生日
        birthdayText.setText(user.getBirthday());
        // 用户标签
        List<Tag> tags = user.getTag();
        // With no tags the tag group is hidden. The no-tag hint appears only outside "mode_sleep".
        if(tags == null || tags.size() == 0) {
            labelTagGroup.setVisibility(View.GONE);
            if ("mode_sleep".equals(mode)) {
                noTagText.setVisibility(View.GONE);
            } else {
                noTagText.setVisibility(View.VISIBLE);
            }
        } else {
            noTagText.setVisibility(View.GONE);
            labelTagGroup.setTags(TagUtils.getTagNames(tags));
            labelTagGroup.setVisibility(View.VISIBLE);
        }

        // 语音大小
        radioSizeText.setText(user.getAudio_size() + "\"");
        // Rebuilt on every refresh so the picker starts from the currently stored birthday.
        initBirthdayCalendar();
    }

    private void initBirthdayCalendar() {
        // clear() resets the time fields, so the date picked later has a midnight time of day.
        calendar = Calendar.getInstance();
        calendar.clear();
        String bd = null;

        User user = SleepApplication.getInstance().getCurrentUser();// 获取当前登录用户
        if (null != user) {
            bd = user.getBirthday();
        }

        // No user or no birthday starts the picker at 1 January 1995.
        if (TextUtils.isEmpty(bd)) {
            calendar.set(1995, 0, 1);
        } else {
            try {
                // "1990-07-15" splits into 1990, 7 and 15; the month is lowered by one for
                // Calendar, giving 6. Fewer than three parts or non-numeric parts throw, and the
                // catch falls back to 1995-01-01.
                String[] bs = bd.split("-");
                calendar.set(Integer.valueOf(bs[0]), Integer.valueOf(bs[1]) - 1,
                        Integer.valueOf(bs[2]));
            } catch (Exception e) {
                calendar.set(1995, 0, 1);
            }
        }
    }

    @Override
    protected void setListener() {
        setOnClickListenerSingle(faceLayout);
        setOnClickListenerSingle(nameLayout);
        setOnClickListenerSingle(birthdayLayout);
        setOnClickListenerSingle(feelingStateLayout);
        setOnClickListenerSingle(showSignLayout);
        setOnClickListenerSingle(labelLayout);
        setOnClickListenerSingle(indexBgLayout);
        setOnClickListenerSingle(radioLayout);
        setOnClickListenerSingle(sortLayout);
        setOnClickListenerSingle(bindPhoneLayout);
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        // 备份
        backupUser();
        switch (v.getId()) {
        case R.id.editor_face:// 头像
        	// Result code 1365 comes back to onActivityResult, which uploads the picked avatar.
        	ActivityNavigator.startPhotoSelect(mActivity, true, true, true, 1, 0, faceImagePath, faceCropParas, null, 1365);
            break;
        case R.id.editor_name: // 昵称
            showLoading("加载中...", false);
            // The check result comes back to handleResponse as state 256 and decides between the
            // rename dialog and the rename hint.
            userRequest.checkNicknameProp(this, new RequestState(256));
            break;
        case R.id.editor_birthday:// 生日
            // Samsung Lollipop devices get the picker with an explicit style; both branches then
            // show it and call updateDate.
            if (AppUtil.isSamsungLollipop()) {
                birthdayPicker = new BirthdayPickerDialog(mActivity, calendar,
                        R.style.SpeciaDatePicker, birthdayPickerListener);
                birthdayPicker.show();
                birthdayPicker.updateDate();
            } else {
                birthdayPicker = new BirthdayPickerDialog(mActivity, calendar,
                        birthdayPickerListener);
                birthdayPicker.show();
                birthdayPicker.updateDate();
            }
            break;
        case R.id.editor_feeling_state:// 情感状态
            showFeelingStateDialog();
            break;
        case R.id.choose_cancel_btn:// 情感状态 取消
            if (null != feelingStateDialog) {
                feelingStateDialog.cancel();
            }
            break;
        case R.id.editor_face_menu_cancel:// 隐藏头像菜单
            dismissFaceMenu();
            break;
        case R.id.editor_show_sign:// 个性签名
            EditorSignFragment editorSignFragment = EditorSignFragment.newInstance();
            // The editor fragment is replaced. When the user returns, onStart refreshes the rows
            // from the current user.
            FragmentUtils.replaceFragment(getFragmentManager(), editorActivity.getFramentLayout(), editorSignFragment);
            break;
        case R.id.editor_label:// 用户标签
            EditorLabelFragment editorLabelFragment = EditorLabelFragment.newInstance();
            FragmentUtils.replaceFragment(getFragmentManager(), editorActivity.getFramentLayout(), editorLabelFragment);
            break;
        case R.id.editor_index_bg:// 首页背景
        	// Result code 1911 routes the picked image to the background upload.
        	ActivityNavigator.startPhotoSelect(mActivity, true, true, true, 1, 0, bgImagePath, bgCropParas, null, 1911);
            break;
        case R.id.editor_radio:// 个人语音
            EditorRadioFragment editorRadioFragment = EditorRadioFragment.newInstanceWithMode(0);
            FragmentUtils.replaceFragment(getFragmentManager(), editorActivity.getFramentLayout(), editorRadioFragment);
            break;
        case R.id.editor_sort:
            ActivityNavigator.openActivity(mActivity, EditorSortActivity.class, false);
            Analytics.onEvent(mActivity, R.string.V290_sleepsetmaterialmyclassify);
            break;
        case R.id.bind_phone:
            // Unbound users go to the activity's phone-binding flow; bound users only get a toast.
            // Each branch logs its own analytics event.
            if(TextUtils.isEmpty(user.getContact())) {
            	((EditorActivity)mActivity).showRegisterCheckPhone(user);
                Analytics.onEvent(mActivity, R.string.V290_edit_nobinding_click);
            } else {
                showToast(R.string.phone_has_bind_tips);
                Analytics.onEvent(mActivity, R.string.V290_edit_isbinding_click);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 隐藏更换头像对话框
     */
    private void dismissFaceMenu() {
        if (null != faceMenuDialog && faceMenuDialog.isShowing()) {
            faceMenuDialog.cancel();
        }
    }

    /**
     * 展示改名提示
     */
    private void showRenameHint() {
        // Created lazily once and reused. Confirm closes it and opens the prop market; cancel and
        // outside touches only close it.
        if(renameHintDialog == null ) {
            renameHintDialog = DialogHelper.createAlertDialog(mActivity, "提示",
                    "改名卡才能更改昵称哦，快去道具商城看看吧~", null,
                    null, null);
            DialogHelper.bindButtonClicks(renameHintDialog, new DialogHelper.OnDialogClickListener() {
                @Override
                public void onComfirmClick(View v) {
                    renameHintDialog.cancel();
                    ActivityNavigator.openPropMarket(mActivity, false, false);
                }

                @Override
                public void onCancelClick(View v) {
                    renameHintDialog.cancel();
                }
            });
            renameHintDialog.setCancelable(true);
            renameHintDialog.setCanceledOnTouchOutside(true);
            DialogHelper.setButtonTexts(renameHintDialog, "确定", "取消");
        }
        renameHintDialog.show();
    }

    private void showFeelingStateDialog() {
        // A new layout and dialog are built on every call, replacing the previous
        // feelingStateDialog reference.
        View view = layoutInflater.inflate(R.layout.dailog_feeling_state_choose, null);
        feelingStateDialog = MenuDialog.makeNewDialog(editorActivity, view, new int[] { 1, Gravity.BOTTOM }, R.style.dailogstyle);
        ListView listView = (ListView) view.findViewById(R.id.choose_feeling_state_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(editorActivity,
                R.layout.item_list_only_textview, MaritalStatus.getStatuses());
        listView.setAdapter(adapter);

        setOnClickListenerSingle(view.findViewById(R.id.choose_cancel_btn));

        // 展示对话框
        if (!feelingStateDialog.isShowing()) {
            feelingStateDialog.show();
        }

        // 设置点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The user gets the index looked up from the clicked label. The server is sent the
                // clicked row's position in the same getStatuses list.
                user.setEmotion(String.valueOf(MaritalStatus
                        .indexOfStatus(((TextView) view).getText().toString())));
                feelingStateDialog.cancel();
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("emotion", String.valueOf(position));
                showLoading("正在保存", false);
                // feelingStateText and the label are passed along so updateTextAfterSave can set
                // the text once the save succeeds.
                editorController.saveUserInfo(paramMap, feelingStateText,
                        ((TextView) view).getText().toString());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks return without touching the user or starting requests.
        if (resultCode != Activity.RESULT_OK) return;
        String path;
        switch (requestCode) {
        case 1365: // 选择头像图片
            path = getSelectedImagePath(data);
            if (path != null) {
                showLoading("正在保存，图片上传需要较长时间", false);
                // State 1 marks the avatar upload. Its response is parsed in handleResponse and
                // passed to updateLogo.
                uploadRequest.requestWithFlag(path, this, new RequestState(1), true);
            } else {
                showToast("获取头像图片失败");
            }
            break;
        case 1911: // 选择首页背景图片
            path = getSelectedImagePath(data);
            if (path != null) {
                showLoading("正在保存，图片上传需要较长时间", false);
                // State 2 marks the background upload, leading to updateBgImage.
                uploadRequest.requestWithFlag(path, this, new RequestState(2), true);
            } else {
                showToast("获取背景图片失败");
            }
            break;
        default:
            break;
        }
    }

    /**
     * Returns the first path in the selector's result list. It returns null when the intent, its
     * extras or the list is missing, or the list is empty.
     */
    private String getSelectedImagePath(Intent data) {
        String path = null;
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                ArrayList<String> list = bundle.getStringArrayList(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH);
                if (list != null && list.size() > 0) {
                    path = list.get(0);
                }
            }
        }
        return path;
    }

    /**
     * 更新头像
     */
    public void updateLogo(CloudUriData cloudUriData) {
        // Both addresses are written into the user before the update is sent. On a failed 258 they
        // are left as set here.
        user.setLogo_image_addr(cloudUriData.getUrl());
        user.setLogo_thumb_image_addr(cloudUriData.getThumb_url());

        Map<String, String> paramMap = new HashMap<String, String>();
        // Only non-empty hashes are sent. If both are empty, the update carries no logo fields.
        if(!StringUtils.isEmpty(cloudUriData.getUri())) {
            paramMap.put("logo_image_hash", cloudUriData.getUri());
        }
        if(!StringUtils.isEmpty(cloudUriData.getThumb_uri())) {
            paramMap.put("logo_thumb_image_hash", cloudUriData.getThumb_uri());
        }
        RequestState state = new RequestState(258);
        // The cloud data rides in the state, so the 258 response can show the thumbnail without
        // parsing the reply.
        state.payload = cloudUriData;
        userInfoRequest.updateUserInfo(paramMap, String.valueOf(SleepApplication.getInstance().getAccountId()), this, state);
    }

    /**
     * 更新背景图
     */
    public void updateBgImage(CloudUriData cloudUriData) {
        user.setBg_image_addr(cloudUriData.getUrl());

        Map<String, String> paramMap = new HashMap<String, String>();
        // Unlike updateLogo, the hash is put even when empty.
        paramMap.put("bg_image_hash", cloudUriData.getUri());
        RequestState state = new RequestState(259);
        state.payload = cloudUriData;
        userInfoRequest.updateUserInfo(paramMap, String.valueOf(SleepApplication.getInstance().getAccountId()), this, state);
    }

    /**
     * 保存数据后更新UI
     */
    public void updateTextAfterSave(User user, View tv, String content) {
        // Hides the loading shown before saveUserInfo. The text changes only if the view is a
        // TextView.
        hideLoading();
        if (tv instanceof TextView) {
            ((TextView) tv).setText(content);
        }
    }

    @Override
    public boolean requestNetError(int RequestUrl) {
        boolean isNetError = super.requestNetError(RequestUrl);
        hideLoading();
        // A network error rolls back the optimistic fields. Labels already changed, such as
        // birthdayText, are not redrawn here.
        restoreUserFromBackup();
        return isNetError;
    }

    /**
     * 从备份中恢复User对象
     */
    public void restoreUserFromBackup() {
        // Only these five fields are restored: the ones this fragment writes before a save is
        // confirmed. Nickname, signature and tags are untouched.
        user.setBirthday(userBackup.getBirthday());
        user.setEmotion(userBackup.getEmotion());
        user.setLogo_image_addr(userBackup.getLogo_image_addr());
        user.setBg_image_addr(userBackup.getBg_image_addr());
        user.setLogo_thumb_image_addr(userBackup.getLogo_thumb_image_addr());
    }

    private void backupUser() {
        try {
            // If cloning throws, the stack trace is printed and the previous backup is kept.
            userBackup = (User) user.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReload() {
        refreshUserInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshUserInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved; mode is restored from the arguments.
        super.onSaveInstanceState(outState);
    }

    @Subscribe
    public void onEventMainThread(EventMessage event) {
        switch (event.type) {
        // Also receives the 68 event this fragment posts after its own rename, setting the same
        // name again.
        case 68: // 昵称已修改
            String nickname = (String) event.payload;
            nameText.setText(nickname);
            break;
        default:
            break;
        }
    }

    public void handleResponse(String response, RequestState state) {
        hideLoading();
        CloudUriData cloudUriData;
        // The upload codes 1 and 2 chain into the profile update codes 258 and 259. Codes 256 and
        // 257 are the nickname check and update.
        switch (state.requestCode) {
            case 1:
                // 头像图片上传完成
                cloudUriData = JsonUtils.fromJson(response, CloudUriData.CloudUriDataModel.class).data;
                updateLogo(cloudUriData);
                break;
            case 258:
                hideLoading();
                cloudUriData = (CloudUriData) state.payload;
                ImageUtils.loadAvatar(faceImage, cloudUriData.getThumb_url(), user.getGender());
                // 发送消息通知更新头像
                EventMessage event = new EventMessage(66);
                event.payload = cloudUriData.getThumb_url();
                EventBusHelper.post(event);
                break;
            case 2:
                // 背景图片上传完成
                cloudUriData = JsonUtils.fromJson(response, CloudUriData.CloudUriDataModel.class).data;
                updateBgImage(cloudUriData);
                break;
            case 259:
                hideLoading();
                cloudUriData = (CloudUriData) state.payload;
                Glide.with(this).load(cloudUriData.getUrl())
                                  .dontAnimate().placeholder(R.drawable.my_page_banner).into(indexBgImage);
                break;
            case 256:
                final CheckNickNameModel checkNickNameModel = JsonUtils.fromJson(response, CheckNickNameModel.class);// 判断是否存在
                // An existing result opens the rename dialog with the number from the reply;
                // otherwise the prop-market hint is shown.
                if (checkNickNameModel.getData().isIs_exist()) {// 存在
                    nickNameDialog = ModifyNicknameDialog.create(mActivity, checkNickNameModel.getData().getNum());
                    nickNameDialog.setListener(this);
                    nickNameDialog.show();
                } else {
                    showRenameHint();
                }
                break;
            case 257:
                // The name is written from pendingNickname, posted as event 68, and stored on the
                // application's current user.
                nickNameDialog.dismiss();
                nameText.setText(pendingNickname);
                showToast("昵称修改成功");
                // 发送消息通知更新名字
                EventMessage event2 = new EventMessage(68);
                event2.payload = pendingNickname;
                EventBusHelper.post(event2);
                SleepApplication.getInstance().getCurrentUser().setNickname(pendingNickname);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpFail(int errCode, String errText, RequestState state) {
        // Upload failures roll back the user and use showError. Profile update and nickname
        // failures only hide loading and go through handleError.
        switch (state.requestCode) {
            case 1: // 上传头像图片
            case 2: // 上传背景图片
                hideLoading();
                restoreUserFromBackup();
                ErrorHandler.showError(errCode, errText);
                break;
            case 258: // 更新头像
            case 259: // 更新背景图
                hideLoading();
                ErrorHandler.handleError(errCode, errText);
                break;
            case 256:
            case 257: // 改名字
                hideLoading();
                ErrorHandler.handleError(errCode, errText);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpSuccess(Object object, RequestState state) {
        // Every success is treated as a String response and dispatched by request code.
        handleResponse((String) object, state);
    }

    @Override
    public void onConfirm(String nickname) {
        // Kept so the 257 success branch knows which name to show and store.
        pendingNickname = nickname;
        showLoading("改名中...", false);
        userRequest.updateNicknameOnline(SleepApplication.getInstance().getAccountId(), pendingNickname, this, new RequestState(257));
    }

    @Override
    public void onCancel() {
        // Closes the rename dialog; no request is sent and the name is unchanged.
        nickNameDialog.dismiss();
    }
}
