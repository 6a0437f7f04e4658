/*
 * Shows the outcome of a love-room round described by a LoveRoomSocketInfo and lets the viewer act
 * on it. setInfo stores the info and fills two parallel layouts: the visible result card and a
 * share card whose views mirror it. The subtype decides success or failure. The viewer's account
 * id decides what the left button does by writing an action code into its tag, which onClick reads
 * back. Sharing renders the share card to a bitmap, saves it in a background task and hands the
 * saved path to the ActionListener; that path is cached until the next show().
 */
package com.kk.sleep.liveroom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.game.spy.helper.BitmapUtils;
import com.kk.sleep.liveroom.model.LoveRoomSocketInfo;
import com.kk.sleep.model.User;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.MenuDialog;

/**
 * Callers must call setInfo before the left button can be tapped, because onClick unboxes that
 * button's tag as an int.
 */
public class LoveResultDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.top_icon) ImageView mTopIcon;
    @BindView(R.id.top_success_bg) ImageView mTopSuccessBackground;
    @BindView(R.id.from_avatar) CircleImageView mFromAvatar;
    @BindView(R.id.from_name) TextView mFromName;
    @BindView(R.id.from_user) LinearLayout mFromUser;
    @BindView(R.id.heart_icon) ImageView mHeartIcon;
    @BindView(R.id.to_avatar) CircleImageView mToAvatar;
    @BindView(R.id.to_name) TextView mToName;
    @BindView(R.id.to_user) LinearLayout mToUser;
    @BindView(R.id.restart) Button mRestart;
    @BindView(R.id.share) Button mShare;
    @BindView(R.id.close) View mClose;
    @BindView(R.id.content_view) View mContentView;
    @BindView(R.id.result_view) View mResultView;

    @BindView(R.id.share_view) View mShareView;
    @BindView(R.id.share_logo) ImageView mShareLogo;
    @BindView(R.id.share_from_avatar) CircleImageView mShareFromAvatar;
    @BindView(R.id.share_from_name) TextView mShareFromName;
    @BindView(R.id.share_from_user) LinearLayout mShareFromUser;
    @BindView(R.id.share_heart_icon) ImageView mShareHeartIcon;
    @BindView(R.id.share_to_avatar) CircleImageView mShareToAvatar;
    @BindView(R.id.share_to_name) TextView mShareToName;
    @BindView(R.id.share_to_user) LinearLayout mShareToUser;
    @BindView(R.id.share_result_message) ImageView mShareResultMessage;
    @BindView(R.id.share_content_view) LinearLayout mShareContentView;
    @BindView(R.id.share_top_icon) ImageView mShareTopIcon;

    /**
     * Optional: every call site checks it for null, so without a listener the buttons still
     * dismiss and the share still finishes, with no callback.
     */
    private ActionListener listener;
    /**
     * Created on the first showLoading and reused after that; it is also dismissed when this
     * dialog detaches.
     */
    private MenuDialog loadingDialog;

    private Activity activity;
    private LoveRoomSocketInfo socketInfo;

    /**
     * Created on the first share that needs a save and reused for later shares; cancelAll on
     * detach stops its pending work.
     */
    private TaskManager shareTask;
    /**
     * Written on the calling thread before submit, then read by the background run, which passes
     * it to saveShareBitmap.
     */
    private Bitmap shareBitmap;
    /**
     * A single task handle, built once with its callbacks and resubmitted on each share that has
     * no cached path.
     */
    private BackgroundTask shareTaskHandle;

    /**
     * Set by the background run; a non-empty value lets startShare skip capturing and saving
     * again. show() clears it.
     */
    private String shareImagePath;

    /**
     * Callbacks to the host; onShareReady receives the file path of the saved share image.
     */
    public interface ActionListener {
        void onRestart();

        void onShareReady(String shareImagePath);
    }

    public LoveResultDialog(Context context) {
        super(context, R.style.menudialogStyle);
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("context must be instance of Activity");
        }
        activity = (Activity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_love_result, null);
        ButterKnife.bind(this, mContentView);
        setContentView(mContentView);

        mRestart.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.restart:
                // The tag holds CLOSE, RESTART or PRIVATE_CHAT, written by fillFailContent or
                // fillSuccessContent.
                onRestartClick((int) v.getTag());
                break;
            case R.id.share:
                onShareClick();
                break;
            case R.id.close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Cancels pending save work and hides the loading dialog when this dialog leaves the window,
     * so the spinner does not stay up after it.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shareTask != null) {
            shareTask.cancelAll();
        }
        hideLoading();
    }

    @Override
    public void show() {
        super.show();
        // Clearing the path after super.show makes the first share in this showing capture the
        // card again, so content changed by setInfo since the last showing ends up in the image.
        shareImagePath = null;
    }

    /**
     * Content is redrawn at once, whether or not the dialog is showing.
     */
    public void setInfo(LoveRoomSocketInfo socketInfo) {
        this.socketInfo = socketInfo;
        refreshContent();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    private void refreshContent() {
        // With no info there is nothing to draw, and the button tag stays unset.
        if (socketInfo == null) return;
        int userId = SleepApplication.getInstance().getAccountId();
        // For example, subtype 20 takes the success branch; any other value, such as 0 or 21, is
        // treated as a failure.
        if (socketInfo.subtype == 20) {// success
            showSuccess(userId);
        } else {// fail
            showFail(userId);
        }
    }

    private void showFail(int userId) {
        fillFailContent(userId);
        fillFailShare();
    }

    /**
     * On failure only the from-user is shown. The button restarts only when the viewer is that
     * user: with from-user 7, viewer 7 gets RESTART and viewer 9 gets CLOSE.
     */
    private void fillFailContent(int userId) {
        mHeartIcon.setVisibility(View.GONE);
        mFromUser.setVisibility(View.VISIBLE);
        mToUser.setVisibility(View.GONE);
        mTopSuccessBackground.setVisibility(View.GONE);
        mFromName.setText(socketInfo.from_body.nick_name);
        Glide.with(getContext()).load(socketInfo.from_body.img_url).dontAnimate()
                .placeholder(R.drawable.avatar_default_face).into(mFromAvatar);
        mTopIcon.setImageResource(R.drawable.love_result_dialog_fail_top_icon);
        if (socketInfo.from_body.user_id == userId) {
            mRestart.setText("再来一局");
            mRestart.setTag(RESTART);
        } else {
            mRestart.setText("确定");
            mRestart.setTag(CLOSE);
        }
        mShare.setText("喊人助威");
    }

    /**
     * Mirrors fillFailContent on the share card, so the captured image shows the same single user
     * with the failure artwork.
     */
    private void fillFailShare() {
        mShareHeartIcon.setVisibility(View.GONE);
        mShareFromUser.setVisibility(View.VISIBLE);
        mShareToUser.setVisibility(View.GONE);

        mShareFromName.setText(socketInfo.from_body.nick_name);
        Glide.with(getContext()).load(socketInfo.from_body.img_url).dontAnimate()
                .placeholder(R.drawable.avatar_default_face).into(mShareFromAvatar);
        mShareTopIcon.setImageResource(R.drawable.love_result_dialog_fail_top_icon);
        mShareResultMessage.setImageResource(R.drawable.love_result_share_message_fail);
    }

    private void showSuccess(int userId) {
        fillSuccessContent(userId);
        fillSuccessShare();
    }

    /**
     * Both users and the heart are shown. Either participant gets PRIVATE_CHAT and anyone else
     * gets CLOSE: with from 7 and to 9, viewer 9 gets PRIVATE_CHAT and viewer 5 gets CLOSE.
     */
    private void fillSuccessContent(int userId) {
        mHeartIcon.setVisibility(View.VISIBLE);
        mFromUser.setVisibility(View.VISIBLE);
        mToUser.setVisibility(View.VISIBLE);
        mTopSuccessBackground.setVisibility(View.VISIBLE);
        mFromName.setText(socketInfo.from_body.nick_name);
        mToName.setText(socketInfo.to_body.nick_name);
        Glide.with(getContext()).load(socketInfo.from_body.img_url).dontAnimate()
                .placeholder(R.drawable.love_choose_lover_dialog_default_avatar).into(mFromAvatar);
        Glide.with(getContext()).load(socketInfo.to_body.img_url).dontAnimate()
                .placeholder(R.drawable.love_choose_lover_dialog_default_avatar).into(mToAvatar);
        mTopIcon.setImageResource(R.drawable.love_result_dialog_success_top_icon);
        // 有情侣是当事人
        if (userId == socketInfo.from_body.user_id || userId == socketInfo.to_body.user_id) {
            mRestart.setText("私聊");
            mRestart.setTag(PRIVATE_CHAT);
        } else { // 无关人员
            mRestart.setText("确定");
            mRestart.setTag(CLOSE);
        }
        mShare.setText("炫耀一下");
    }

    /**
     * Mirrors fillSuccessContent on the share card and adds the success message image.
     */
    private void fillSuccessShare() {
        mShareHeartIcon.setVisibility(View.VISIBLE);
        mShareFromUser.setVisibility(View.VISIBLE);
        mShareToUser.setVisibility(View.VISIBLE);
        mShareFromName.setText(socketInfo.from_body.nick_name);
        mShareToName.setText(socketInfo.to_body.nick_name);
        Glide.with(getContext()).load(socketInfo.from_body.img_url).dontAnimate()
                .placeholder(R.drawable.love_choose_lover_dialog_default_avatar).into(mShareFromAvatar);
        Glide.with(getContext()).load(socketInfo.to_body.img_url).dontAnimate()
                .placeholder(R.drawable.love_choose_lover_dialog_default_avatar).into(mShareToAvatar);
        mShareTopIcon.setImageResource(R.drawable.love_result_dialog_success_top_icon);
        mShareResultMessage.setImageResource(R.drawable.love_result_share_message_success);
    }

    /**
     * Action codes stored in the left button's tag; only their being distinct matters.
     */
    private static final int CLOSE = 100;
    private static final int RESTART = 101;
    private static final int PRIVATE_CHAT = 102;

    /**
     * Dispatches on the tag value. Each known code records an analytics event and then dismisses,
     * except PRIVATE_CHAT with no info, which returns early and leaves the dialog open.
     */
    private void onRestartClick(int action) {
        switch (action) {
            case RESTART:
                Analytics.onEvent(activity, R.string.V310_loveroom_closegameagain);
                if (listener != null) {
                    listener.onRestart();
                }
                dismiss();
                break;
            case PRIVATE_CHAT: {
                Analytics.onEvent(activity, R.string.V310_loveroom_closemessTa);
                if (socketInfo == null) return;
                int userId = SleepApplication.getInstance().getAccountId();
                // Opens a chat with the other participant: the from-user talks to the to-user, and
                // the to-user talks to the from-user.
                if (socketInfo.from_body.user_id == userId) {
                    User user = new User();
                    user.setAccount_id(socketInfo.to_body.user_id);
                    user.setLogo_thumb_image_addr(socketInfo.to_body.img_url);
                    user.setNickname(socketInfo.to_body.nick_name);
                    user.setGender(socketInfo.to_body.gender);
                    ActivityNavigator.openUserChat(activity, user);
                } else {
                    User user = new User();
                    user.setAccount_id(socketInfo.from_body.user_id);
                    user.setLogo_thumb_image_addr(socketInfo.from_body.img_url);
                    user.setNickname(socketInfo.from_body.nick_name);
                    user.setGender(socketInfo.from_body.gender);
                    ActivityNavigator.openUserChat(activity, user);
                }
                dismiss();
                break;
            }
            case CLOSE:
                Analytics.onEvent(activity, R.string.V310_loveroom_closeok);
                dismiss();
                break;
            default:
                break;
        }
    }

    private void onShareClick() {
        Analytics.onEvent(getContext(), R.string.V310_loveroom_close_share);
        startShare();
    }

    /**
     * A cached path goes straight to the listener. Otherwise the share card is captured here, on
     * the click's thread, and only the save runs in the task; onSuccess then reads the path that
     * run stored.
     */
    private void startShare() {
        if (!TextUtils.isEmpty(shareImagePath)) {
            if (listener != null) {
                listener.onShareReady(shareImagePath);
            }
        } else {
            showLoading();
            shareBitmap = BitmapUtils.captureView(mShareView.findViewById(R.id.share_root_view));
            if (shareTask == null) {
                shareTask = new TaskManager("LoveResultDialog", new RunCallback() {
                    @Override
                    public void run(BackgroundTask task) throws Exception {
                        // 500 identifies the save job; the same code is passed to createTask and
                        // checked again in onSuccess.
                        if (task.what == 500) {
                            shareImagePath = BitmapUtils.saveShareBitmap(shareBitmap);
                        }
                    }
                });
            }
            // The handle is created once, so its callbacks serve every later submit.
            if (shareTaskHandle == null) {
                shareTaskHandle = shareTask.createTask(500, new TaskCallback() {
                    @Override
                    public void onSuccess(BackgroundTask task) {
                        hideLoading();
                        if (task.what == 500) {
                            if (listener != null) {
                                listener.onShareReady(shareImagePath);
                            }
                        }
                    }

                    @Override
                    public void onFailure(BackgroundTask task) {
                        hideLoading();
                        // After a failure the cached path stays empty, so the next tap captures
                        // and saves again.
                        Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            shareTask.submit(shareTaskHandle);
        }
    }

    /**
     * Creates one loading dialog on the Activity the first time and reuses it afterwards.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = DialogHelper.createLoadingDialog(activity,
                    SleepApplication.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when no loading dialog was ever created.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
