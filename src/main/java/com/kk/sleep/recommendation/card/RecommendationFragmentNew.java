/*
 * Shows recommended accounts as a deck of swipeable cards before the user enters the main screen.
 * initData reads the stored account id and sends the recommendation request, code 1. Success turns
 * the reply into RecommendationCard objects for CardSlideLayout, while failure shows a tip view
 * that retries when tapped. When a card vanishes with state 1, a second request (code 2) reports
 * that card's account. The last card vanishing, or the close button, opens MainActivity.
 */
package com.kk.sleep.recommendation.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.RequestTracker;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.main.MainActivity;
import com.kk.sleep.model.RecommendationModel;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐界面
 */
public class RecommendationFragmentNew extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback<String> {

    /**
     * Tip view shown after a failed load; it is also the retry button.
     */
    private View tipLayout;
    private CardSlideLayout cardSlideLayout;
    /**
     * Indices passed to the card callbacks refer to this list, which is handed to CardSlideLayout
     * by setData; 6 is only its starting capacity.
     */
    private List<RecommendationCard> cards = new ArrayList<>(6);

    /**
     * Current user's id, read from preferences under the key "acount_id" and sent with both
     * requests.
     */
    private int accountId;
    private RequestTracker recommendationApi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommendation_new, container, false);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        tipLayout = view.findViewById(R.id.tip_layout);
        cardSlideLayout = (CardSlideLayout) view.findViewById(R.id.image_slide_panel);
    }

    @Override
    protected void initData() {
        super.initData();
        initTitleBar();
        accountId = PreferenceUtils.getInt(getContext(), "acount_id");
        // Single tracker used to build and track both requests in this fragment.
        recommendationApi = getVolleyFactory().create(11);

        requestRecommendations();
    }

    @Override
    protected void setListener() {
        super.setListener();
        setOnClickListenerSingle(tipLayout);
        cardSlideLayout.setCardSwitchListener(new CardSlideLayout.CardSwitchListener() {
            @Override
            public void onItemClick(View view, int index) {

            }

            @Override
            public void onShow(int index) {
                //nothing to do
            }

            @Override
            public void onCardVanish(int index, int cardState) {
                // Only state 1 sends a request for the card's account; every other state sends
                // nothing.
                switch (cardState) {
                    case 1:
                        //发送该CARD的网络请求
                        sendCardAction(String.valueOf(cards.get(index).accountId));
                        break;
                    default:
                        break;
                }

                //当最后一个CARD滑动之后，进入应用主界面
                if (index == cards.size() - 1) {
                    openMain();
                }
            }
        });
    }

    @Override
    protected void onTabRightClick(View view) {
        super.onTabRightClick(view);
        //关闭按钮，进入应用主界面
        openMain();
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        switch (v.getId()) {
            case R.id.tip_layout:
                //点击提示界面，重新加载
                requestRecommendations();
                break;
        }
    }

    @Override
    public void onHttpSuccess(String responseInfo, RequestState requestTag) {
        // Request codes match the RequestState tags: 1 from requestRecommendations, 2 from
        // sendCardAction. Success of request 2 needs no handling.
        switch (requestTag.requestCode) {
            case 1:
                hideLoading();//关闭Loading
                showCards();//显示推荐CARD
                // The parsed list replaces the whole deck and is then passed to the layout, so a
                // retry does not append to earlier cards.
                RecommendationModel recommendationModel = (RecommendationModel) JsonUtils.fromJson(responseInfo, RecommendationModel.class);
                updateCards(recommendationModel.getRecommendation());//更新CARD
                cardSlideLayout.setData(cards);//使cards生效
                break;
        }
    }

    @Override
    public void onHttpFail(int code, String reason, RequestState requestTag) {
        // For request 1 the inherited loading view is hidden and the no-argument showLoading below
        // reveals the tip layout for retry. For request 2 only the error is shown and the cards
        // stay.
        switch (requestTag.requestCode) {
            case 1:
                hideLoading();//关闭Loading
                showLoading();//显示提示界面
                ErrorHandler.showError(code, reason);
                break;
            case 2:
                ErrorHandler.showError(code, reason);
            default:
                break;
        }
    }

    //请求推荐数据
    private void requestRecommendations() {
        // Inherited two-argument showLoading with the loading message; it differs from this
        // class's no-argument showLoading.
        showLoading(getText(R.string.recommendation_loading).toString(), true);
        RequestState requestTag = new RequestState(1);
        // The same tag is given to the request and the tracker, so the callback can match it by
        // requestCode.
        recommendationApi.track(recommendationApi.getQueue().requestRecommendSleeper(accountId, this, requestTag), requestTag);
    }

    //发送主播关注情况
    private void sendCardAction(String sendAccountId) {
        RequestState requestTag = new RequestState(2);
        // The user's id is sent as a string alongside the vanished card's account id.
        recommendationApi.track(recommendationApi.getQueue().requestRecommendAttention(String.valueOf(accountId), sendAccountId, this, requestTag), requestTag);
    }

    //更新cards
    private void updateCards(List<RecommendationModel.Recommendation> recommendations) {
        // Cleared first so each successful load replaces the deck.
        cards.clear();

        for (RecommendationModel.Recommendation recommendation : recommendations) {
            RecommendationCard Recommendationcard = new RecommendationCard(recommendation.getAccount_id(), recommendation.getLogo_thumb_image_addr());
            cards.add(Recommendationcard);
        }
    }

    //关闭推荐界面，进入应用主界面
    private void openMain() {
        ActivityNavigator.openActivityWithAction(getActivity(), MainActivity.class, "turn_main_and_to_sleep_ui", true);
    }

    //设置包含CloseButton的TitleBar
    private void initTitleBar() {
        setTitleContent(R.string.recommendation);
        setTabRightBtnDrawable(R.drawable.close_btn_selector);
        showRightBtn(true);
        showLeftBtn(false);
    }

    //显示提示界面，隐藏推荐界面
    private void showLoading() {
        // Despite its name, this shows the tip layout and hides the cards; INVISIBLE keeps the
        // hidden view's layout space.
        tipLayout.setVisibility(View.VISIBLE);
        cardSlideLayout.setVisibility(View.INVISIBLE);
    }

    //显示推荐界面，隐藏提示界面
    private void showCards() {
        tipLayout.setVisibility(View.INVISIBLE);
        cardSlideLayout.setVisibility(View.VISIBLE);
    }
}
