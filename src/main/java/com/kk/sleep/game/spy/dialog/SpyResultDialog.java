/*
 * Shows the end-of-round result of the spy game as a dialog and can turn the result into a saved
 * or shared image. convert reads the SpyResultResponse from the fragment arguments, then
 * setupWinRate optionally fetches the player's stats and setupWindow builds one avatar per seat
 * for the U and C groups and picks the result picture. Each avatar reports like clicks to
 * onLikeClick, which posts a praise request. The save and share buttons go through saveOrShare: it
 * fills the share layout, captures it as a bitmap after a short delay, writes it to a file on a
 * TaskManager task and keeps the path in sharePath so later presses reuse it. onDetach cancels
 * those tasks and onDestroy cancels pending requests.
 */
package com.kk.sleep.game.spy.dialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.common.dialog.BaseDialog;
import com.kk.sleep.common.dialog.ViewHolder;
import com.kk.sleep.game.spy.helper.BitmapUtils;
import com.kk.sleep.game.spy.model.SpyPraiseRequest;
import com.kk.sleep.game.spy.model.SpyResultResponse;
import com.kk.sleep.game.spy.model.SpyUserInfoResponse;
import com.kk.sleep.game.spy.widget.AutoNewLineLayout;
import com.kk.sleep.game.spy.widget.SpyResultAvatarView;
import com.kk.sleep.game.spy.widget.SpyResultIdCardView;
import com.kk.sleep.game.spy.widget.SpyShareAvatarView;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.SpyGameAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.NumberFormatter;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.LoadingDialog;
import com.kk.sleep.view.roundimageview.RoundedImageView;

/**
 * Acts as click listener for its own three buttons and as the like listener of every
 * SpyResultAvatarView it creates.
 */
public class SpyResultDialog extends BaseDialog implements View.OnClickListener, SpyResultAvatarView.OnlikeClickListener {

    @BindView(R.id.spy_close_iv)
    ImageView spyCloseIv;

    /**
     * Result picture on the share card, as distinct from spyResultIv, which is the picture shown
     * in the dialog itself.
     */
    @BindView(R.id.result_iv)
    ImageView resultIv;

    @BindView(R.id.name_tv)
    TextView nameTv;

    @BindView(R.id.cover_tv)
    TextView coverTv;

    @BindView(R.id.villager_tv)
    TextView villagerTv;

    @BindView(R.id.time_tv)
    TextView timeTv;

    /**
     * Share-card row for the other players of the current account's own group; the lower row gets
     * the opposing group (see saveOrShare).
     */
    @BindView(R.id.auto_new_line_layout_up)
    AutoNewLineLayout autoNewLineLayoutUp;

    @BindView(R.id.auto_new_line_layout_down)
    AutoNewLineLayout autoNewLineLayoutDown;

    @BindView(R.id.summary_tv)
    TextView summaryTv;

    @BindView(R.id.spy_result_cover_tv)
    TextView spyResultCoverTv;

    @BindView(R.id.spy_result_villager_tv)
    TextView spyResultVillagerTv;

    @BindView(R.id.mine_iv)
    RoundedImageView mineIv;

    @BindView(R.id.spy_result_share_iv)
    ImageView spyResultShareIv;//分享

    @BindView(R.id.spy_result_save_iv)
    ImageView spyResultSaveIv;

    @BindView(R.id.spy_result_bean_tv)
    TextView spyResultBeanTv;

    /**
     * Receives "(get_bean/max_get_bean)" from the user-info response, so it stays as laid out when
     * fromType is 2 or the request fails.
     */
    @BindView(R.id.spy_result_bean_get_total_bean_tv)
    TextView spyResultBeanGetTotalBeanTv;

    @BindView(R.id.spy_result_line_rl)
    RelativeLayout spyResultLineRl;

    /**
     * Win-rate text; GONE when fromType is 2, otherwise INVISIBLE until loadUserInfo succeeds.
     */
    @BindView(R.id.spy_result_win_percent_tv)
    TextView spyResultWinPercentIv;

