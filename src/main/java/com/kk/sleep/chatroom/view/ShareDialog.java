/*
 * Shows a bottom-sheet dialog with five share targets. The caller sets the title, text, image URL
 * and link, and a tap shares those fields to the chosen platform through ShareUtils, logs an
 * analytics event and closes the dialog. Share results come back through the ShareCallback
 * methods. These post toasts through a Handler and log a success or failure label for each
 * platform. A cancel is logged as a failure but shows no toast.
 */
package com.kk.sleep.chatroom.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.kk.sleep.R;
import com.kk.sleep.base.ScreenConfig;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ShareUtils;
import com.kk.sleep.utils.StringUtils;

public class ShareDialog extends Dialog implements View.OnClickListener, ShareUtils.ShareCallback {
    private TextView weixinButton;
    private TextView momentsButton;
    private TextView qqButton;
    private TextView qzoneButton;
    private TextView weiboButton;
    /**
     * Share content read when a button is tapped; a field stays null if its setter was never
     * called.
     */
    private String title;
    private String text;
    private String imageUrl;
    private String url;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, so the
     * toasts run on that thread.
     */
    private ShareHandler handler = new ShareHandler();

    public ShareDialog(Context context) {
        super(context, R.style.PopMenu);
        initViews();
    }

    /**
     * Overloads Dialog.setTitle(CharSequence). A String argument selects this method, which stores
     * the share title and leaves the window title unchanged.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Anchors the window to the bottom of the screen, at full screen width and content height.
     */
    private void initViews() {
        setContentView(R.layout.share_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ScreenConfig.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        weixinButton = (TextView) findViewById(R.id.invite_share_weixin_btn);
        momentsButton = (TextView) findViewById(R.id.invite_share_pengyouquan_btn);
        qqButton = (TextView) findViewById(R.id.invite_share_qq_btn);
        qzoneButton = (TextView) findViewById(R.id.invite_share_qq_zone_btn);
        weiboButton = (TextView) findViewById(R.id.invite_share_weibo_btn);
        weixinButton.setOnClickListener(this);
        momentsButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Every branch, and any unmatched id, ends in dismiss, so the dialog closes right after
        // the share starts.
        switch (v.getId()){
            case R.id.invite_share_weixin_btn:
                shareTo(Wechat.NAME);
                Analytics.onEvent(getContext(), "V250_liveroom_shareinvite", "weixin");
                break;
            case R.id.invite_share_pengyouquan_btn:
                shareTo(WechatMoments.NAME);
                Analytics.onEvent(getContext(), "V250_liveroom_shareinvite", "weixinfriendcircle");
                break;
            case R.id.invite_share_qq_btn:
                shareTo(QQ.NAME);
                Analytics.onEvent(getContext(), "V250_liveroom_shareinvite", "QQ");
                break;
            case R.id.invite_share_qq_zone_btn:
                shareTo(QZone.NAME);
                Analytics.onEvent(getContext(), "V250_liveroom_shareinvite", "QQspace");
                break;
            case R.id.invite_share_weibo_btn:
                shareTo(SinaWeibo.NAME);
                Analytics.onEvent(getContext(), "V250_liveroom_shareinvite", "sinablog");
                break;
        }
        dismiss();
    }

    private void shareTo(String channelName) {
        // Passes this dialog as the callback, so the result arrives in onShareSuccess,
        // onShareFailure or onShareCancel.
        ShareUtils.shareMusicDetailed(getContext(), channelName, title, url, text, imageUrl, this);
    }

    /**
     * Static, so it holds no reference to the dialog. Toasts use the application context, so they
     * can still appear after the dialog is dismissed.
     */
    private static class ShareHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 65537: // 分享失败，obj 为提示信息
                    String message = (String) msg.obj;
                    ImageUtils.showToast(SleepApplication.getInstance(), message);
                    break;
                case 65538: // 分享成功
                    ImageUtils.showToast(SleepApplication.getInstance(), "分享成功");
                    break;
            }
        }
    }

    @Override
    public void onShareFailure(Platform platform, String error) {
        // The error text goes in obj, and the toast is shown on the handler's thread rather than
        // inside this callback.
        Message msg = handler.obtainMessage();
        msg.what = 65537;
        msg.obj = error;
        handler.sendMessage(msg);
        reportShareResult(platform, false);
    }

    @Override
    public void onShareSuccess(Platform platform) {
        handler.sendEmptyMessage(65538);
        reportShareResult(platform, true);
    }

    @Override
    public void onShareCancel(Platform platform) {
        // A cancel is logged with the platform's failure label and shows no toast.
        reportShareResult(platform, false);
    }

    /**
     * Builds an analytics label from the platform name and the outcome; for example, QQ with
     * success gives QQsuccess. An unknown platform leaves the label null, so nothing is logged. A
     * null platform also logs nothing.
     */
    private void reportShareResult(Platform platform, boolean isSuccess) {
        if (platform != null) {
            String label = null;
            if (Wechat.NAME.equals(platform.getName())) {
                if (isSuccess) {
                    label = "weixinsuccess";
                } else {
                    label = "weixinfail";
                }
            } else if (WechatMoments.NAME.equals(platform.getName())) {
                if (isSuccess) {
                    label = "weixinfriendcirclesuccess";
                } else {
                    label = "weixinfriendcirclefail";
                }
            } else if (QQ.NAME.equals(platform.getName())) {
                if (isSuccess) {
                    label = "QQsuccess";
                } else {
                    label = "QQfail";
                }
            } else if (QZone.NAME.equals(platform.getName())) {
                if (isSuccess) {
                    label = "QQspacesuccess";
                } else {
                    label = "QQspacefail";
                }
            } else if (SinaWeibo.NAME.equals(platform.getName())) {
                if (isSuccess) {
                    label = "sinablogsuccess";
                } else {
                    label = "sinablogfail";
                }
            }
            if (!StringUtils.isEmpty(label)) {
                Analytics.onEvent(getContext(), "V250_liveroom_shareinvite", label);
            }
        }
    }
}
