/*
 * Shows the user's invite code, a QR code image and five share buttons, and reports share outcomes
 * to Analytics. initData fetches the code with request code 1638, prepares the share title, text
 * and URL, and draws the QR image. handleInviteResponse and onHttpFail then switch between the
 * content scroll, the empty layout and the loading view. Each share button calls
 * ShareUtils.shareMusic with the share URL followed by the code. The ShareCallback methods map the
 * platform and result to an event name.
 */
package com.kk.sleep.mine.invite;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.NumberFormatter;
import com.kk.sleep.utils.QrCodeUtils;
import com.kk.sleep.utils.ShareUtils;
import com.kk.sleep.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des: 邀请其他好友,
 * 我的邀请码，二维码，社交平台
 */

public class InviteOtherFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback, ShareUtils.ShareCallback {

    private static final String TAG = InviteOtherFragment.class.getSimpleName();

    private TextView inviteCodeText;
    private View loadingLayout;
    private TextView noInviteCodeText;
    private LinearLayout emptyLayout;
    private ScrollView contentScroll;

    private TextView weixinButton;
    private TextView momentsButton;
    private TextView qqButton;
    private TextView qqZoneButton;
    private TextView weiboButton;

    private ImageView qrCodeImage;
    /**
     * Side length in pixels of the square QR bitmap, read from dimens before loadQrCode runs.
     */
    private int qrCodeSize;

    private String inviteCode;
    /**
     * Income share from the reply as a fraction; the description multiplies it by 100 before
     * adding a percent sign.
     */
    private float percent;

    private TextView descriptionText;

    private String shareTitle;
    private String shareContent;
    /**
     * Base share link; shareToPlatform appends inviteCode to it.
     */
    private String shareUrl;

    //接口
    private BalanceRequest inviteApi;

    @Override
    public void onHttpSuccess(Object resultObject, RequestState state) {
        handleInviteResponse((String) resultObject, state);
    }

    public static Fragment newInstance() {
        return new InviteOtherFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite_other, container, false);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        inviteCodeText = (TextView) view.findViewById(R.id.my_invite_code_tv);
        loadingLayout = view.findViewById(R.id.loading_layout);

        qrCodeImage = (ImageView) view.findViewById(R.id.invite_other_qrcode_iv);

        weixinButton = (TextView) view.findViewById(R.id.invite_share_weixin_btn);
        momentsButton = (TextView) view.findViewById(R.id.invite_share_pengyouquan_btn);
        qqButton = (TextView) view.findViewById(R.id.invite_share_qq_btn);
        qqZoneButton = (TextView) view.findViewById(R.id.invite_share_qq_zone_btn);
        weiboButton = (TextView) view.findViewById(R.id.invite_share_weibo_btn);

        emptyLayout = (LinearLayout) view.findViewById(R.id.invite_other_empty_ll);
        noInviteCodeText = (TextView) view.findViewById(R.id.noInviteCode_tv);
        contentScroll = (ScrollView) view.findViewById(R.id.invite_other_content_sl);