    /**
     * Set in setupWindow to "+" and the get_bean of the current account's seat, from whichever
     * group holds it.
     */
    @BindView(R.id.spy_result_bean_get_bean_tv)
    TextView spyResultBeanGetBeanTv;

    @BindView(R.id.spy_result_iv)
    ImageView spyResultIv;


    /**
     * Holds one SpyResultAvatarView per seat of the U group; the C group goes into
     * spyVillagerResultAutoNewLineLayout.
     */
    @BindView(R.id.spy_cover_result_auto_new_line_layout)
    AutoNewLineLayout spyCoverResultAutoNewLineLayout;

    @BindView(R.id.spy_cover_result_idcard)
    SpyResultIdCardView spyCoverResultIdcard;


    @BindView(R.id.spy_villager_result_auto_new_line_layout)
    AutoNewLineLayout spyVillagerResultAutoNewLineLayout;

    @BindView(R.id.spy_villager_result_idcard)
    SpyResultIdCardView spyVillagerResultIdcard;

    @BindView(R.id.spy_result_share_info_ll)
    LinearLayout spyResultShareInfoLl;

    @BindView(R.id.spy_result_share_cover_ll)
    LinearLayout spyResultShareCoverLl;

    @BindView(R.id.spy_result_share_villager_ll)
    LinearLayout spyResultShareVillagerLl;

    /**
     * The view that BitmapUtils.captureView turns into the saved or shared image.
     */
    @BindView(R.id.share_v)
    View mShareView;
    /**
     * Read from the arguments in convert; when null the dialog dismisses itself before any view is
     * filled.
     */
    private SpyResultResponse resultResponse;
    private SpyGameAPI spyGameAPI;

    /**
     * Action codes passed through saveOrShare into the task and result handlers; save writes a
     * timestamp-named jpg, share writes through saveShareBitmap and opens SpyShareDialog.
     */
    private int saveAction = 1;
    private int shareAction = 2;

    private LoadingDialog loadingDialog;

    /**
     * Recreated on every uncached saveOrShare call; onDetach cancels whatever it still has queued.
     */
    private BackgroundTask backgroundTask;
    private TaskManager backgroundManager;
    /**
     * Path of the written image, empty until a write succeeds; once set, both save and share reuse
     * it without rendering again.
     */
    private String sharePath;

    /**
     * A value of 2 hides the win rate and every like icon and skips the user-info request.
     */
    private int fromType;

    /**
     * The result object is stored as a Serializable argument and read back in convert; dim amount
     * 1.0 and height -1 are passed to BaseDialog as given.
     */
    public static SpyResultDialog newInstance(SpyResultResponse spyResultResponse,int fromType) {
        Bundle args = new Bundle();

        args.putInt("fromType",fromType);
        args.putSerializable("spyResultResponse",spyResultResponse);
        SpyResultDialog fragment = new SpyResultDialog();

        fragment.setDimAmount(1.0f);

        fragment.setArguments(args);
        fragment.setHeight(-1);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.spy_result_dialog;
    }

