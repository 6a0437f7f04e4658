/*
 * Shows the race start dialog, with different controls for the anchor and for viewers, chosen by
 * the isAnchor flag stored in newInstance. Only the anchor sees the start image. Tapping it shows
 * a spinner and sends setGameType through the LiveRoomAPI service created in onViewCreated. The
 * dialog closes on success, while an error only hides the spinner. The rules link opens
 * RaceHelpDialog, and onDestroy hides the spinner and cancels this service's requests.
 */
package com.kk.sleep.liveroom.dialog.race;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.common.dialog.BaseDialog;
import com.kk.sleep.common.dialog.ViewHolder;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.LiveRoomAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.model.GameTypeRequest;
import com.kk.sleep.model.chatroom.RaceGameTypeResponse;
import com.kk.sleep.view.LoadingDialog;

public class RaceStartDialog extends BaseDialog implements View.OnClickListener {
    @BindView(R.id.race_start_iv)
    ImageView raceStartIv;
    @BindView(R.id.race_rule_tv)
    TextView  mRuleTextView;
    @BindView(R.id.race_tip_tv)
    TextView  mTipTv;
    /**
     * Created in onViewCreated, so onClick and onDestroy rely on the view having been set up
     * first.
     */
    private LiveRoomAPI   api;
    private boolean       isAnchor;
    /**
     * Created on first use and reused for later requests.
     */
    private LoadingDialog loadingDialog;

    public static RaceStartDialog newInstance(boolean isAnchor) {
        RaceStartDialog raceStartDialog = new RaceStartDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAnchor", isAnchor);
        raceStartDialog.setArguments(bundle);
        raceStartDialog.setMargin(60);
        return raceStartDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.race_start_dialog;
    }

    @Override
    public void convert(ViewHolder holder, BaseDialog dialog) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        api = RetrofitServiceProvider.getService(LiveRoomAPI.class);
        raceStartIv.setOnClickListener(this);
        mRuleTextView.setOnClickListener(this);
        // Only the label is underlined; the trailing > stays plain text.
        mRuleTextView.setText(Html.fromHtml("<u>游戏规则</u>>"));
        isAnchor = getArguments().getBoolean("isAnchor");
        if (isAnchor) {
            // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
            mTipTv.setVisibility(View.INVISIBLE);
            raceStartIv.setVisibility(View.VISIBLE);
        } else {
            mTipTv.setVisibility(View.VISIBLE);
            raceStartIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides a spinner still showing if the dialog goes away mid-request, then cancels the
        // requests made through api.
        dismissLoading();
        RetrofitServiceProvider.cancelRequests(api);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.race_start_iv:
                showLoading();
                api.setGameType(new GameTypeRequest(1)).enqueue(new ResponseCallback<ObjectResult<RaceGameTypeResponse>>() {
                    @Override
                    protected void onSuccess(ObjectResult result) {
                        // Hides the spinner before dismissing the dialog itself.
                        RaceStartDialog.this.dismissLoading();
                        RaceStartDialog.this.dismiss();
                    }

                    @Override
                    protected boolean interceptError(BaseError error) {
                        // Only hides the spinner and returns false, leaving the dialog open so the
                        // anchor can tap start again.
                        RaceStartDialog.this.dismissLoading();
                        return false;
                    }
                });
                // Logged as soon as the request is queued, before any response, so failed starts
                // are counted too.
                Analytics.onEvent(getActivity(), R.string.V370_liveroom_race_start);
                break;
            case R.id.race_rule_tv:
                // Uses the child fragment manager so the help dialog is attached under this
                // dialog.
                RaceHelpDialog.setupWindow().showAllowingStateLoss(getChildFragmentManager());
                break;
            default:
                break;
        }
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.showLoading("加载中...", false);
    }

    private void dismissLoading() {
        // Checks both null and isShowing so it can run from onDestroy or an error even when no
        // spinner was shown.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
