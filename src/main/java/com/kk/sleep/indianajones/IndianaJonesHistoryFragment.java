/*
 * Shows a paged list of past winners for one type. Pages of 20 are fetched through the chat
 * request API, and each request carries a request code that picks the handling. Code 1 is the
 * first load, 2 is pull-to-refresh and 3 is load-more. Codes 1 and 2 replace the shared winners
 * list, and code 3 appends to it. The page field tracks which page load-more asks for next, and it
 * only moves on a successful response. Taps on a row or on its avatar both open the winner's
 * gallery and log the same analytics event.
 */
package com.kk.sleep.indianajones;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseXListView;
import com.kk.sleep.base.ui.CommonTitleBarFragment;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.http.api.ChatRequestApi;
import com.kk.sleep.http.api.MessageRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.IndianaJonesWinnerModel;
import com.kk.sleep.model.IndianaJonesWinnerResult;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class IndianaJonesHistoryFragment extends CommonTitleBarFragment implements
        ItemClickListener, HttpRequestHelper.ResultCallback, XListView.XListViewListener,
        AdapterView.OnItemClickListener {

    /**
     * Read from the fragment arguments in onCreate and sent on every history request.
     */
    private int jonesType;
    private ChatRequestApi api;
    private BaseXListView listView;
    /**
     * Created once in initData and handed to the adapter by reference, so showFirstPage and
     * appendPage must mutate this same list and never reassign it.
     */
    private List<IndianaJonesWinnerModel> winners;
    private IndianaJonesWinnerAdapter adapter;

    /**
     * The next page index for load-more. It is reset to 0 by requestFirstPage, set to 1 after a
     * first or refreshed page is shown, and incremented after each appended page.
     */
    private int page = 0;

    /**
     * Stores the type under the same key the activity reads from its intent, and onCreate reads it
     * back from here.
     */
    public static final Fragment newInstance(int jonesType) {
        Fragment fragment = new IndianaJonesHistoryFragment();
        Bundle args = new Bundle();
        args.putInt("indiana_jones_type", jonesType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jonesType = getArguments().getInt("indiana_jones_type");
        // The API object must exist before initData runs, because initData immediately calls
        // requestFirstPage.
        api = (MessageRequests) getVolleyFactory().create(
                9);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.indianajones_history_fragment,
                container, false);
    }


    @Override
    protected void findView(View v) {
        super.findView(v);
        listView = (BaseXListView) v.findViewById(R.id.indiana_history_list);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleContent(R.string.indiana_jones_history);

        winners = new ArrayList<IndianaJonesWinnerModel>();
        adapter = new IndianaJonesWinnerAdapter(mActivity, winners, R.layout.indianajones_history_item);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        // The list goes into state 1 before the first request, which is the same state the retry
        // icon sets before it re-requests.
        listView.showState(1);

        requestFirstPage();
    }

    /**
     * The adapter listener routes avatar taps to onItemClick(View, Object), and the list listener
     * routes whole-row taps to onItemClick(AdapterView, ...).
     */
    @Override
    protected void setListener() {
        super.setListener();
        adapter.setListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnIconClickListener(new BaseXListView.OnIconClickListener() {

            @Override
            public void onIconClick(View v, int state) {
                listView.showState(1);
                requestFirstPage();
            }
        });
    }

    /**
     * Asks for 20 items of page 0 with request code 1. A failure with this code is shown inside
     * the list instead of as a transient error.
     */
    private void requestFirstPage() {
        page = 0;

        api.getDuobaoHistory(20, 0, jonesType, this, new RequestState(
                1));
    }

    /**
     * Unlike requestFirstPage, this leaves page unchanged. Page only becomes 1 when showFirstPage
     * succeeds, so a failed refresh keeps the previous load-more position.
     */
    private void requestRefreshPage() {
        api.getDuobaoHistory(20, 0, jonesType, this, new RequestState(
                2));
    }

    /**
     * For example, after the first page page is 1, so this asks for page 1. If that succeeds, page
     * becomes 2.
     */
    private void requestNextPage() {
        api.getDuobaoHistory(20, page, jonesType, this, new RequestState(
                3));
    }

    @Override
    public void onItemClick(View view, Object item) {

        switch (view.getId()) {
            case R.id.ij_history_header_iv:
                // view header
                IndianaJonesWinnerModel winner = (IndianaJonesWinnerModel)item;
                if (winner != null) {
                    ActivityNavigator.openGalleryByAccountAndType(mActivity, winner.getWinner_id(), winner.getType(), false);
                }

                Analytics.trackEvent(mActivity, "V210_pastentry_clickheadorbarenterhomepage");
                break;

            default:
                break;
        }
    }

    @Override
    public void onHttpSuccess(Object arg0, RequestState state) {
        handleResponse((String)arg0, state);
    }

    /**
     * A first-load failure becomes an error state inside the list. Refresh and load-more failures
     * stop their own indicator and show the error, and they leave the rows already shown in place.
     */
    @Override
    public void onHttpFail(int returnCode, String errorMsg, RequestState state) {

        switch (state.requestCode) {
            case 1:
                listView.showErrorForCode(returnCode);
                break;

            case 2:
                listView.stopRefresh();
                ErrorHandler.showError(returnCode, errorMsg);
                break;

            case 3:
                listView.stopLoadMore();
                ErrorHandler.showError(returnCode, errorMsg);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        requestRefreshPage();
    }

    @Override
    public void onLoadMore() {
        requestNextPage();
    }

    /**
     * Codes 1 and 2 both hide the list states and replace the contents, while code 3 appends. Any
     * parse result, including null, is passed on, and the show and append methods check it.
     */
    public void handleResponse(String result, RequestState state) {

        switch (state.requestCode) {
            case 1:
            case 2:

                listView.hideAllStates();
                showFirstPage(JsonUtils.parseJson(result, IndianaJonesWinnerResult.class));
                break;
            case 3:

                appendPage(JsonUtils.parseJson(result, IndianaJonesWinnerResult.class));
                break;
            default:
                break;
        }
    }

    /**
     * The refresh indicator is stopped and the time is stamped before validation, so both happen
     * even when the response is rejected. A rejected response switches the list to state 4 and
     * keeps the old rows and the old page.
     */
    private void showFirstPage(IndianaJonesWinnerResult result) {
        listView.stopRefresh();
        listView.setRefreshTime(TimeUtils.getCurrentDateTime());
        if (result == null || result.getCode() != 0 || result.getData() == null) {
            listView.showState(4);
            return;
        }

        List<IndianaJonesWinnerModel> list = result.getData();
        // update ui
        winners.clear();
        winners.addAll(list);
        adapter.notifyDataSetChanged();
        listView.refreshListVisibility();

        // A full page of 20 means more may exist, so pull-to-load stays on. For example, 7 items
        // turn it off, while exactly 20 leave it on even if nothing follows.
        if (list == null || list.size() < 20) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }

        // update page
        page = 1;
    }

    /**
     * On a rejected response only the load-more indicator is stopped. Page is not incremented, so
     * the next load-more asks for the same page again.
     */
    private void appendPage(IndianaJonesWinnerResult result) {

        listView.stopLoadMore();
        if (result == null || result.getCode() != 0 || result.getData() == null) {
            return;
        }

        List<IndianaJonesWinnerModel> list = result.getData();
        // update ui
        winners.addAll(list);
        adapter.notifyDataSetChanged();

        if (list == null || list.size() < 20) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }

        // update page
        page++;
    }

    /**
     * The adapter position counts header views, so they are subtracted to index into winners. For
     * example, with one header, position 1 maps to winners.get(0).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        IndianaJonesWinnerModel winner = winners.get(position - listView.getHeaderViewsCount());
        if (winner != null) {
            ActivityNavigator.openGalleryByAccountAndType(mActivity, winner.getWinner_id(), winner.getType(), false);
        }

        Analytics.trackEvent(mActivity, "V210_pastentry_clickheadorbarenterhomepage");
    }
}