        descriptionText = (TextView) view.findViewById(R.id.invites_other_des1_tv);
    }

    @Override
    protected void initData() {
        super.initData();
        // The request is sent before the share strings are built; its reply arrives later through
        // onHttpSuccess.
        inviteApi = (BalanceRequest) getVolleyFactory().create(1);
        showLoadingText("正在加载");
        requestInviteCode();

        shareTitle = getResources().getString(R.string.invites_share_title);

        // The share text is a format string filled with the current user's nickname.
        shareContent = String.format(getResources().getString(R.string.invites_share_content),
                SleepApplication.getInstance().getCurrentUser().getNickname());

        shareUrl = ApiUrls.getShareInviteUrl();
        // qrCodeSize must be set before loadQrCode, which uses it for both width and height.
        qrCodeSize = getResources().getDimensionPixelOffset(R.dimen.invite_qrcode_width);
        loadQrCode();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Share buttons are wired through setOnClickListenerSingle and handled in OnClickSingle;
        // the no-code text uses setOnClickListener and is handled in OnClicked.
        setOnClickListenerSingle(weixinButton);
        setOnClickListenerSingle(momentsButton);
        setOnClickListenerSingle(qqButton);
        setOnClickListenerSingle(qqZoneButton);
        setOnClickListenerSingle(weiboButton);

        setOnClickListener(noInviteCodeText);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onEvent(mActivity, "V181_enterinvitesleep");
    }

    @Override
    public void OnClicked(View view) {
        super.OnClicked(view);
        switch (view.getId()) {
            // The no-code text doubles as a retry button: it shows the loading view again and
            // repeats the request.
            case R.id.noInviteCode_tv:
                showLoadingText("正在加载");
                requestInviteCode();
                break;
        }
    }

    @Override
    public void OnClickSingle(View view) {
        super.OnClickSingle(view);
        switch (view.getId()) {

            // Each button shares to its platform and logs the same event name with a platform
            // label; the success or failure event follows later through the ShareCallback methods.
            case R.id.invite_share_weixin_btn:
                shareToPlatform(Wechat.NAME);
                Analytics.onEvent(mActivity, "V181_invitesleep_shareinvitecode", "weixin");
                break;
            case R.id.invite_share_pengyouquan_btn:
                shareToPlatform(WechatMoments.NAME);
                Analytics.onEvent(mActivity, "V181_invitesleep_shareinvitecode", "weixinfriendcircle");
                break;
            case R.id.invite_share_qq_btn:
                shareToPlatform(QQ.NAME);
                Analytics.onEvent(mActivity, "V181_invitesleep_shareinvitecode", "QQ");
                break;
            case R.id.invite_share_qq_zone_btn:
                shareToPlatform(QZone.NAME);
                Analytics.onEvent(mActivity, "V181_invitesleep_shareinvitecode", "QQspace");
                break;
            case R.id.invite_share_weibo_btn:
                shareToPlatform(SinaWeibo.NAME);
                Analytics.onEvent(mActivity, "V181_invitesleep_shareinvitecode", "sinablog");
                break;
        }
    }

    private void shareToPlatform(String platformName) {
        // ShareUtils reports back to this fragment's onShareSuccess, onShareFailure and
        // onShareCancel.
        ShareUtils.shareMusic(mActivity, platformName, shareTitle, shareContent,
                shareUrl + inviteCode, this);
    }

    /**
     * 加载二维码
     */
    private void loadQrCode() {
        // Encodes a fixed string literal into a square bitmap qrCodeSize pixels on each side.
        Bitmap bitmap = QrCodeUtils.createQrCode("http://www.company.example", qrCodeSize, qrCodeSize);
        qrCodeImage.setImageBitmap(bitmap);
    }

    /**
     * 获取邀请码和分成比例
     */
    private void requestInviteCode() {
        // 1638 is the only request code that handleInviteResponse and onHttpFail act on.
        RequestState state = new RequestState(1638);
        inviteApi.getInviteCode(this, state, SleepApplication.getInstance().getAccountId());
    }

    public void handleInviteResponse(String returnString, RequestState state) {
        int requestType = state.requestCode;
        switch (requestType) {
            case 1638:
                hideLoadingView();
                try {
                    // If a key is missing or the body is not JSON, the error is logged and
                    // inviteCode and percent keep their earlier values, which are null and 0
                    // before the first reply.
                    JSONObject respNode = new JSONObject(returnString);

                    JSONObject dataNode = respNode.getJSONObject("data");
                    inviteCode = dataNode.getString("invitation_code");
                    percent = (float) dataNode.getDouble("percent");
                } catch (JSONException e) {
                    LogUtils.e(TAG, "get invitation code failed e=" + e);
                }

                // With a code the content scroll is shown; without one the empty layout is shown,
                // and its text serves as the retry button.
                if (!StringUtils.isEmpty(inviteCode)) {
                    inviteCodeText.setText(inviteCode);
                    contentScroll.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    contentScroll.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                // The description is rewritten only when percent is positive. Example: percent 0.5
                // passes 50.0 to formatFloat, and a percent sign is appended.
                if (percent > 0) {
                    descriptionText.setText("好友输入你的邀请码认证成功，你会持续拿到系统赠送的哄币，好友赚得越多，你就拿的越多。哄币数目=ta的收入*" +
                            NumberFormatter.formatFloat(percent * 100) + "%");
                }

                break;
        }
    }

    @Override
    public void onHttpFail(int ErrorCode, String ErrorMsg, RequestState state) {
        int requestType = state.requestCode;
        hideLoadingView();
        switch (requestType) {
            case 1638:
                ErrorHandler.showError(ErrorCode, ErrorMsg);
                // The empty layout's text becomes the message from ErrorHandler.getErrorMessage,
                // with 请重试 as the second argument.
                noInviteCodeText.setText(ErrorHandler.getErrorMessage(ErrorCode, "请重试"));
                contentScroll.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows only the loading view. hideLoadingView hides it later, and the reply handlers then
     * choose between the content and the empty layout.
     */
    private void showLoadingText(String loadText) {
        TextView textView = (TextView) loadingLayout.findViewById(R.id.loading_show_text_one);
        textView.setText(loadText);
        loadingLayout.setVisibility(View.VISIBLE);
        contentScroll.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    private void hideLoadingView() {
        // INVISIBLE keeps the loading view's space in the layout, unlike GONE.
        loadingLayout.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onShareFailure(Platform platform, String errMsg) {
        showToast(errMsg);
        reportShareResult(platform, false);
    }

    @Override
    public void onShareSuccess(Platform platform) {
        showToast("分享邀请码成功");
        reportShareResult(platform, true);
    }

    @Override
    public void onShareCancel(Platform platform) {
        // A cancelled share is reported as a failure.
        reportShareResult(platform, false);
    }

    private void reportShareResult(Platform platform, boolean success) {
        if (platform != null) {
            // Each of the five known platforms maps to a success or fail event name. Any other
            // platform leaves event null and nothing is logged, as does a null platform.
            String event = null;

            if (Wechat.NAME.equals(platform.getName())) {
                if (success) {
                    event = "weixinsuccess";
                } else {
                    event = "weixinfail";
                }
            } else if (WechatMoments.NAME.equals(platform.getName())) {
                if (success) {
                    event = "weixinfriendcirclesuccess";
                } else {
                    event = "weixinfriendcirclefail";
                }
            } else if (QQ.NAME.equals(platform.getName())) {
                if (success) {
                    event = "QQsuccess";
                } else {
                    event = "QQfail";
                }
            } else if (QZone.NAME.equals(platform.getName())) {
                if (success) {
                    event = "QQspacesuccess";
                } else {
                    event = "QQspacefail";
                }
            } else if (SinaWeibo.NAME.equals(platform.getName())) {
                if (success) {
                    event = "sinablogsuccess";
                } else {
                    event = "sinablogfail";
                }
            }
            if (!StringUtils.isEmpty(event)) {
                Analytics.onEvent(mActivity, "V181_invitesleep_shareinvitecode", event);
            }
        }
    }

}
