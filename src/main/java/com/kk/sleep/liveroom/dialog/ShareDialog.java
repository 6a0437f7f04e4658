/*
 * Shows a bottom sheet of five share buttons and, on a tap, shares an image post through the
 * ShareSDK platform for that button, then closes. Callers set the share text and share type before
 * the user taps, because shareTo reads both at that moment. ShareDialog is itself the ShareUtils
 * callback. Success and failure are turned into messages for ShareHandler, which shows a toast
 * through the application instance, so the result still appears after the dialog has been
 * dismissed.
 */
package com.kk.sleep.liveroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ScreenConfig;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.ShareUtils;

public class ShareDialog extends Dialog implements
        View.OnClickListener, ShareUtils.ShareCallback {

    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds the dialog. Toasts from share callbacks therefore run there, whatever thread
     * reports the result.
     */
    private ShareHandler handler = new ShareHandler();

    private TextView weixinBtn, pengyouquanBtn, qqBtn, qqZoneBtn, weiboBtn;

    /**
     * Passed to ApiUrls.getAphrodisiacActiveUrl to build the shared link; stays 0 if setShareType
     * is never called.
     */
    private int shareType;

    /**
     * Body text of the share; null unless setShareText was called before a button is tapped.
     */
    private String shareText;

    public ShareDialog(Context context) {
        super(context, R.style.PopMenu);
        initViews();
        initData();
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    private void initViews() {

        setContentView(R.layout.share_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ScreenConfig.screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);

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
            case R.id.invite_share_weixin_btn: {

                shareTo(Wechat.NAME);
                break;
            }

            case R.id.invite_share_pengyouquan_btn: {

                shareTo(WechatMoments.NAME);
                break;
            }

            case R.id.invite_share_qq_btn: {

                shareTo(QQ.NAME);
                break;
            }

            case R.id.invite_share_qq_zone_btn: {

                shareTo(QZone.NAME);
                break;

            }

            case R.id.invite_share_weibo_btn: {

                shareTo(SinaWeibo.NAME);
                break;
            }

            default:
                break;
        }

        // Runs after every click, including the default case, so the dialog closes as soon as
        // sharing starts; the share result arrives later through the handler.
        dismiss();

    }

    private void shareTo(String platformName) {

        // Title and site name are both the app name. The link depends on shareType, so a type set
        // after the tap has no effect on this share.
        String sharedTitle = getContext().getString(R.string.app_name);
        String sharedSite = getContext().getString(R.string.app_name);
        String sharedUrl = ApiUrls.getAphrodisiacActiveUrl(shareType);
        ShareUtils.shareImage(getContext(), platformName, sharedTitle, shareText, sharedSite, sharedUrl, this);

    }


    @Override
    public void onShareFailure(Platform platform, String errorMessage) {
        // The error text travels in msg.obj and is cast back to String in handleMessage.
        Message mgs = handler.obtainMessage();
        mgs.what = ShareHandler.ERROR;
        mgs.obj = errorMessage;
        handler.sendMessage(mgs);
    }

    @Override
    public void onShareSuccess(Platform platform) {

        handler.sendEmptyMessage(ShareHandler.SUCCEED);

    }

    /**
     * Cancellation sends no message, so the user sees no toast.
     */
    @Override
    public void onShareCancel(Platform platform) {

    }

    /**
     * Static, so queued messages keep no reference to the dialog; toasts use the application
     * instance rather than the dialog's context.
     */
    private static class ShareHandler extends Handler {

        /**
         * Message codes used only inside this class; any other what value falls to the default
         * branch and is ignored.
         */
        static final int ERROR = 0x10001;

        static final int SUCCEED = 0x10002;

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                case ERROR: {

                    String info = (String) msg.obj;
                    ImageUtils.showToast(SleepApplication.getInstance(), info);
                    break;
                }

                case SUCCEED: {

                    ImageUtils.showToast(SleepApplication.getInstance(), "分享成功");
                    break;
                }

                default:
                    break;
            }
        }
    }
}
