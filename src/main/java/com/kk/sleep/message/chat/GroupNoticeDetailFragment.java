/*
 * Displays a group notice passed in the arguments and sends the user's agree or reject choice to
 * the server. A type 3 notice puts the sender's avatar, name, level and gender in the main block
 * and hides the lower sender block. A type 4 notice puts the group's image and name in the main
 * block and shows the sender below. Agree or reject calls requestFactionMsgStatus with status 1 or
 * 2. On success, task 257 writes that status into the notice's JSON message, sets its type to 8
 * and saves it, and the finished task posts event 96. The views, the click handler and the
 * background save all share the notice field.
 */
package com.kk.sleep.message.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.SearchRequestApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.model.MessageSysData;
import com.kk.sleep.model.MessageSysItem;
import com.kk.sleep.model.MessageSysItemByGroup;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as its own HTTP and background-task callback. Clicks on the registered views reach
 * OnClicked through the base class.
 */
public class GroupNoticeDetailFragment extends ShowLoadingTitleBarFragment
    implements TaskCallback, HttpRequestHelper.ResultCallback {
  /**
   * Used only for the group image in the type 4 view; avatars go through ImageUtils.loadAvatar
   * instead.
   */
  private DisplayImageOptions imageOptions;

  private SearchRequestApi groupRequest;
  private TaskManager taskManager;

  /**
   * Read from the "message" argument in initData. If it is null, the title and views stay unfilled
   * and OnClicked returns early.
   */
  private MessageSysItemByGroup notice;
  private MessageRepository dbHelper;

  @BindView(R.id.group_info_view)
  RelativeLayout mGroupInfoView;
  @BindView(R.id.group_avatar)
  CircleImageView mGroupAvatar;
  @BindView(R.id.group_name)
  TextView mGroupName;
  @BindView(R.id.group_level)
  TextView mApplyLevel;
  @BindView(R.id.group_description_title)
  TextView mGroupDescriptionTitle;
  @BindView(R.id.group_description)
  TextView mGroupDescription;
  @BindView(R.id.inviter_view)
  RelativeLayout mInviterView;
  @BindView(R.id.inviter_avatar)
  CircleImageView mInviterAvatar;
  @BindView(R.id.inviter_name)
  TextView mInviterName;
  @BindView(R.id.inviter_level)
  TextView mInviterLevel;
  @BindView(R.id.reject)
  Button mReject;
  @BindView(R.id.agree)
  Button mAgree;
  @BindView(R.id.apply_gender)
  ImageView mApplyGender;
  @BindView(R.id.inviter_gender)
  ImageView mInviterGender;
  @BindView(R.id.inviter_title)
  TextView mInviterTitle;

  /**
   * Stores the notice under the same "message" key that initData reads back.
   */
  public static GroupNoticeDetailFragment newInstance(MessageSysItemByGroup notice) {
    Bundle args = new Bundle();
    args.putSerializable("message", notice);
    GroupNoticeDetailFragment fragment = new GroupNoticeDetailFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_group_notice_detail, container, false);
  }

  @Override
  protected void initData() {
    super.initData();
    // The cast assumes the factory returns a SearchRequestApi for key 19.
    groupRequest = (SearchRequestApi) getVolleyFactory().create(19);
    // One placeholder drawable covers loading, an empty URI and failure. RGB_565 stores two bytes
    // per pixel instead of four and has no alpha. Images are cached both on disk and in memory.
    imageOptions = new DisplayImageOptions.Builder()
      .showImageOnLoading(R.drawable.index_recommend_avatar_default_pic)
      .showImageForEmptyUri(R.drawable.index_recommend_avatar_default_pic)
      .showImageOnFail(R.drawable.index_recommend_avatar_default_pic)
      .cacheOnDisk(true).cacheInMemory(true)
      .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
      .imageScaleType(ImageScaleType.EXACTLY)
      .build();
    dbHelper = MessageRepository.getInstance();
    // Only task code 257 has work to do: it rewrites and saves the notice using the status in
    // para1.
    taskManager = new TaskManager(getClass().getName(), new RunCallback() {
      @Override
      public void run(BackgroundTask task) throws Exception {
        switch (task.what) {
          case 257:
            updateLocalStatus(task.para1);
            break;
        }
      }
    });
    notice = (MessageSysItemByGroup) getArguments().getSerializable("message");
    if (notice != null) {
      // Any type other than 3 or 4 sets neither the title nor the views, so the layout keeps its
      // defaults.
      switch (notice.getType()) {
        case 3:
          setTitleContent(R.string.group_apply_title);
          showApplyView();
          break;
        case 4:
          setTitleContent(R.string.group_invite_title);
          showInviteView();
          break;
      }
    }
  }

  private void showInviteView() {
    // The main block shows the group here, so the applicant's level and gender are hidden and the
    // sender moves to the inviter block.
    mApplyLevel.setVisibility(View.GONE);
    mApplyGender.setVisibility(View.GONE);

    ImageUtils.displayImage(notice.getFaction_image_url(), mGroupAvatar, imageOptions);
    mGroupName.setText(notice.getFaction_name());
    mGroupDescriptionTitle.setText(R.string.group_description_title);
    mGroupDescription.setText(notice.getNote());
    mInviterView.setVisibility(View.VISIBLE);
    ImageUtils.loadAvatar(mInviterAvatar, notice.getFrom_image_url(), notice.getFrom_gender());
    mInviterName.setText(notice.getFrom_name());
    // A from_type of 1 picks the sheeper background, color and heart icon; every other value gets
    // the user style.
    if (notice.getFrom_type() == 1) {
      mInviterLevel.setBackgroundResource(R.drawable.grade_sheeper_bg);
      mInviterLevel.setTextColor(FeedbackAPI.mContext.getResources().getColor(R.color.grade_sheeper));
      mInviterLevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.heart_icon, 0, 0, 0);
    } else {
      mInviterLevel.setBackgroundResource(R.drawable.grade_user_bg);
      mInviterLevel.setTextColor(FeedbackAPI.mContext.getResources().getColor(R.color.grade_user));
      mInviterLevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.star_icon, 0, 0, 0);
    }
    // A grade of 3, for example, is shown as "lv3".
    mInviterLevel.setText(String.format(Locale.getDefault(), "lv%d", notice.getFrom_grade().getGrade()));
    // Only exactly "m" shows the male icon; any other value shows the female one.
    if (notice.getFrom_gender().equals("m")) {
      mInviterGender.setImageResource(R.drawable.male);
    } else {
      mInviterGender.setImageResource(R.drawable.female);
    }
  }

  /**
   * Reuses the group avatar and name slots for the sender and hides the inviter block, so one
   * layout serves both notice types.
   */
  private void showApplyView() {
    mApplyLevel.setVisibility(View.VISIBLE);
    mApplyGender.setVisibility(View.VISIBLE);

    if (notice.getFrom_type() == 1) {
      mApplyLevel.setBackgroundResource(R.drawable.grade_sheeper_bg);
      mApplyLevel.setTextColor(FeedbackAPI.mContext.getResources().getColor(R.color.grade_sheeper));
      mApplyLevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.heart_icon, 0, 0, 0);
    } else {
      mApplyLevel.setBackgroundResource(R.drawable.grade_user_bg);
      mApplyLevel.setTextColor(FeedbackAPI.mContext.getResources().getColor(R.color.grade_user));
      mApplyLevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.star_icon, 0, 0, 0);
    }
    mApplyLevel.setText(String.format(Locale.getDefault(), "lv%d", notice.getFrom_grade().getGrade()));
    if (notice.getFrom_gender().equals("m")) {
      mApplyGender.setImageResource(R.drawable.male);
    } else {
      mApplyGender.setImageResource(R.drawable.female);
    }

    ImageUtils.loadAvatar(mGroupAvatar, notice.getFrom_image_url(), notice.getFrom_gender());
    mGroupName.setText(notice.getFrom_name());
    mGroupDescriptionTitle.setText(R.string.group_apply_title);
    mGroupDescription.setText(notice.getNote());
    mInviterView.setVisibility(View.GONE);
  }

  @Override
  protected void setListener() {
    super.setListener();
    // Only these four views send clicks to OnClicked.
    this.setOnClickListener(mGroupInfoView);
    this.setOnClickListener(mReject);
    this.setOnClickListener(mAgree);
    this.setOnClickListener(mInviterAvatar);
  }

  @Override
  public void OnClicked(View v) {
    super.OnClicked(v);
    if (notice == null) {
      return;
    }
    switch (v.getId()) {
      case R.id.group_info_view:
        // The same view leads to the group's detail for type 4 and to the sender's page for type
        // 3; any other type does nothing.
        if (notice.getType() == 4) {
          // 跳转到聚会详情
          ActivityNavigator.openGroupDetail(getActivity(), notice.getFaction_id(), false);
        } else if (notice.getType() == 3) {
          // 跳转到申请者的个人主页
          ActivityNavigator.openGalleryByAccount(getActivity(), notice.getFrom_id(), false);
        }
        break;
      case R.id.inviter_avatar:
        // 跳转到邀请者的打个人主页
        ActivityNavigator.openGalleryByAccount(getActivity(), notice.getFrom_id(), false);
        break;
      case R.id.reject:
        // Reject sends status 2 with request code 101, and agree sends status 1 with code 100,
        // both for the notice's sys_msg_id. handleOperationResult uses the code to choose the
        // status it saves locally.
        showLoading("正在操作中", true);
        // 拒绝
        groupRequest.requestFactionMsgStatus(notice.getSys_msg_id(), 2, this, new RequestState(101));
        break;
      case R.id.agree:
        showLoading("正在操作中", true);
        // 同意
        groupRequest.requestFactionMsgStatus(notice.getSys_msg_id(), 1, this, new RequestState(100));
        break;
    }
  }

  @Override
  public void onHttpSuccess(Object volleyResult, RequestState state) {
    handleOperationResult((String) volleyResult, state);
  }

  public void handleOperationResult(String response, RequestState state) {
    hideLoading();
    // Code 100 gives para1 1 and any other code gives 2, matching the status that was sent. For
    // example, a reject (code 101) saves status 2.
    if (state.requestCode == 100) {
      showToast("操作成功");
      BackgroundTask task = taskManager.createTask(257, this);
      task.para1 = 1;
      taskManager.submit(task);
    } else {
      showToast("操作成功");
      BackgroundTask task = taskManager.createTask(257, this);
      task.para1 = 2;
      taskManager.submit(task);
    }
  }

  @Override
  public void onHttpFail(int errorNo, String strMsg, RequestState state) {
    // Hides the loading shown by the button and reports the error; nothing is saved locally on
    // failure.
    hideLoading();
    ErrorHandler.showError(errorNo, strMsg);
  }

  @Override
  public void onSuccess(BackgroundTask task) {
    switch (task.what) {
      case 257:
        // Posted once task 257 reports success, after the local save step.
        EventBusHelper.post(new EventMessage(96));
        break;
    }
  }

  @Override
  public void onFailure(BackgroundTask task) {

  }

  /**
   * 更新本地数据库状态
   *
   * @throws Exception 异常
   */
  private void updateLocalStatus(int status) throws Exception {
    // Parses the notice's stored message as a JSON object and adds status and operate_name, which
    // is the current user's nickname. put overwrites an existing key, so an earlier status is
    // replaced rather than duplicated.
    try {
      JSONObject json = new JSONObject(notice.getMessage());
      json.put("status", status);
      json.put("operate_name", SleepApplication.getInstance().getCurrentUser().getNickname());
      String content = json.toString();
      // The notice itself is changed in place, with the new message and type 8, before the save.
      // These changes remain even if the save does not complete.
      notice.setMessage(content);
      notice.setType(8);
      // Wraps the single notice in a MessageSysData with count 1 so that it goes through the same
      // saveSysMessages call as server lists.
      List<MessageSysItem> sysItems = new ArrayList<>(1);
      sysItems.add(notice);
      MessageSysData sysData = new MessageSysData();
      sysData.setCount(1);
      sysData.setSys_msg_list(sysItems);
      dbHelper.saveSysMessages(SleepApplication.getInstance().getAccountId(), sysData);
    } catch (Exception e) {
      return;
    }
  }
}
