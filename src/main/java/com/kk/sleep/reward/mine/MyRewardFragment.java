/*
 * Lists the current account's rewards, with pull-to-refresh and paged loading of 20 items per
 * request. initData picks the title and empty-state behaviour from the app mode, builds the
 * adapter over the rewards list and starts the first load. All three loads call getTaskList with a
 * RequestState code (1 first load, 2 refresh, 3 next page). handleResponse and onHttpFail switch
 * on that code to decide how the reply changes the screen. The tip layout serves as both the empty
 * state and the error state, with a retry or publish action. Event-bus messages from other screens
 * patch rewards in place or force a refresh.
 */
package com.kk.sleep.reward.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.component.audiorecord.RewardAudioPlayer;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.CommonTitleBarFragment;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.MyRewardList;
import com.kk.sleep.model.Reward;
import com.kk.sleep.reward.adapter.RewardAdapter;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MyRewardFragment extends CommonTitleBarFragment implements AdapterView.OnItemClickListener, ItemClickListener,
        HttpRequestHelper.ResultCallback, XListView.XListViewListener {

    @Override
    public void onHttpSuccess(Object response, RequestState state) {
        handleResponse((String) response, state);
    }

    private LayoutInflater inflater;

    private XListView listView;

    private LoadingLayout loadingLayout;

    private View tipLayout;

    private TextView tipText;

    private ImageView tipImage;

    private SleepQueryApi apiRequest;

    private RewardAdapter adapter;

    /**
     * The backing list shared with the adapter. It is only mutated in place and followed by
     * notifyDataSetChanged, never reassigned after initData, so the adapter always sees the
     * current contents.
     */
    private List<Reward> rewards;

    /**
     * The page value sent by load-more. It is 0 before any data, set to 1 after a non-empty first
     * page, and incremented by each non-empty next page.
     */
    private int page = 0;

    /**
     * The app mode, read once in initData. "mode_sleep" selects the applied-rewards title, empty
     * text and retry action; any other value selects the published-rewards title, empty text and
     * publish action.
     */
    private String rewardMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_reward, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Paired with unregister in onDetach, so the event handlers below receive messages from
        // activity creation until detach.
        EventBusHelper.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        EventBusHelper.unregister(this);
    }

    public static Fragment newInstance() {
        return new MyRewardFragment();
    }

    @Override
    protected void findView(View view) {
        // listview
        listView = (XListView) view.findViewById(R.id.reward_listview);
        // Pull-to-refresh is on from the start. Load-more stays off until a first page comes back
        // with 20 or more items.
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        // loadingLayout
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading);
        // tip
        tipLayout = view.findViewById(R.id.tip_layout);
        tipText = (TextView) view.findViewById(R.id.tip_textview);
        tipImage = (ImageView) view.findViewById(R.id.tip_imageview);
    }

    @Override
    protected void initData() {
        rewardMode = SleepApplication.getInstance().getMode();
        if ("mode_sleep".equals(rewardMode)) {
            setTitleContent(R.string.my_apply_reward);
        } else {
            setTitleContent(R.string.my_publish_reward);
        }

        rewards = new ArrayList<Reward>();
        showLeftBtn(true);
        showRightBtn(false);

        adapter = new RewardAdapter(mActivity, rewards, R.layout.reward_square_list_item);
        adapter.setListener(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        apiRequest = (SleepQueryApi) getVolleyFactory().create(3);

        loadFirstPage();
    }


    private void loadFirstPage() {
        // Resetting page keeps a later load-more from continuing an older list.
        page = 0;

        showLoading();

        // Requests page 0 with 20 items. Code 1 routes the reply through the full-screen loading
        // path.
        apiRequest.getTaskList(this, SleepApplication.getInstance().getAccountId(), 0, 20, new RequestState(1));
    }

    private void refreshPage() {
        // The same request as the first load but with code 2, so the reply stops the pull-refresh
        // header instead of the loading view. page is not reset here; onFirstPageLoaded sets it to
        // 1 when data arrives.
        apiRequest.getTaskList(this, SleepApplication.getInstance().getAccountId(), 0, 20, new RequestState(2));
    }

    private void loadNextPage() {
        // Uses the current page with code 3. After a full first page, page is 1, so the second
        // request asks for page 1.
        apiRequest.getTaskList(this, SleepApplication.getInstance().getAccountId(), page, 20, new RequestState(3));
    }

    private void showLoading() {
        // Hides both the list and the tip so only the loading layout shows. Nothing happens if the
        // views have not been found yet.
        if (loadingLayout != null) {
            loadingLayout.setStatus(3);
            listView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
        }
    }

    private void showTipLayout() {
        loadingLayout.setStatus(1);
        listView.setVisibility(View.VISIBLE);
        // The tip is shown and the list hidden only when the tip is currently hidden. If the tip
        // is already visible, the list stays visible because of the line above.
        if (tipLayout != null && tipLayout.getVisibility() == View.GONE) {
            tipLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        RewardAudioPlayer.getInstance(mActivity.getApplicationContext()).stop();

        // Cancelling pending requests first keeps a late reply from an earlier load from being
        // applied over this refresh.
        apiRequest.cancelAll();
        refreshPage();
    }

    @Override
    public void onLoadMore() {
        apiRequest.cancelAll();
        loadNextPage();
    }

    @Override
    public void onStop() {
        super.onStop();

        RewardAudioPlayer.getInstance(mActivity.getApplicationContext()).stop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count the XListView header rows, so header views are subtracted to
        // index into rewards.
        Reward reward = rewards.get(position - listView.getHeaderViewsCount());
        ActivityNavigator.openDetailReward(mActivity, reward.getKey());
        Analytics.onEvent(mActivity, "V180_MyPage_Myreward_enterOfferarewardInformation_click");
    }

    @Override
    public void onItemClick(View v, Object item) {
        // The item type depends on the view that was clicked: a Reward for the avatar and the
        // record icon, and an image URL string for the picture.
        switch (v.getId()) {
            case R.id.reward_hearder_iv:
                Reward reward = (Reward) item;
                ActivityNavigator.openGalleryByAccountAndType(mActivity, reward.getPublish_id(), reward.getPublish_type(), false);
                Analytics.onEvent(mActivity, "V180_MyPage_Myreward_entermypage_click");
                break;

            case R.id.reward_pic_iv:
                String url = (String) item;
                // An empty URL opens nothing. Otherwise a one-image gallery opens at index 0.
                if (!StringUtils.isEmpty(url)) {
                    ArrayList<String> images = new ArrayList<String>();
                    images.add(url);
                    ActivityNavigator.openImageDetail(mActivity, images, 0, "查看图片", false);
                }
                break;
            case R.id.reward_record_iv:
                Reward rewardn = (Reward) item;
                RewardAudioPlayer.getInstance(mActivity.getApplicationContext()).play((ImageView) v, rewardn, 0);
                break;
            default:
                break;
        }
    }

    private void setRetryOnClick() {
        // Replaces any earlier listener on the tip, so the tip runs whichever of retry or publish
        // was set last.
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRewardFragment.this.loadFirstPage();
            }
        });
    }

    private void setPublishOnClick() {
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openPubReward(MyRewardFragment.this.mActivity, false);
            }
        });
    }

    private void onFirstPageLoaded(MyRewardList result) {
        listView.setRefreshTime(TimeUtils.getCurrentDateTime());

        List<Reward> rewardList = null;

        // A null result and null or empty data both lead to the empty state.
        if (result != null) {
            rewardList = result.getData();
        }
        // The list is cleared before the check, so an empty refresh reply removes the rows shown
        // before.
        rewards.clear();
        if (rewardList == null || rewardList.isEmpty()) {
            if ("mode_sleep".equals(rewardMode)) {
                tipImage.setImageResource(R.drawable.my_reward_empty_icon);
                tipText.setText(R.string.no_reward_to_apply);
                setRetryOnClick();
            } else {
                tipImage.setImageResource(R.drawable.my_reward_empty_icon);
                tipText.setText(R.string.no_reward_to_publish);
                setPublishOnClick();
            }
            showTipLayout();
        } else {
            // A full page suggests more may exist. For example, 20 items enables load-more and 19
            // disables it.
            if (rewardList.size() >= 20) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }

            tipLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            rewards.addAll(rewardList);
            // The next load-more asks for page 1, the page after the 0 used here.
            page = 1;
            adapter.notifyDataSetChanged();
            // Jumps back to the top after each first load or refresh.
            listView.setSelection(0);
        }
    }

    private void onNextPageLoaded(MyRewardList result) {
        List<Reward> rewardList = null;
        if (result != null) {
            rewardList = result.getData();
        }
        listView.stopLoadMore();

        if (rewardList == null || rewardList.isEmpty()) {
            listView.setPullLoadEnable(false);
        } else {
            // page advances only on non-empty results. An empty reply leaves page unchanged and
            // just turns load-more off.
            page++;
            rewards.addAll(rewardList);
            adapter.notifyDataSetChanged();

            if (rewardList.size() < 20) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
        }
    }

    // Request codes: 1 first page, 2 refresh, 3 next page
    public void handleResponse(String response, RequestState state) {
        MyRewardList result;
        switch (state.requestCode) {
            case 1:
                // Only the first load leaves the loading view. Codes 2 and 3 leave it alone
                // because a list is already on screen.
                loadingLayout.setStatus(0);
                listView.setVisibility(View.VISIBLE);

                result = JsonUtils.parseObject(response, MyRewardList.class);
                onFirstPageLoaded(result);

                break;

            case 2:
                result = JsonUtils.parseObject(response, MyRewardList.class);
                listView.stopRefresh();
                onFirstPageLoaded(result);

                break;

            case 3:
                result = JsonUtils.parseObject(response, MyRewardList.class);
                listView.stopLoadMore();

                onNextPageLoaded(result);

                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpFail(int errorNo, String strMsg, RequestState state) {
        // Only a failed first load replaces the screen with the error tip and retry action. Failed
        // refresh and load-more calls just stop their indicators and show the error, keeping the
        // current rows.
        switch (state.requestCode) {
            case 1:
                tipText.setText(ErrorHandler.getErrorMessage(errorNo));
                setRetryOnClick();
                tipImage.setImageResource(R.drawable.err);
                showTipLayout();
                break;
            case 2:
                listView.stopRefresh();
                ErrorHandler.showError(errorNo, strMsg);
                break;
            case 3:
                listView.stopLoadMore();
                ErrorHandler.showError(errorNo, strMsg);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(EventMessage event) {
        switch (event.type) {
            // For type 48 the payload is a Reward. Each reward with the same key is marked applied
            // and its participant total is raised by one.
            case 48:
                Reward updateReward = (Reward) event.payload;
                for (Reward r : rewards) {
                    if (r.getKey().equals(updateReward.getKey())) {

                        r.setIs_apply(true);
                        r.setParters_total(r.getParters_total() + 1);

                        int len = r.getParters_logo_urls().length;
                        // The current user's avatar is put first while fewer than 3 avatars are
                        // held. For example, [a, b] becomes [me, a, b], and a list of 3 is left
                        // unchanged.
                        if (len < 3) {
                            String[] array = new String[len + 1];
                            array[0] = SleepApplication.getInstance().getCurrentUser().getLogo_thumb_image_addr();

                            for (int i = 0; i < len; i++) {
                                array[i + 1] = r.getParters_logo_urls()[i];
                            }
                            r.setParters_logo_urls(array);
                        }

                        adapter.notifyDataSetChanged();
                    }
                }

                break;

            case 49:
                // For type 49, the winner fields and comment count are copied from the payload
                // onto each reward with the same key, and its status is set to 0.
                Reward winReward = (Reward) event.payload;
                for (Reward r : rewards) {
                    if (r.getKey().equals(winReward.getKey())) {
                        //将奖金内容和评论数，还有这个winneritem更新
                        r.setStatus(0);
                        r.setWinner_gender(winReward.getWinner_gender());
                        r.setWinner_nickname(winReward.getWinner_nickname());
                        r.setWinner_thumb_image_addr(winReward.getWinner_thumb_image_addr());
                        r.setComment_cnt(winReward.getComment_cnt());

                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            case 50:
                // Type 50 reloads through onRefresh, which also stops audio and cancels pending
                // requests before refreshing.
                apiRequest.cancelAll();
                onRefresh();
                break;

            default:
                break;
        }
    }
}