    /**
     * spyGameAPI must be assigned before setupWinRate, because loadUserInfo and onLikeClick both
     * call through it.
     */
    @Override
    public void convert(ViewHolder holder, BaseDialog dialog) {
        spyCloseIv.setOnClickListener(this);
        spyResultSaveIv.setOnClickListener(this);
        spyResultShareIv.setOnClickListener(this);

        spyGameAPI = RetrofitServiceProvider.getService(SpyGameAPI.class);
        fromType = getArguments().getInt("fromType");
        resultResponse = (SpyResultResponse) getArguments().getSerializable("spyResultResponse");
        // A missing result only shows a toast and dismisses; no avatars, pictures or requests are
        // set up.
        if(resultResponse==null){
            Toast.makeText(getActivity(), "非法参数", Toast.LENGTH_SHORT).show();
            dismiss();
        }
        else {
            setupWinRate();
            setupWindow();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Cancels the write tasks from saveOrShare and closes the loading dialog, so neither outlives
     * the fragment's attachment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (backgroundManager != null) {
            backgroundManager.cancelAll();
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Cancels in-flight user-info and praise requests; spyGameAPI is null only if convert never
     * ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (spyGameAPI != null) {
            RetrofitServiceProvider.cancelRequests(spyGameAPI);
        }
    }

    /**
     * selfRemove ends true only when the current account sits in the U list, because the C loop
     * sets it back to false when the account is found there. Example: winner_type 1 with the
     * account in U shows result_pic_fail_cover and tags the share button "share"; the same winner
     * with the account in C shows result_pic_victory_villager and tags it "show".
     */
    private void setupWindow() {
        boolean selfRemove = false;
        for(SpyResultResponse.SeatsBean.SeatBean bean:resultResponse.getCards().getU()){
            SpyResultAvatarView spyAvatarView = new SpyResultAvatarView(getContext());
            spyAvatarView.setSeatBean(bean);
            spyAvatarView.setOnlikeClickListener(this);
            // GONE removes the like icon from layout entirely when opened with fromType 2.
            if(fromType == 2)spyAvatarView.getZanIv().setVisibility(View.GONE);
            if (SleepApplication.getInstance().getAccountId() == bean.getAccount_id()) {
                spyAvatarView.getRoundedImageView().setBorderWidth(5.0F);
                spyAvatarView.getRoundedImageView().setBorderColor(Color.parseColor("#F9B900"));
                spyResultBeanGetBeanTv.setText("+" + NumberFormatter.formatFloat(bean.getGet_bean()));
                // The own seat's like icon becomes INVISIBLE, overriding GONE from the line above,
                // so it still holds its space but cannot be tapped.
                spyAvatarView.getZanIv().setVisibility(View.INVISIBLE);
                selfRemove = true;
            }
            spyAvatarView.setNumber(bean.getSeat_id());
            // Only is_die equal to 1 marks the seat dead; any other value shows it alive.
            spyAvatarView.setDeath(bean.getIs_die()==1);
            ImageUtils.loadImage(spyAvatarView.getRoundedImageView(), bean.getImage_url());
            spyCoverResultAutoNewLineLayout.addView(spyAvatarView);
        }
        spyCoverResultIdcard.setText(resultResponse.getUndercover_card());

        for(SpyResultResponse.SeatsBean.SeatBean bean:resultResponse.getCards().getC()){
            SpyResultAvatarView spyAvatarView = new SpyResultAvatarView(getContext());
            spyAvatarView.setSeatBean(bean);
            spyAvatarView.setOnlikeClickListener(this);
            if(fromType == 2)spyAvatarView.getZanIv().setVisibility(View.GONE);
            if (SleepApplication.getInstance().getAccountId() == bean.getAccount_id()) {
                spyAvatarView.getRoundedImageView().setBorderWidth(5.0F);
                spyAvatarView.getRoundedImageView().setBorderColor(Color.parseColor("#F9B900"));
                spyAvatarView.getZanIv().setVisibility(View.INVISIBLE);
                spyResultBeanGetBeanTv.setText("+" + NumberFormatter.formatFloat(bean.getGet_bean()));
                selfRemove = false;
            }
           spyAvatarView.setDeath(bean.getIs_die()==1);
            spyAvatarView.setNumber(bean.getSeat_id());
            ImageUtils.loadImage(spyAvatarView.getRoundedImageView(),bean.getImage_url());
            spyVillagerResultAutoNewLineLayout.addView(spyAvatarView);

        }
        spyVillagerResultIdcard.setText(resultResponse.getCivilian_card());
        // Winner types 1 and 2 depend on the account's group; 3 shows the same picture to
        // everyone, and any other value leaves the picture and tag as the layout set them.
        if (resultResponse.getWinner_type() == 1) {
            if (selfRemove) {
                spyResultIv.setImageResource(R.drawable.result_pic_fail_cover);
                spyResultShareIv.setImageResource(R.drawable.spy_result_share_selector);
                spyResultShareIv.setTag("share");
            } else {
                spyResultIv.setImageResource(R.drawable.result_pic_victory_villager);
                spyResultShareIv.setImageResource(R.drawable.spy_result_show_selector);
                spyResultShareIv.setTag("show");
            }
        }
        else if (resultResponse.getWinner_type() == 2) {
            if (selfRemove) {
                spyResultIv.setImageResource(R.drawable.result_pic_victory_cover);
                spyResultShareIv.setImageResource(R.drawable.spy_result_show_selector);
                spyResultShareIv.setTag("show");
            } else {
                spyResultIv.setImageResource(R.drawable.result_pic_fail_villager);
                spyResultShareIv.setImageResource(R.drawable.spy_result_share_selector);
                spyResultShareIv.setTag("share");
            }
        }else if(resultResponse.getWinner_type() == 3){
            spyResultIv.setImageResource(R.drawable.result_pic_pingju);
            spyResultShareIv.setImageResource(R.drawable.spy_result_share_selector);
            spyResultShareIv.setTag("share");
        }
    }

    /**
     * For fromType 2 the win rate is hidden for good; otherwise it is kept INVISIBLE, holding its
     * space, until the request below fills it.
     */
    private void setupWinRate() {
        if(fromType == 2){
            spyResultWinPercentIv.setVisibility(View.GONE);
        }else {
            spyResultWinPercentIv.setVisibility(View.INVISIBLE);
            loadUserInfo();
        }
    }

    /**
     * The win-rate view becomes visible only in onSuccess, so on any error it stays INVISIBLE and
     * no message is shown.
     */
    private void loadUserInfo() {
        spyGameAPI.getUserInfo(SleepApplication.getInstance().getAccountId()).enqueue(new ResponseCallback<ObjectResult<SpyUserInfoResponse>>() {
            @Override
            protected boolean interceptError(BaseError error) {
                return true;
            }

            @Override
            protected void onSuccess(ObjectResult<SpyUserInfoResponse> data) {
                spyResultWinPercentIv.setVisibility(View.VISIBLE);
                // win_rate is a fraction scaled to percent, e.g. 0.625 becomes 62.5 before
                // formatting and the "%" suffix.
                spyResultWinPercentIv.setText("我的胜率：" + NumberFormatter.formatFloat((float) (data.data.getWin_rate() * 100.0)) + "%");
                spyResultBeanGetTotalBeanTv.setText("(" + NumberFormatter.formatFloat(data.data.getGet_bean()) + "/" + NumberFormatter.formatFloat(data.data.getMax_get_bean()) + ")");
            }
        });
    }

    /**
     * Sends a praise for the tapped seat's account within this game's record_id, blocking with the
     * loading dialog until a reply arrives; only on success does the tapped icon switch to the
     * liked drawable.
     */
    @Override
    public void onLikeClick(final ImageView imageView, SpyResultResponse.SeatsBean.SeatBean bean) {
        Analytics.trackEvent(getActivity(),R.string.V350_undercover_thumb_up);
        showLoading();
        spyGameAPI.praise(new SpyPraiseRequest(bean.getAccount_id(),resultResponse.getRecord_id())).enqueue(new ResponseCallback<ObjectResult>() {
            @Override
            protected boolean interceptError(BaseError error) {
                hideLoading();
                // Returning false leaves the error to ResponseCallback's own handling after the
                // loading dialog is closed.
                return false;
            }

            @Override
            protected void onSuccess(ObjectResult data) {
                hideLoading();
                Toast.makeText(getActivity(), "点赞成功", Toast.LENGTH_SHORT).show();
                imageView.setImageResource(R.drawable.user_icon_zaned);
            }
        });
    }

    /**
     * Analytics events are sent after saveOrShare has started; the share event depends on the tag
     * setupWindow gave the button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spy_result_save_iv:
                saveOrShare(saveAction);
                Analytics.trackEvent(getActivity(),R.string.V350_undercover_keep);
                break;
            case R.id.spy_result_share_iv:
                saveOrShare(shareAction);
                if(spyResultShareIv.getTag().equals("show")){
                    Analytics.trackEvent(getActivity(),R.string.V350_undercover_shareto);
                }else {
                    Analytics.trackEvent(getActivity(),R.string.V350_undercover_share);
                }
                break;
            case R.id.spy_close_iv:
                dismiss();
                break;
        }
    }

    // Renders the share card off-screen, writes it to a file once, then saves or shares it
    private void saveOrShare(final int action) {
        // A cached path skips rendering and jumps straight to showSavedResult in the else branch.
        if (StringUtils.isEmpty(sharePath)) {
            showLoading();
            // Finds the current account's seat, searching U first, then C; selfRemove is true only
            // when it is found in U.
            boolean selfRemove = false;
            int accountId = SleepApplication.getInstance().getAccountId();
            SpyResultResponse.SeatsBean.SeatBean seatBean = null;
            for(SpyResultResponse.SeatsBean.SeatBean bean : resultResponse.getCards().getU()){
                if(bean.getAccount_id()==accountId){
                    seatBean = bean;
                    selfRemove = true;
                    break;
                }
            }
            if(seatBean==null){
                for(SpyResultResponse.SeatsBean.SeatBean bean : resultResponse.getCards().getC()){
                    if(bean.getAccount_id()==accountId){
                        seatBean = bean;
                        break;
                    }
                }
            }
            // An account that is in neither group has nothing to render, so only the failure toast
            // is shown.
            if(seatBean==null){
                hideLoading();
                showFailure(action);
                return;
            }
            final SpyResultResponse.SeatsBean.SeatBean finalSeatBean = seatBean;
            final boolean finalSelfRemove = selfRemove;
            nameTv.setText(finalSeatBean.getNickname());
            ImageUtils.loadImage(mineIv, finalSeatBean.getImage_url());
            coverTv.setText(resultResponse.getUndercover_card());
            villagerTv.setText(resultResponse.getCivilian_card());
            timeTv.setText(TimeUtils.formatDateMinuteAlt(resultResponse.getCreated_at()));
            // Example: with the account in U, other U players go to the upper row and all C
            // players to the lower; with the account in C the rows swap, so the upper row always
            // shows the player's own side.
            if (finalSelfRemove) {
                for(SpyResultResponse.SeatsBean.SeatBean bean : resultResponse.getCards().getU()){
                    if(SleepApplication.getInstance().getAccountId() != bean.getAccount_id()) {
                        final SpyShareAvatarView spyAvatarView = new SpyShareAvatarView(getContext());
                        spyAvatarView.setSeatBean(bean);
                        spyAvatarView.getCardIv().setImageResource(R.drawable.user_tag_cover);
                        autoNewLineLayoutUp.addView(spyAvatarView);
                    }
                }
                for(SpyResultResponse.SeatsBean.SeatBean bean : resultResponse.getCards().getC()){
                    if(SleepApplication.getInstance().getAccountId() != bean.getAccount_id()) {
                        final SpyShareAvatarView spyAvatarView = new SpyShareAvatarView(getContext());
                        spyAvatarView.setSeatBean(bean);
                        spyAvatarView.getCardIv().setImageResource(R.drawable.user_tag_villager);
                        autoNewLineLayoutDown.addView(spyAvatarView);
                    }
                }
            } else {
                for(SpyResultResponse.SeatsBean.SeatBean bean : resultResponse.getCards().getU()){
                    if(SleepApplication.getInstance().getAccountId() != bean.getAccount_id()) {
                        final SpyShareAvatarView spyAvatarView = new SpyShareAvatarView(getContext());
                        spyAvatarView.setSeatBean(bean);
                        spyAvatarView.getCardIv().setImageResource(R.drawable.user_tag_cover);
                        autoNewLineLayoutDown.addView(spyAvatarView);
                    }
                }
                for(SpyResultResponse.SeatsBean.SeatBean bean : resultResponse.getCards().getC()){
                    if(SleepApplication.getInstance().getAccountId() != bean.getAccount_id()) {
                        final SpyShareAvatarView spyAvatarView = new SpyShareAvatarView(getContext());
                        spyAvatarView.setSeatBean(bean);
                        spyAvatarView.getCardIv().setImageResource(R.drawable.user_tag_villager);
                        autoNewLineLayoutUp.addView(spyAvatarView);
                    }
                }
            }
            // Same winner_type and group mapping as setupWindow, with a summary line added for the
            // card.
            if (resultResponse.getWinner_type() == 1) {
                if (finalSelfRemove) {
                    resultIv.setImageResource(R.drawable.result_pic_fail_cover);
                    summaryTv.setText("这是多么痛彻的领悟");
                } else {
                    resultIv.setImageResource(R.drawable.result_pic_victory_villager);
                    summaryTv.setText("彪悍的人生不需要解释");
                }
            }
            else if (resultResponse.getWinner_type() == 2) {
                if (finalSelfRemove) {
                    resultIv.setImageResource(R.drawable.result_pic_victory_cover);
                    summaryTv.setText("彪悍的人生不需要解释");
                } else {
                    resultIv.setImageResource(R.drawable.result_pic_fail_villager);
                    summaryTv.setText("这是多么痛彻的领悟");
                }
            }else if(resultResponse.getWinner_type() == 3){
                resultIv.setImageResource(R.drawable.result_pic_pingju);
                summaryTv.setText("运筹帷幄只差一时");
            }
            // The card is captured on the main thread in the delayed runnable below, after the new
            // rows have been laid out; the task only writes that captured bitmap to a file.
            final Bitmap[] shareBitmap = new Bitmap[1];
            backgroundManager = new TaskManager(SpyResultDialog.class.getSimpleName(), new RunCallback() {
                    @Override
                    public void run(BackgroundTask backgroundTask) throws Exception {
                        // Only tasks with what 500 write anything; the path returned for the
                        // chosen action becomes sharePath.
                        if (backgroundTask.what == 500) {
                            if (action == shareAction) {
                                sharePath = BitmapUtils.saveShareBitmap(shareBitmap[0]);
                            }
                            if (action == saveAction) {
                                // The file name is the current time in seconds formatted by
                                // TimeUtils.formatCompact, followed by ".jpg".
                                sharePath = BitmapUtils.saveBitmap(shareBitmap[0], TimeUtils.formatCompact(System.currentTimeMillis() / 1000) + ".jpg");
                            }
                        }
                    }
                });
                backgroundTask = backgroundManager.createTask(500, new TaskCallback() {
                    @Override
                    public void onSuccess(BackgroundTask backgroundTask) {
                        hideLoading();
                        if (backgroundTask.what == 500) {
                            // Toasts and the share dialog are posted to the UI thread; an empty
                            // sharePath after the task counts as a failure.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (TextUtils.isEmpty(sharePath)) {
                                        showFailure(action);
                                    } else {
                                        showSavedResult(action);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(BackgroundTask backgroundTask) {
                        hideLoading();
                        showFailure(action);
                    }
                });
            // The card is captured and the write is submitted 100 ms later through the share
            // view's message queue instead of immediately.
            mShareView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shareBitmap[0] = BitmapUtils.captureView(mShareView);
                    // The task is submitted only after the capture, so run always reads a bitmap
                    // captured by this call.
                    backgroundManager.submit(backgroundTask);
                }
            }, 100);
        } else {
            // Reuses the file already written, even if the other action produced it.
            showSavedResult(action);
        }
    }

    /**
     * Share opens SpyShareDialog on the saved path; save shows the path in a toast.
     */
    private void showSavedResult(int action) {
        if (action == shareAction) {
            SpyShareDialog spyShareDialog = new SpyShareDialog(getActivity());
            spyShareDialog.setShareContent(sharePath);
            spyShareDialog.show();
        }
        if (action == saveAction) {
            Toast.makeText(getContext(), "图片已保存到" + sharePath, Toast.LENGTH_SHORT).show();
        }
    }

    private void showFailure(int action) {
        // Any action other than saveAction gets the share-failure text.
        String actionStr = action == saveAction ? "保存失败" : "分享失败";
        Toast.makeText(getContext(), actionStr, Toast.LENGTH_SHORT).show();
    }

    private void showLoading() {
        // One LoadingDialog is created lazily and reused for every later request.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.setMessage("加载中...");
        loadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing if the dialog was never created or is already closed, so callers may call
        // it on every path.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
