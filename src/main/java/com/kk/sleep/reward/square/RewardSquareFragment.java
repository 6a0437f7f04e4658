/*
 * Shows a paged, filterable list of rewards with a banner of top rewards above it, a horn view of
 * announcements and a first-run guide. Every list request goes through rewardRequest with a
 * RequestState code (1 first page, 2 refresh, 3 next page, 4 sign-up), and onHttpSuccess and
 * onHttpFail dispatch on that code. The filter dialog commits selectedType and selectedStatus,
 * which every list request sends, while pageIndex tracks the next page to ask for. Event-bus
 * messages add or replace horns, reset the filters after re-reading the guest state, or patch
 * matching rewards in place.
 */
package com.kk.sleep.reward.square;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.component.audiorecord.RewardAudioPlayer;
import com.kk.sleep.R;
import com.kk.sleep.base.PrefKeys;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.labelgridview.LabelGridView;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.BigHorn;
import com.kk.sleep.model.CommonTag;
import com.kk.sleep.model.Reward;
import com.kk.sleep.model.RewardList;
import com.kk.sleep.reward.adapter.RewardAdapter;
import com.kk.sleep.sheepring.ui.BigHornView;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.ApplyRewardDialog;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.convenientbanner.ConvenientBanner;
import com.kk.sleep.view.convenientbanner.holder.HolderCreator;
import com.kk.sleep.view.loading.LoadingLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class RewardSquareFragment extends ShowLoadingTitleBarFragment implements
        AdapterView.OnItemClickListener, ItemClickListener, HttpRequestHelper.ResultCallback, XListView.XListViewListener {

    private static final String TAG = RewardSquareFragment.class.getSimpleName();

    private LayoutInflater layoutInflater;
    private View headerView;

    // reward horn
    private BigHornView bigHornView;

    private ConvenientBanner banner;

    private XListView listView;
    private RewardAdapter rewardAdapter;
    /**
     * Backing list of rewardAdapter; it is only cleared and refilled, never reassigned, so the
     * adapter and any adapter rebuilt in the event handler keep reading the same object.
     */
    private List<Reward> rewards;
    /**
     * Top rewards for the banner, refilled from the response's top task list each time a first
     * page is shown.
     */
    private List<Reward> bannerRewards;
    private SleepQueryApi rewardRequest;
    /**
     * Next page number to request: 0 after an empty first page, 1 after a non-empty one, then one
     * more after each non-empty next page.
     */
    private int pageIndex = 0;// 请求第几页

    // 筛选相关
    private List<CommonTag> statusTags;
    /**
     * Both tag lists are built on the first dialog opening and cached with their selection marks;
     * the event handler's reset branch sets them to null so they are rebuilt for the new guest
     * state and mode.
     */
    private List<CommonTag> typeTags;
    private LoadingLayout loadingLayout;
    private ImageView addImageView;
    /**
     * Committed filter keys, starting at 0, the key of the first tag in each list; they change
     * only in applyFilter and in the event handler's reset branch.
     */
    private int selectedType = 0;
    private int selectedStatus = 0;
    private boolean hasPendingLoad = false;
    private String userMode;
    /**
     * Holds the result of isGuest(); when it is true, signing up or filtering by status key 1 goes
     * to ActivityNavigator.logout instead.
     */
    private boolean loggedIn;
    /**
     * Reward whose sign-up button was tapped last; the sign-up dialog's submit and the code-4
     * success branch both act on it.
     */
    private Reward selectedReward;
    /**
     * Created on the first sign-up tap and reused afterwards.
     */
    private ApplyRewardDialog signUpDialog;

    /**
     * Inflated from its stub only on the first run; the guide_bottom view whose click hides it
     * exists only inside it.
     */
    private View guideView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        View v = inflater.inflate(R.layout.fragment_reward, container, false);
        // Inflated without a parent so initData can add it to the list as a header; findView reads
        // the banner from it.
        headerView = inflater.inflate(R.layout.reward_square_header, null);
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDetach, so event-bus messages reach the handler
        // only between those two calls.
        EventBusHelper.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bigHornView.release();
    }

    @Override
    protected void findView(View viewContainer) {
        addImageView = (ImageView) viewContainer.findViewById(R.id.reward_add_iv);
        listView = (XListView) viewContainer.findViewById(R.id.reward_listview);
        // Pull-to-refresh is always on; load-more starts off and is switched on by showRewardList
        // or appendRewardList only after a full page of 20.
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        loadingLayout = (LoadingLayout) viewContainer.findViewById(R.id.loading);
        bigHornView = (BigHornView) viewContainer.findViewById(R.id.common_horn_view);
        // The banner is looked up in headerView, not in the fragment layout, because it belongs to
        // the list header.
        banner = (ConvenientBanner) headerView.findViewById(R.id.reward_header_banner);

        // guide
        boolean isFirst = PreferenceUtils.getBoolean(getActivity(), PrefKeys.rewardFirst, true);
        // The guide is shown while the rewardFirst preference is unset or true; tapping
        // guide_bottom stores false, so it appears only until dismissed once.
        if (isFirst) {
            guideView = ((ViewStub) viewContainer.findViewById(R.id.reward_viewstub)).inflate();
            setOnClickListenerSingle((ImageView) guideView.findViewById(R.id.guide_bottom));
        }
    }

    @Override
    protected void initData() {
        // Mode and guest state are read here and again only in the event handler's reset branch;
        // createStatusTags depends on both.
        userMode = SleepApplication.getInstance().getMode();
        LogUtils.log(TAG, "mUserMode = " + userMode);
        addImageView.setVisibility(View.VISIBLE);
        loggedIn = SleepApplication.getInstance().isGuest();

        setTitleContent("悬赏广场");
        showLeftBtn(false);
        // With the header added, list positions are shifted by the header count, which
        // onItemClick(AdapterView, ...) subtracts.
        listView.addHeaderView(headerView);

        rewards = new ArrayList<>();
        bannerRewards = new ArrayList<>();

        // The title's right button starts out showing the all/all filter summary.
        updateRightText(getString(R.string.reward_type_slect_all_str), getString(R.string.reward_select_all));
        mRightImageView.setTextColor(getResources().getColor(R.color.reward_right_tx));

        showRightBtn(true);

        setOnClickListenerSingle(addImageView);
        rewardAdapter = new RewardAdapter(mActivity, rewards, R.layout.reward_square_list_item);
        rewardAdapter.setListener(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(rewardAdapter);
        rewardRequest = (SleepQueryApi) getVolleyFactory().create(3);

        // Starts at page 0 and issues the code-1 request, whose response either fills the list or
        // shows the empty state.
        pageIndex = 0;
        loadInitialPage();

        loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View view) {
                // Retrying after a failed first load sets status 3 on the loading layout and
                // re-issues the code-1 request, as applyFilter does.
                loadingLayout.setStatus(3);
                loadInitialPage();
            }
        });

    }

    private void updateRightText(String type, String status) {
        // Collapses the summary to the literal when both names equal it; otherwise shows
        // type(status), so type A and status B give A(B).
        String rightText;
        if ("全部".equals(type) && "全部".equals(status)) {
            rightText = "全部";
        } else {
            rightText = type + "(" + status + ")";
        }
        mRightImageView.setText(rightText);
    }

    @Override
    public void OnClickSingle(View v) {
        // The add button sends guests to ActivityNavigator.logout and others to the publish
        // screen, tracking the analytics event either way; guide_bottom hides the guide and
        // records that it was seen.
        switch (v.getId()) {
            case R.id.common_right_iv:
                showFilterDialog();
                break;
            case R.id.reward_add_iv:
                if (SleepApplication.getInstance().isGuest()) {
                    ActivityNavigator.logout(mActivity, false);
                } else {
                    ActivityNavigator.openPubReward(mActivity, false);
                }
                Analytics.trackEvent(mActivity, "V180_Offerarewardground_Releasetask_click");
                break;
            case R.id.guide_bottom:
                guideView.setVisibility(View.GONE);
                PreferenceUtils.putBoolean(mActivity, PrefKeys.rewardFirst, false);
                break;
        }
    }

    /*
    * 展示筛选数据
    * */
    private void showFilterDialog() {
        // Tags are created once and reused across openings, so their selected flags persist; the
        // submit and cancel handlers below keep those flags aligned with the committed keys.
        if (null == typeTags || typeTags.isEmpty()) {
            typeTags = createTypeTags();
        }
        if (null == statusTags || statusTags.isEmpty()) {
            statusTags = createStatusTags();
        }
        // A new view and dialog are built on every opening, bound to the cached tag lists.
        final View filterDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_reward_choose, null);
        final MenuDialog dialog = MenuDialog.makeNewDialog(getContext(), filterDialogView, null, null);
        final LabelGridView categoryGrid = (LabelGridView) filterDialogView.findViewById(R.id.reward_choose_type_category_gv);
        final LabelGridView labelGrid = (LabelGridView) filterDialogView.findViewById(R.id.reward_choose_type_label_gv);
        TextView submitBtn = (TextView) filterDialogView.findViewById(R.id.dialog_sumbit_btn);

        // fill data
        categoryGrid.setLabelList(typeTags);
        labelGrid.setLabelList(statusTags);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonTag myType;
                List<CommonTag> selectedTypeList = categoryGrid.getSelectedLabel();
                // With no marked type label, the tag whose key equals selectedType is marked again
                // and reused, so that dimension counts as unchanged in applyFilter.
                if (null == selectedTypeList || selectedTypeList.size() == 0) {
                    myType = null;
                    for (CommonTag tag : typeTags) {
                        if (tag.getKey() == selectedType) {
                            tag.setSelected(true);
                            myType = tag;
                            break;
                        }
                    }
                } else {
                    myType = selectedTypeList.get(0);
                }

                CommonTag myStatus;
                List<CommonTag> statusSelectedList = labelGrid.getSelectedLabel();
                // The status side follows the same fallback using selectedStatus.
                if (null == statusSelectedList || statusSelectedList.size() == 0) {
                    myStatus = null;
                    for (CommonTag tag : statusTags) {
                        if (tag.getKey() == selectedStatus) {
                            tag.setSelected(true);
                            myStatus = tag;
                            break;
                        }
                    }
                } else {
                    myStatus = statusSelectedList.get(0);
                }
                // applyFilter may return early without reloading; the dialog is dismissed either
                // way.
                applyFilter(myType, myStatus);
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // current selected type
                List<CommonTag> tmpTypeTagList = categoryGrid.getSelectedLabel();
                // Cancelling undoes unsubmitted taps: if no type label is marked or the first
                // marked one differs from selectedType, that one is unmarked and the committed tag
                // marked again. Example: committed type 0, user marks 2 and cancels, so 2 is
                // unmarked and 0 marked.
                int type = 0;
                if (null != tmpTypeTagList && tmpTypeTagList.size() != 0) {
                    CommonTag targeTag = tmpTypeTagList.get(0);
                    type = targeTag.getKey();
                }

                if (null == tmpTypeTagList || tmpTypeTagList.size() == 0 || selectedType != type) {
                    if (null != tmpTypeTagList && tmpTypeTagList.size() > 0) {
                        CommonTag curCommonTag = tmpTypeTagList.get(0);
                        curCommonTag.setSelected(false);
                    }
                    for (CommonTag tag : typeTags) {
                        if (tag.getKey() == selectedType) {
                            tag.setSelected(true);
                            break;
                        }
                    }
                }

                // Status marks are restored the same way against selectedStatus.
                List<CommonTag> tmpStatusTagList = labelGrid.getSelectedLabel();
                int status = 0;
                if (null != tmpStatusTagList && tmpStatusTagList.size() != 0) {
                    CommonTag targeTag = tmpStatusTagList.get(0);
                    status = targeTag.getKey();
                }

                if (null == tmpStatusTagList || tmpStatusTagList.size() == 0 || selectedStatus != status) {
                    if (null != tmpStatusTagList && tmpStatusTagList.size() > 0) {
                        CommonTag curCommonTag = tmpStatusTagList.get(0);
                        curCommonTag.setSelected(false);
                    }
                    for (CommonTag tag : statusTags) {
                        if (tag.getKey() == selectedStatus) {
                            tag.setSelected(true);
                            break;
                        }
                    }
                }
            }
        });
        // Back presses and outside touches both cancel, which runs the restore logic instead of
        // applying the filter.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private List<CommonTag> createTypeTags() {
        // Type keys 0, 1 and 2 are what selectedType stores and each request sends; key 0 starts
        // marked to match the initial selectedType.
        List<CommonTag> typeTagList = new ArrayList<CommonTag>();
        typeTagList.add(new CommonTag(0, 2, getResources().getString(R.string.reward_type_slect_all_str), true));
        typeTagList.add(new CommonTag(1, 2, getResources().getString(R.string.reward_type_slect_pic_str), false));
        typeTagList.add(new CommonTag(2, 2, getResources().getString(R.string.reward_type_slect_audio_str), false));
        return typeTagList;
    }

    private List<CommonTag> createStatusTags() {
        //status: 0 全部 1 可报名 2 进行中 3 已结束
        List<CommonTag> data = new ArrayList<CommonTag>();
        // Key 1 is added only when loggedIn is true or userMode is mode_sleep, so otherwise the
        // dialog offers keys 0, 2 and 3; key 0 starts marked.
        data.add(new CommonTag(0, 1, getResources().getString(R.string.reward_select_all), true));
        if (loggedIn || "mode_sleep".equals(userMode)) {
            data.add(new CommonTag(1, 1, getResources().getString(R.string.reward_select_can_apply), false));
        }
        data.add(new CommonTag(2, 1, getResources().getString(R.string.reward_select_ongoing), false));
        data.add(new CommonTag(3, 1, getResources().getString(R.string.reward_select_over), false));
        return data;
    }

    /**
     * 过滤状态和类型，加载悬赏列表数据
     *
     * @param typeTag   要过滤的类型
     * @param statusTag 要过滤的状态
     */
    private void applyFilter(CommonTag typeTag, CommonTag statusTag) {
        // Returns without effect when either tag list or either tag is null, or when both keys
        // equal the committed ones. Example: committed 0 and 0, submitted type 1 and status 0, so
        // the keys become 1 and 0, the right text shows both names and page 0 is requested again.
        if (this.statusTags == null || this.typeTags == null
                || typeTag == null || statusTag == null
                || null == typeTag || null == statusTag) {
            return;
        }

        if (this.selectedType == typeTag.getKey()
                && this.selectedStatus == statusTag.getKey()) {
            return;
        }

        // With loggedIn true, status key 1 opens ActivityNavigator.logout and keeps the committed
        // keys and title as they were.
        if (loggedIn && statusTag.getKey() == 1) {
            ActivityNavigator.logout(mActivity, false);
            return;
        } else {
            // Sets status 3 on the loading layout before the code-1 request for the new filter is
            // issued.
            loadingLayout.setStatus(3);

            this.selectedType = typeTag.getKey();
            this.selectedStatus = statusTag.getKey();
            updateRightText(typeTag.getName(), statusTag.getName());
            loadInitialPage();

            // One analytics event per status key; keys outside 0 to 3 track nothing.
            switch (statusTag.getKey()) {
                case 0:
                    Analytics.trackEvent(mActivity, "V180_Offerarewardground_chooseAllreward_click");
                    break;
                case 1:
                    Analytics.trackEvent(mActivity, "V180_Offerarewardground_choosecansignupreward_click");
                    break;
                case 2:
                    Analytics.trackEvent(mActivity, "V180_Offerarewardground_chooseinprogressreward_click");
                    break;
                case 3:
                    Analytics.trackEvent(mActivity, "V180_Offerarewardground_choosealreadyfinishreward_click");
                    break;
            }
        }
    }

    private void showRewardList(RewardList rewardList) {
        // Replaces the whole list with a first page; used for both code-1 and code-2 responses.
        listView.setRefreshTime(TimeUtils.getCurrentDateTime());

        List<Reward> rewardsList = null;
        if (null != rewardList && null != rewardList.getData()) {
            rewardsList = rewardList.getData().getTask_list();
        }
        // Clearing before the emptiness check means a null or empty response leaves the list
        // empty.
        rewards.clear();
        if (null != rewardsList && !rewardsList.isEmpty()) {
            // A page of 20 or more, the requested page size, enables load-more since more pages
            // may follow; fewer disables it.
            if (rewardsList.size() >= 20) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
            rewards.addAll(rewardsList);
            // The first page is loaded, so the next page request asks for page 1.
            pageIndex = 1;
            rewardAdapter.notifyDataSetChanged();
            listView.setSelection(0);
        } else {
            // Empty first page: pageIndex goes back to 0, the adapter redraws the cleared list,
            // and the loading layout shows the empty text with status 1.
            pageIndex = 0;
            rewardAdapter.notifyDataSetChanged();
            loadingLayout.setEmptyText("暂无 任何悬赏，点击刷新");
            loadingLayout.setStatus(1);
        }
        // The banner is shown only when the response carries a non-empty top task list; otherwise
        // it is hidden and bannerRewards keeps its previous content.
        if (null != rewardList && null != rewardList.getData() && null != rewardList.getData().getTop_task_list()
                && !rewardList.getData().getTop_task_list().isEmpty()) {
            banner.setVisibility(View.VISIBLE);
            bannerRewards.clear();
            bannerRewards.addAll(rewardList.getData().getTop_task_list());
            // More than one banner item gets indicators, looping and auto-turning every 5000 ms; a
            // single item stops turning and looping.
            if (null != bannerRewards && bannerRewards.size() > 1) {
                banner.setPageIndicator(new int[]{R.drawable.piont_not_focus, R.drawable.piont_focus});
                banner.startTurning(5000);
                banner.setLoop(true);
            } else {
                banner.stopTurning();
                banner.setLoop(false);
            }
            // Each page is built by a new RewardHeaderHolder over bannerRewards, with the
            // indicator aligned to the parent's right edge.
            banner.setPages(new HolderCreator() {
                        @Override
                        public Object createHolder() {
                            return new RewardHeaderHolder();
                        }
                    }, bannerRewards).
                    setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    private void appendRewardList(RewardList rewardList) {
        // Appends a code-3 page. Example: after a full first page pageIndex is 1; a next page of
        // 20 makes it 2 and keeps load-more on, while 7 items also make it 2 but turn load-more
        // off.
        List<Reward> newRewardList = null;
        if (null != rewardList && null != rewardList.getData()) {
            newRewardList = rewardList.getData().getTask_list();
        }

        if (null != newRewardList && !newRewardList.isEmpty()) {
            pageIndex++;
            rewards.addAll(newRewardList);
            rewardAdapter.notifyDataSetChanged();
            if (newRewardList.size() < 20) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
        } else {
            // A null or empty page turns load-more off and leaves pageIndex unchanged.
            listView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onHttpSuccess(Object resp, RequestState state) {
        // The response object is cast to String and handed on with its request state.
        handleResponse(((String) resp), state);
    }

    public void handleResponse(String resp, RequestState state) {

        // Dispatches on the code set by the request methods: 1 first page, 2 refresh, 3 next page,
        // 4 sign-up.
        switch (state.requestCode) {
            case 1:
                try {
                    // Status 0 is set before parsing; if parsing fails, onHttpFail for code 1 then
                    // sets the error text and status 2.
                    loadingLayout.setStatus(0);
                    RewardList initRewardList = JsonUtils.parse(resp, RewardList.class);
                    showRewardList(initRewardList);
                } catch (Exception e) {
                    String message = "square init content  : \n "
                            + resp
                            + "\n"
                            + e.getMessage();
                    MobclickAgent.reportError(mActivity, message);
                    onHttpFail(500, null, state);
                }
                break;
            case 2:
                try {
                    loadingLayout.setStatus(0);
                    RewardList refreshRewardList = JsonUtils.parse(resp, RewardList.class);
                    // The pull-to-refresh header is stopped before the list is rebuilt; onHttpFail
                    // stops it on failure.
                    listView.stopRefresh();
                    showRewardList(refreshRewardList);
                } catch (Exception e) {
                    String message = "square refresh content : \n "
                            + resp
                            + "\n"
                            + e.getMessage();
                    MobclickAgent.reportError(mActivity, message);
                    onHttpFail(500, null, state);
                }
                break;
            case 3:
                try {
                    // Load-more responses leave the loading layout alone; only the list footer is
                    // stopped.
                    RewardList loadMoreRewardList = JsonUtils.parse(resp, RewardList.class);
                    listView.stopLoadMore();
                    appendRewardList(loadMoreRewardList);
                } catch (Exception e) {
                    String message = "square loadmore content: \n "
                            + resp
                            + "\n"
                            + e.getMessage();
                    MobclickAgent.reportError(mActivity, message);
                    onHttpFail(500, null, state);
                }
                break;
            case 4:
                // On success the tapped reward is updated locally instead of reloading: marked
                // applied, with one more participant and one more comment.
                hideLoading();
                selectedReward.setIs_apply(true);
                selectedReward.setParters_total(selectedReward.getParters_total() + 1);
                selectedReward.setComment_cnt(selectedReward.getComment_cnt() + 1);
                // The current user's thumbnail goes first in the avatar list while it holds fewer
                // than 3 entries. Example: [a, b] becomes [me, a, b]; a list of 3 stays as it is.
                int length = selectedReward.getParters_logo_urls().length;
                if (length < 3) {
                    String[] selectedReward_parts_logo_urls = new String[length + 1];
                    selectedReward_parts_logo_urls[0] = SleepApplication.getInstance().getCurrentUser().getLogo_thumb_image_addr();
                    for (int i = 0; i < length; i++) {
                        selectedReward_parts_logo_urls[i + 1] = selectedReward.getParters_logo_urls()[i];
                    }
                    selectedReward.setParters_logo_urls(selectedReward_parts_logo_urls);
                }
                rewardAdapter.notifyDataSetChanged();
                Analytics.trackEvent(mActivity, "V180_Offerarewardground_signup_Success_click");
                break;
        }
    }

    @Override
    public void onHttpFail(int errorCode, String s, RequestState state) {
        switch (state.requestCode) {
            case 1:
                LogUtils.log(TAG, "init reward list fail----- ");
                // A failed first load shows the mapped error text with status 2, from which
                // onReload can retry.
                loadingLayout.setErrorText(ErrorHandler.getErrorMessage(errorCode));
                loadingLayout.setStatus(2);
                break;
            case 2:
                LogUtils.log(TAG, "refresh reward list fail------ ");
                // Refresh and next-page failures keep the current list, stop the header or footer,
                // and show the error.
                listView.stopRefresh();
                ErrorHandler.showError(errorCode, s);
                break;
            case 3:
                LogUtils.log(TAG, "loadmore reward list fail!! ");
                listView.stopLoadMore();
                ErrorHandler.showError(errorCode, s);
                break;
            case 4:
                // A failed sign-up hides the progress overlay and leaves selectedReward unchanged.
                ErrorHandler.showError(errorCode, s);
                hideLoading();
                Analytics.trackEvent(mActivity, "V180_Offerarewardground_signup_Fail_click");
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback is stopped whenever the fragment stops, through the player instance obtained
        // with the application context.
        RewardAudioPlayer.getInstance(mActivity.getApplicationContext()).stop();
    }

    @Override
    public void onRefresh() {
        // cancelAll runs before the refresh request is issued, so it does not affect that new
        // request.
        rewardRequest.cancelAll();
        refreshPage();
        RewardAudioPlayer.getInstance(mActivity.getApplicationContext()).stop();
        Analytics.trackEvent(mActivity, "V180_Offerarewardground_refresh_click");
    }

    @Override
    public void onLoadMore() {
        // The next-page request uses the current pageIndex with the same filter keys.
        rewardRequest.cancelAll();
        loadNextPage();
        Analytics.trackEvent(mActivity, "V180_Offerarewardground_Toppulloading_click");
    }

    private void loadInitialPage() {
        // Page 0 with 20 items and the committed filter keys; failures of this code show the
        // full-screen error state.
        rewardRequest.getRewardList(this,
                0,
                20,
                this.selectedStatus,
                this.selectedType,
                new RequestState(1));
    }

    private void refreshPage() {
        // Same query as loadInitialPage but with code 2, whose failures only stop the pull header
        // and show a message.
        rewardRequest.getRewardList(this,
                0,
                20,
                this.selectedStatus,
                this.selectedType,
                new RequestState(2));
    }

    private void loadNextPage() {
        // Requests page pageIndex with code 3; its response is appended instead of replacing the
        // list.
        rewardRequest.getRewardList(this,
                pageIndex,
                20,
                this.selectedStatus,
                this.selectedType,
                new RequestState(3));
    }

    @Subscribe
    public void onEventMainThread(EventMessage event) {
        switch (event.type) {
            case 35:
                // Adds the payload horn to the horn view.
                BigHorn newHorn = (BigHorn) event.payload;
                bigHornView.addHorn(newHorn);
                break;
            case 41:
                LogUtils.log(TAG, "the new big horn data ");
                // Replaces all horns with the payload list.
                List hornList = (List) event.payload;
                bigHornView.setHorns(hornList);
                break;
            case 7:
                // Re-reads guest state and mode, resets both filter keys to 0, drops the cached
                // tag lists so they are rebuilt, rebuilds the adapter over the same rewards list
                // and reloads page 0.
                loggedIn = SleepApplication.getInstance().isGuest();
                userMode = SleepApplication.getInstance().getMode();
                this.selectedStatus = 0;
                this.selectedType = 0;
                typeTags = null;
                statusTags = null;
                updateRightText(getString(R.string.reward_type_slect_all_str), getString(R.string.reward_select_all));
                rewardAdapter = new RewardAdapter(mActivity, rewards, R.layout.reward_square_list_item);
                rewardAdapter.setListener(this);
                listView.setOnItemClickListener(this);
                listView.setAdapter(rewardAdapter);
                loadingLayout.setStatus(3);
                loadInitialPage();
                break;
            case 48:
                // Applies the code-4 local sign-up update to every listed reward whose key matches
                // the payload, prepending the user's thumbnail while fewer than 3 avatars are
                // present.
                Reward rewardItem = (Reward) event.payload;
                for (Reward reward : rewards) {
                    if (reward.getKey().equals(rewardItem.getKey())) {
                        reward.setIs_apply(true);
                        reward.setParters_total(reward.getParters_total() + 1);
                        reward.setComment_cnt(reward.getComment_cnt() + 1);
                        int length = reward.getParters_logo_urls().length;
                        if (length < 3) {
                            String[] selectedReward_parts_logo_urls = new String[length + 1];
                            selectedReward_parts_logo_urls[0] = SleepApplication.getInstance().getCurrentUser().getLogo_thumb_image_addr();
                            for (int i = 0; i < length; i++) {
                                selectedReward_parts_logo_urls[i + 1] = reward.getParters_logo_urls()[i];
                            }
                            reward.setParters_logo_urls(selectedReward_parts_logo_urls);
                        }
                        rewardAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 49:
                // Copies status, winner fields and comment count from the payload onto each listed
                // reward with the same key.
                Reward rewardOver = (Reward) event.payload;
                for (Reward over : rewards) {
                    if (over.getKey().equals(rewardOver.getKey())) {
                        over.setStatus(rewardOver.getStatus());
                        over.setWinner_gender(rewardOver.getWinner_gender());
                        over.setWinner_nickname(rewardOver.getWinner_nickname());
                        over.setWinner_thumb_image_addr(rewardOver.getWinner_thumb_image_addr());
                        over.setComment_cnt(rewardOver.getComment_cnt());
                        rewardAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 50:
                // Cancels and refreshes; onRefresh cancels again, stops audio and tracks the
                // refresh event.
                rewardRequest.cancelAll();
                onRefresh();
                break;
        }
    }

    /**
     * item的点击事件
     */
    @Override
    public void onItemClick(View view, Object object) {
        // The object's type depends on the tapped view: a Reward for the header image, sign-up
        // button and record icon, a URL string for the picture.
        switch (view.getId()) {
            case R.id.reward_hearder_iv:
                Reward reward = (Reward) object;
                ActivityNavigator.openGalleryByAccountAndType(mActivity, reward.getPublish_id(), reward.getPublish_type(), false);
                Analytics.trackEvent(mActivity, "V180_Offerarewardground_entermypage_click");
                break;
            case R.id.reward_sign_btn:
                selectedReward = (Reward) object;
                // With loggedIn true the user is sent to ActivityNavigator.logout; selectedReward
                // is already set but no dialog opens.
                if (loggedIn) {
                    ActivityNavigator.logout(mActivity, false);
                    Analytics.trackEvent(mActivity, "V180_Offerarewardground_signup_enterloginpage_click");
                    return;
                }
                // The listener reads selectedReward when submit is pressed, so one dialog serves
                // whichever reward was tapped last.
                if (signUpDialog == null) {
                    signUpDialog = ApplyRewardDialog.create(mActivity);
                    signUpDialog.setListener(new ApplyRewardDialog.OnRewardListener() {
                        @Override
                        public void onSubmit(String comment) {
                            signUpDialog.dismiss();
                            showLoading("报名中...", false);
                            // Issues the code-4 request with the comment; the overlay stays until
                            // onHttpSuccess or onHttpFail hides it.
                            rewardRequest.applyForTask(selectedReward.getKey(),
                                    SleepApplication.getInstance().getAccountId(),
                                    comment,
                                    RewardSquareFragment.this,
                                    new RequestState(4));
                        }

                        @Override
                        public void onClose() {
                            signUpDialog.dismiss();
                        }
                    });
                }
                // The comment is cleared before each showing; a dialog already on screen is left
                // alone.
                if (signUpDialog != null && !signUpDialog.isShowing()) {
                    signUpDialog.clearComment();
                    signUpDialog.show();
                }
                // This analytics event is tracked only when the current mode is mode_user.
                if (SleepApplication.getInstance().getMode().equals("mode_user")) {
                    Analytics.trackEvent(mActivity, "V270_offerareward_userclicksignup");
                }
                break;
            case R.id.reward_pic_iv:
                String url = (String) object;
                // Empty URLs open nothing, but the analytics event is still tracked.
                if (!StringUtils.isEmpty(url)) {
                    ArrayList<String> urlList = new ArrayList<>();
                    urlList.add(url);
                    ActivityNavigator.openImageDetail(mActivity, urlList, 0, "查看图片", false);
                }
                Analytics.trackEvent(mActivity, "V180_Offerarewardground_enlargepicture_click");
                break;
            case R.id.reward_record_iv:
                Reward reward_play = (Reward) object;
                // Plays the reward's audio through the shared player, passing the tapped icon
                // view.
                RewardAudioPlayer.getInstance(mActivity.getApplicationContext()).play((ImageView) view, reward_play, 0);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the header view, so its count is subtracted. Example: with one header,
        // tapping position 1 opens rewards.get(0).
        Reward newReward = (Reward) rewards.get(position - listView.getHeaderViewsCount());
        ActivityNavigator.openDetailReward(mActivity, newReward.getKey());
        Analytics.trackEvent(mActivity, "V180_Offerarewardground_enterOfferarewardInformation_click");
    }

    @Override
    public void onTitleDoubleClick() {
        super.onTitleDoubleClick();
        listView.setSelection(0);
        // Scrolls to the top and issues a code-2 refresh, whose success stops the pull header and
        // replaces the list.
        refreshPage();
    }
}
