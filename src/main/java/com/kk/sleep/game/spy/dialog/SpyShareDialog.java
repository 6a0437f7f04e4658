/*
 * Shows a bottom-anchored share sheet with five share buttons and reports the outcome as toasts. A
 * tap on any button calls shareTo with the matching ShareSDK platform name, and the dialog then
 * dismisses itself. shareTo hands the app name, the home URL and shareContent to
 * ShareUtils.shareImage, with this dialog as the callback. Failure and success callbacks post
 * messages to ShareHandler, which shows the toast on the thread that built the dialog, using the
 * application context. setShareContent should be called before the sheet is shown, or a null
 * content is passed on.
 */
package com.kk.sleep.game.spy.dialog;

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
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.ShareUtils;

/**
 * @describe 间谍游戏分享
 */
public class SpyShareDialog extends Dialog implements View.OnClickListener, ShareUtils.ShareCallback {

    private TextView weixinBtn;
    private TextView pengyouquanBtn;
    private TextView qqBtn;
    private TextView qqZoneBtn;
    private TextView weiboBtn;

    /**
     * Null until setShareContent runs, and passed as the content argument of ShareUtils.shareImage
     * on each tap.
     */
    private String shareContent;

    public SpyShareDialog(Context context) {
        // The PopMenu style is applied here, and initViews must run before any button can be
        // tapped because it attaches the click listeners.
        super(context, R.style.PopMenu);
        initViews();
        initData();
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    private void initViews() {
        setContentView(R.layout.share_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // The window is anchored to the bottom edge, spans ScreenConfig.screenWidth pixels and is
        // only as tall as its content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ScreenConfig.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        weixinBtn = (TextView) findViewById(R.id.invite_share_weixin_btn);
        pengyouquanBtn = (TextView) findViewById(R.id.invite_share_pengyouquan_btn);
        qqBtn = (TextView) findViewById(R.id.invite_share_qq_btn);
        qqZoneBtn = (TextView) findViewById(R.id.invite_share_qq_zone_btn);
        weiboBtn = (TextView) findViewById(R.id.invite_share_weibo_btn);

        weixinBtn.setOnClickListener(this);
        pengyouquanBtn.setOnClickListener(this);
        qqBtn.setOnClickListener(this);
        qqZoneBtn.setOnClickListener(this);
        weiboBtn.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_share_weixin_btn:
                shareTo(Wechat.NAME);
                break;
            case R.id.invite_share_pengyouquan_btn:
                shareTo(WechatMoments.NAME);
                break;
            case R.id.invite_share_qq_btn:
                shareTo(QQ.NAME);
                break;
            case R.id.invite_share_qq_zone_btn:
                shareTo(QZone.NAME);
                break;
            case R.id.invite_share_weibo_btn:
                shareTo(SinaWeibo.NAME);
                break;

            default:
                break;
        }
        // Dismisses after shareTo has started the share, and also on the default branch, so any
        // handled click closes the sheet.
        dismiss();
    }

    private void shareTo(String platformName) {
        // Both title and titleUrl take the app_name string resource.
        String title = getContext().getString(R.string.app_name);
        String titleUrl = getContext().getString(R.string.app_name);
        String homeUrl = ApiUrls.getHomeUrl();
        ShareUtils.shareImage(getContext(), platformName, title, shareContent, titleUrl,
                homeUrl, this);
    }

    /**
     * Created during field initialization, so the Handler binds to the Looper of the thread
     * running the constructor.
     */
    private ShareHandler handler = new ShareHandler();

    @Override
    public void onShareCancel(Platform platform) {
    }

    @Override
    public void onShareFailure(Platform platform, String errMsg) {
        // The what code 65537 must match the error case in ShareHandler, and obj carries the error
        // text shown in the toast.
        Message message = handler.obtainMessage();
        message.what = 65537;
        message.obj = errMsg;
        handler.sendMessage(message);
    }

    @Override
    public void onShareSuccess(Platform arg0) {
        // 65538 selects the fixed success toast in ShareHandler.
        handler.sendEmptyMessage(65538);
    }

    // Shows share results as toasts on the main thread
    private static class ShareHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other what value is ignored.
            switch (msg.what) {
                case 65537:
                    String error = (String) msg.obj;
                    ImageUtils.showToast(SleepApplication.getInstance(), error);
                    break;
                case 65538:
                    ImageUtils.showToast(SleepApplication.getInstance(), "分享成功");
                    break;
            }
        }
    }

}
