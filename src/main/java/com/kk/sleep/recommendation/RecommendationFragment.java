/*
 * Runs the recommendation card screen: a card stack, like and dislike buttons, a scanning
 * animation while pages load, and empty and error states. The first list comes from the fragment
 * arguments. When it is absent, and whenever the swipe helper asks for more, a page of 50 is
 * requested under request code 1, and the result replaces the whole list in place. A single list
 * object is shared by the fragment, adapter and swipe helper; after setup it is only cleared and
 * refilled, never reassigned. A swipe in direction 1 follows the card's account under request code
 * 2, while other directions only log analytics.
 */
package com.kk.sleep.recommendation;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.kk.component.audiorecord.SoundPlayer;
import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.GiftRequestApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.TanTanRecommendation;
import com.kk.sleep.recommendation.tantan.CardSwipeHelper;
import com.kk.sleep.recommendation.tantan.RecommendationInitializer;
import com.kk.sleep.recommendation.tantan.ScanningView;
import com.kk.sleep.recommendation.tantan.TanTanLayoutManager;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.view.ReboundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 推荐列表界面Fragment
 */
public class RecommendationFragment extends
        ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback {
    /**
     * Argument key shared with the activity, which reads the intent extra under the same name.
     */
    static final String EXTRAS_RECOMMENDATION_LIST = "extras_recommendation_list";

    /**
     * Created in initData; requests cannot be made before that.
     */
    private GiftRequestApi api;
    private RecommendationAdapter adapter;
    private CardSwipeHelper<TanTanRecommendation.Recommendation> swipeHelper;
    private List<TanTanRecommendation.Recommendation> recommendations;
    /**
     * Zero-based page counter. It rises by one per load-more request, and a retry reloads the
     * current page.
     */
    private int pageIndex = 0;
    /**
     * Read from preferences on each resume and sent as the follower in follow requests.
     */
    private int accountId;

    @BindView(R.id.button_view)
    View mButtonView;
    @BindView(R.id.footprint_view)
    View mFollowerCountView;
    @BindView(R.id.empty_view)
    View mEmptyView;
    @BindView(R.id.loading_layout)
    View mLoadingLayout;
    @BindView(R.id.card_layout)
    View mCardLayout;
    @BindView(R.id.card)
    RecyclerView mCardView;
    @BindView(R.id.close)
    ImageView mClose;
    @BindView(R.id.like)
    ReboundButton mLike;
    @BindView(R.id.dislike)
    ReboundButton mDislike;
    @BindView(R.id.back_to_main)
    Button mBackToMain;
    @BindView(R.id.retry)
    Button mRetry;
    @BindView(R.id.follower_count)
    TextView mFollowerCount;
    @BindView(R.id.follower_description)
    TextView mFollowerDescription;
    @BindString(R.string.tan_tan_recommendation_follower_count)
    String mFollowerCountFormat;
    @BindView(R.id.scanning_hint)
    TextView mScanningHint;
    @BindView(R.id.scanning_view)
    ScanningView mScanningView;
    @BindView(R.id.guide_layout)
    ViewStub mGuideLayoutStub;


    @Override
    public void onHttpSuccess(Object whatObj, RequestState state) {
        // whatObj is cast to String, so the HTTP layer must deliver the response body as a String.
        handleResponse((String) whatObj, state);
    }

    public static RecommendationFragment newInstance(ArrayList<TanTanRecommendation.Recommendation> recommendations) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRAS_RECOMMENDATION_LIST, recommendations);
        RecommendationFragment fragment = new RecommendationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommendation_new, container, false);
        return view;
    }


    @Override
    protected void initData() {
        super.initData();
        // api must exist before setupCardStack, which may request the first page at once.
        api = (GiftRequestApi) getVolleyFactory().create(18);
        showGuideOnce();
        setupCardStack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null only before initData. On return, the icons are reapplied to the player
        // and cards are rebound so play-state icons are redrawn.
        if (adapter != null) {
            adapter.setPlayIcons();
            adapter.notifyDataSetChanged();
        }

        // With no current user the scanning view gets an empty avatar address.
        String logo = SleepApplication.getInstance().getCurrentUser() != null ? SleepApplication.getInstance().getCurrentUser().getLogo_thumb_image_addr() : "";
        mScanningView.setAvatar(logo);

        accountId = PreferenceUtils.getInt(getContext(), "acount_id");

    }

    @Override
    public void onPause() {
        super.onPause();

        stopAudio();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the scanning animation when the view goes away, whatever state the screen was in.
        mScanningView.stopScanning();
    }

    @Override
    protected void setListener() {
        super.setListener();
        setOnClickListener(mLike);
        setOnClickListener(mDislike);
        setOnClickListener(mRetry);
        setOnClickListener(mBackToMain);
        setOnClickListener(mClose);
    }

    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        // Dislike and like pass different direction values to the swipe helper; close and
        // back_to_main both just finish the activity.
        switch (v.getId()) {
            case R.id.close:
                getActivity().finish();
                break;
            case R.id.dislike:
                swipeHelper.swipe(4);
                break;
            case R.id.like:
                swipeHelper.swipe(8);
                break;
            case R.id.retry:
                // Retry requests the same page index that failed.
                loadRecommendations();
                break;
            case R.id.back_to_main:
                getActivity().finish();
                break;
        }
    }

    public void handleResponse(String response, RequestState state) {
        // Request code 1 is a page of recommendations and 2 is a follow; other codes are ignored.
        switch (state.requestCode) {
            case 1:
                TanTanRecommendation recommendation = JsonUtils.fromJson(response, TanTanRecommendation.class);
                // The list is replaced before the view is chosen, so an empty page also clears any
                // old cards.
                replaceCards(recommendation.getData());
                if (!recommendation.getData().isEmpty()) {
                    showCards();
                } else {
                    showEmpty();
                }
                break;
            case 2:
                // A follow result is only logged, under a sleep-mode or user-mode event name.
                if ("mode_sleep".equals(SleepApplication.getInstance().getMode())) {
                    Analytics.trackEvent(SleepApplication.getInstance(), R.string.V290_sleepclickexploreentrance_like_success);
                } else {
                    Analytics.trackEvent(SleepApplication.getInstance(), R.string.V290_userclickexploreentrance_like_success);
                }
                break;
        }
    }

    @Override
    public void onHttpFail(int errorCode, String errorInfo, RequestState state) {
        switch (state.requestCode) {
            case 1:
                // A failed page switches to the retry view, while a failed follow leaves the cards
                // on screen.
                showLoadError();
                ErrorHandler.handleError(errorCode, errorInfo);
                break;
            case 2:
                ErrorHandler.handleError(errorCode, errorInfo);
                if ("mode_sleep".equals(SleepApplication.getInstance().getMode())) {
                    Analytics.trackEvent(SleepApplication.getInstance(), R.string.V290_sleepclickexploreentrance_like_fail);
                } else {
                    Analytics.trackEvent(SleepApplication.getInstance(), R.string.V290_userclickexploreentrance_like_fail);
                }
                break;
        }
    }

    // Load new recommendations
    private void loadRecommendations() {
        showLoading();
        // Asks for 50 records of page pageIndex; the result returns through onHttpSuccess or
        // onHttpFail with request code 1.
        api.requestRecommendPage(50, pageIndex, this, new RequestState(1));
    }

    // Follow user
    private void follow(int followingId) {
        // accountId follows the card's account, and the outcome is handled under request code 2.
        api.requestRecommendAttentionSingle(accountId, followingId, this, new RequestState(2));
    }

    // Setup the card stack
    private void setupCardStack() {
        RecommendationInitializer.initialize(getContext());

        recommendations = getArguments().getParcelableArrayList(EXTRAS_RECOMMENDATION_LIST);
        // Opened after sign-up without a list: the first page is fetched here.
        if (recommendations == null) {
            recommendations = new ArrayList<>();
            loadRecommendations();
        }

        adapter = new RecommendationAdapter(getActivity());
        // The same list object goes to the adapter and the swipe helper, so replaceCards can
        // refresh both by changing it in place.
        adapter.setItems(recommendations);
        mCardView.setAdapter(adapter);
        mCardView.setLayoutManager(new TanTanLayoutManager());

        swipeHelper = new CardSwipeHelper<>(mCardView, adapter, recommendations);
        swipeHelper.setSwipeListener(new CardSwipeHelper.SwipeListener<TanTanRecommendation.Recommendation>() {
            @Override
            public void onLoadMore() {
                // The index advances before loading, so repeated load-more calls fetch pages 1, 2,
                // 3 and so on, each replacing the stack.
                pageIndex++;
                loadRecommendations();
            }

            @Override
            public void onCardShown(int position, List<TanTanRecommendation.Recommendation> items) {
                TanTanRecommendation.Recommendation recommendation = items.get(position);
                // On the current account's own card, the buttons give way to a follower count.
                // Below 50, 50 to 149, and 150 or more each pick a different subtitle, so 120
                // followers shows the second.
                if (recommendation.getAccount_id() == SleepApplication.getInstance().getAccountId()) {
                    int followerCount = recommendation.getFans_count();

                    // The format resource is rendered as HTML, so markup in it styles the count.
                    mFollowerCount.setText(Html.fromHtml(String.format(mFollowerCountFormat, followerCount)));
                    if (followerCount < 50) {
                        mFollowerDescription.setText(R.string.tan_tan_recommendation_follower_count_sub_title_1);
                    } else if (followerCount < 150) {
                        mFollowerDescription.setText(R.string.tan_tan_recommendation_follower_count_sub_title_2);
                    } else {
                        mFollowerDescription.setText(R.string.tan_tan_recommendation_follower_count_sub_title_3);
                    }

                    mFollowerCountView.setVisibility(View.VISIBLE);
                    mButtonView.setVisibility(View.GONE);
                } else {
                    mButtonView.setVisibility(View.VISIBLE);
                    mFollowerCountView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCardSwiped(int direction, int position, List<TanTanRecommendation.Recommendation> items) {
                // Audio from the swiped card stops whichever way the card went.
                stopAudio();

                if (direction == 1) {
                    TanTanRecommendation.Recommendation recommendation = items.get(position);
                    // Guests are sent to logout instead of following.
                    if (SleepApplication.getInstance().isGuest()) {
                        ActivityNavigator.logout(getActivity(), false);
                    } else {
                        // Swiping one's own card never sends a follow request.
                        if (recommendation.getAccount_id() != SleepApplication.getInstance().getAccountId()) {
                            follow(recommendation.getAccount_id());
                        }
                    }
                } else {
                    if ("mode_sleep".equals(SleepApplication.getInstance().getMode())) {
                        Analytics.trackEvent(SleepApplication.getInstance(), R.string.V290_sleepclickexploreentrance_dislike);
                    } else {
                        Analytics.trackEvent(SleepApplication.getInstance(), R.string.V290_userclickexploreentrance_dislike);
                    }
                }
            }
        });
        // The swipe helper is attached as the touch callback so swipes on the RecyclerView reach
        // it.
        new ItemTouchHelper(swipeHelper).attachToRecyclerView(mCardView);
    }

    // Replace the cards with the given list
    private void replaceCards(List<TanTanRecommendation.Recommendation> recommendations) {
        // The shared list is cleared and refilled rather than reassigned, so the adapter and swipe
        // helper keep the same object; the helper is reset before the adapter rebinds.
        this.recommendations.clear();
        this.recommendations.addAll(recommendations);
        swipeHelper.reset();
        adapter.notifyDataSetChanged();
    }

    // Show the cards view
    private void showCards() {
        mScanningView.stopScanning();
        mCardLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
    }

    // Show the load error view
    private void showLoadError() {
        mScanningView.stopScanning();
        mLoadingLayout.setVisibility(View.VISIBLE);
        mRetry.setVisibility(View.VISIBLE);
        mScanningHint.setVisibility(View.GONE);
        mCardLayout.setVisibility(View.GONE);
    }

    // Show the loading view
    private void showLoading() {
        // Only the loading state runs the scanning animation; every other state and onDestroyView
        // stop it.
        mScanningView.startScanning();
        mLoadingLayout.setVisibility(View.VISIBLE);
        mScanningHint.setVisibility(View.VISIBLE);
        mRetry.setVisibility(View.GONE);
        mCardLayout.setVisibility(View.GONE);
    }

    // Show the empty view
    private void showEmpty() {
        mScanningView.stopScanning();
        mEmptyView.setVisibility(View.VISIBLE);
        mCardLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
    }

    // Stop playing audio
    private void stopAudio() {
        SoundPlayer.getInstance(SleepApplication.getInstance()).stop();
    }

    private void showGuideOnce() {
        // The preference defaults to true, so the guide is inflated on the first visit; tapping it
        // stores false and hides it.
        if (PreferenceUtils.getBoolean(getContext(), "tan_tan_first_time_enter", true)) {
            final View guideLayout = mGuideLayoutStub.inflate();
            guideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreferenceUtils.putBoolean(getContext(), "tan_tan_first_time_enter", false);
                    guideLayout.setVisibility(View.GONE);
                }
            });
        }
    }
}
