/*
 * Shows a bottom sheet for inviting others into the room whose id it was created with. The options
 * are the in-app friend list, a WeChat web share or a QQ web share, plus a cancel button, and each
 * option click also logs an analytics event. The friend option closes the sheet at once. The two
 * share options leave it open, and the ShareUtils callbacks close it after a toast reports the
 * outcome.
 */
package com.kk.sleep.game.spy.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.common.dialog.BaseDialog;
import com.kk.sleep.common.dialog.ViewHolder;
import com.kk.sleep.mine.invite.InviteFriendActivity;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.ShareUtils;

/**
 * Acts as its own click listener for the four buttons and as the share callback passed to
 * ShareUtils.
 */
public class SpyInviteDialog extends BaseDialog implements View.OnClickListener, ShareUtils.ShareCallback {

    @BindView(R.id.spy_invite_friend)
    TextView spyInviteFriend;
    @BindView(R.id.spy_invite_wx)
    TextView spyInviteWx;
    @BindView(R.id.spy_invite_QQ)
    TextView spyInviteQQ;
    @BindView(R.id.spy_invite_cancel_tv)
    TextView spyInviteCancelTv;

    private int roomId;
    /**
     * Cached in onActivityCreated so the share callbacks can post their work to the UI thread
     * and show their toasts through it, even once the sheet was closed.
     */
    private Activity activity;

    /**
     * Use this factory instead of the constructor: the room id goes into the arguments bundle
     * under "roomId", which survives fragment re-creation, and the sheet gets zero margin and
     * bottom placement.
     */
    public static SpyInviteDialog newInstance(int roomId) {
        Bundle bundle = new Bundle();
        bundle.putInt("roomId", roomId);
        SpyInviteDialog dialog = new SpyInviteDialog();
        dialog.setMargin(0);
        dialog.setShowBottom(true);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.spy_invite_dialog;
    }

    @Override
    public void convert(ViewHolder holder, BaseDialog dialog) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.debug("SpyInviteDialog", "onViewCreated , Thread: " + Thread.currentThread().getName());
        spyInviteFriend.setOnClickListener(this);
        spyInviteWx.setOnClickListener(this);
        spyInviteQQ.setOnClickListener(this);
        spyInviteCancelTv.setOnClickListener(this);

        // Read from the arguments so a recreated fragment gets its id back; if the key is absent,
        // getInt yields 0.
        roomId = getArguments().getInt("roomId");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Only the friend and cancel branches dismiss here; the WeChat and QQ branches keep the
        // sheet up until a share callback arrives.
        switch (v.getId()) {
            case R.id.spy_invite_friend:
                InviteFriendActivity.launch(getActivity());
                Analytics.onEvent(activity, R.string.V360_undercover_invite_myfd);
                dismiss();
                break;
            case R.id.spy_invite_wx:
                share(Wechat.NAME);
                Analytics.onEvent(activity, R.string.V360_undercover_invite_mywechatfd);
                break;
            case R.id.spy_invite_QQ:
                share(QQ.NAME);
                Analytics.onEvent(activity, R.string.V360_undercover_invite_myQQfd);
                break;
            case R.id.spy_invite_cancel_tv:
                dismiss();
                break;
        }
    }

    /**
     * Builds a web-page share whose link comes from ApiUrls with the current account id and this
     * room's id. It hands the share to ShareUtils with this dialog as the callback, so the outcome
     * comes back through the three onShare methods below.
     */
    private void share(String name) {
        String title = "欢乐卧底邀请";
        String imgUrl = "http://img.share-cdn.example/v2/sleep_img/T1cmZaBXxj1RCvBVdK.jpg";
        String desc = "我正在欢乐卧底6人局玩耍，一起来玩吧";
        String url = ApiUrls.getGameActiveUrl(SleepApplication.getInstance().getAccountId(), roomId);
        ShareUtils.shareWeb(getContext(), name, title, imgUrl, desc, url, this);
    }


    @Override
    public void onShareFailure(Platform platform, final String msg) {
        LogUtils.debug("SpyInviteDialog", "onError , Thread: " + Thread.currentThread().getName());
        // The toast and dismiss are posted through runOnUiThread, so they run on the main thread
        // whichever thread delivers the failure; the message shown is the platform's own text.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                dismiss();
            }
        });

    }

    @Override
    public void onShareSuccess(Platform platform) {
        // Same pattern as the failure path, with a fixed short message.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }

    @Override
    public void onShareCancel(Platform platform) {
        // A cancelled share also closes the sheet, so each of the three outcomes ends the dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }

}
