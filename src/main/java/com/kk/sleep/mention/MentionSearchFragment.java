/*
 * A user search screen for picking someone to mention. Pressing Enter in the search field starts a
 * new search with request code 769 at page 0. Each load-more pull requests the next page with code
 * 770. Both responses arrive in onHttpSuccess: code 769 replaces the shared result list and code
 * 770 appends to it, and the list adapter is notified each time. Tapping a row passes the user to
 * the host activity if it implements OnMentionSelectListener, while tapping a row's avatar opens
 * that account's gallery.
 */
package com.kk.sleep.mention;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.MentionSearchResponse;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.view.ClearEditText;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MentionSearchFragment extends ShowLoadingTitleBarFragment implements AdapterView.OnItemClickListener,
        HttpRequestHelper.ResultCallback, XListView.XListViewListener {

    @BindView(R.id.search_list)
    XListView mSearchList;
    @BindView(R.id.search_empty_text)
    TextView mSearchEmptyText;
    @BindView(R.id.search_empty_view)
    RelativeLayout mSearchEmptyView;
    @BindView(R.id.search_et)
    ClearEditText mSearchEt;
    @BindView(R.id.search_tv)
    TextView mSearchTv;

    private BalanceRequest searchApi;

    /**
     * This list is the one handed to the adapter, so it is changed in place with clear and addAll
     * and never reassigned.
     */
    private List<MentionSearchResponse.Data.MentionSearch> searchResults;
    private MentionSearchAdapter adapter;
    /**
     * Zero-based page index sent with each request. Enter resets it to 0, onLoadMore increments
     * it, and a failed 770 request decrements it again.
     */
    private int page;
    /**
     * When true, searchUsers receives 0 as its last filter argument; when false, it receives 1.
     */
    private boolean friendsOnly;
    private OnMentionSelectListener listener;

    public static MentionSearchFragment newInstance(boolean friendsOnly) {
        MentionSearchFragment fragment = new MentionSearchFragment();
        fragment.friendsOnly = friendsOnly;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mention_search, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host activity does not implement the interface, the listener stays null and row
        // taps have no effect.
        if (getActivity() instanceof OnMentionSelectListener) {
            listener = (OnMentionSelectListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    protected void initData() {
        searchApi = (BalanceRequest) getVolleyFactory().create(1);

        searchResults = new ArrayList<>();
        adapter = new MentionSearchAdapter(mActivity, searchResults);
        // Pull-to-refresh is turned off, which is why onRefresh can ignore the call, and load-more
        // starts enabled.
        mSearchList.setPullRefreshEnable(false);
        mSearchList.setPullLoadEnable(true);
        mSearchList.setAdapter(adapter);
        mSearchList.setEmptyView(mSearchEmptyView);
    }

    @Override
    protected void setListener() {
        adapter.setClickListener(new MentionAdapter.OnAccountClickListener() {
            @Override
            public void onAccountClick(int accountId) {
                ActivityNavigator.openGalleryByAccount(getActivity(), accountId, false);
            }
        });

        setOnClickListenerSingle(mSearchTv);
        mSearchList.setOnItemClickListener(this);
        mSearchList.setXListViewListener(this);

        mSearchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                // Only the key-up of Enter is consumed. Every other event, including Enter's
                // key-down, returns false and reaches the edit text.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Load-more is re-enabled here because a short or empty earlier result set
                        // turned it off.
                        page = 0;
                        mSearchList.setPullLoadEnable(true);
                        search(769);
                        consumed = true;
                    }
                }
                return consumed;
            }
        });
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        switch (v.getId()) {
            case R.id.search_tv:
                String buttonText = ((TextView) v).getText().toString();
                // The button acts only while it shows this label. It then empties the field before
                // the left button action runs.
                if ("取消".equals(buttonText)) {
                    mSearchEt.setText("");
                    clickLeftBtn();
                }
                break;
        }
    }

    @Override
    public void onHttpSuccess(Object response, RequestState state) {
        String resultString = (String) response;
        handleSearchResult(resultString, state);
    }

    public void handleSearchResult(String resultString, RequestState state) {
        switch (state.requestCode) {
            // new search
            case 769:
                MentionSearchResponse mentionSearchResponse = JsonUtils.fromJson(resultString, MentionSearchResponse.class);
                List<MentionSearchResponse.Data.MentionSearch> result = mentionSearchResponse.getData().getObjects();
                // The keyword comes from the request's payload, so the message names the text that
                // was actually searched.
                if (result.isEmpty()) {
                    mSearchList.setPullLoadEnable(false);
                    showEmptyResult((String) state.payload);
                    Analytics.onEvent(mActivity, "V100_home_searchNull_click");
                } else {
                    Analytics.onEvent(mActivity, "V100_home_searchNotNull_click");
                }
                // 30 matches the page size sent in search. For example, 12 results means there is
                // no further page, so load-more is switched off.
                if (result.size() < 30)
                    mSearchList.setPullLoadEnable(false);
                searchResults.clear();
                searchResults.addAll(result);
                adapter.notifyDataSetChanged();

                hideLoading();
                break;

            // next page
            case 770:
                MentionSearchResponse nextPageResponse = JsonUtils.fromJson(resultString, MentionSearchResponse.class);
                // An empty next page switches off load-more, but the empty list is still appended
                // and the footer is stopped.
                if (nextPageResponse.getData().getObjects().isEmpty())
                    mSearchList.setPullLoadEnable(false);

                searchResults.addAll(nextPageResponse.getData().getObjects());
                adapter.notifyDataSetChanged();

                mSearchList.stopLoadMore();
                break;
        }
    }

    @Override
    public void onHttpFail(int errorCode, String errorMessage, RequestState state) {
        // Loading is hidden for any failed request. Only a failed next page rolls back page and
        // ends the load-more footer, because a new search always restarts at page 0.
        hideLoading();
        switch (state.requestCode) {
            case 769:
            case 770:
                hideLoading();
                if (state.requestCode == 770) {
                    // The failed page was not loaded, so the next pull asks for it again.
                    page--;
                    mSearchList.stopLoadMore();
                }
                ErrorHandler.handleError(errorCode);
                break;
        }
    }

    @Override
    public void onRefresh() {
        //ignored
    }

    @Override
    public void onLoadMore() {
        // The index is incremented before the request, so after a first search at page 0 the first
        // pull asks for page 1.
        page++;
        search(770);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row item is passed as a MentionUser, so MentionSearch has to be a MentionUser for
        // this call to compile.
        MentionSearchResponse.Data.MentionSearch mentionUser = (MentionSearchResponse.Data.MentionSearch) parent
                .getAdapter().getItem(position);
        if (listener != null) {
            listener.onMentionSelected(mentionUser);
        }
    }

    private void search(int requestCode) {
        String searchText = mSearchEt.getText().toString().trim();
        // Blank or whitespace-only text sends nothing and shows no loading. The loading dialog
        // appears only for a new search.
        if (!TextUtils.isEmpty(searchText)) {
            if (requestCode == 769) {
                showLoading("查找中", true);
            }
            adapter.setKeyword(searchText);
            RequestState state = new RequestState(requestCode);
            // The trimmed text travels with the request so that handleSearchResult can quote it in
            // the empty-result message.
            state.payload = searchText;
            searchApi.searchUsers(searchText, null, page, 30, friendsOnly ? 0 : 1, this, state);
        }
    }

    private void showEmptyResult(String keyword) {
        // The text view's compound drawables are cleared, and the keyword is HTML-escaped so that
        // any markup typed by the user is shown literally inside the coloured span.
        ImageUtils.setCompoundDrawables(mSearchEmptyText, null, null, null, null);
        mSearchEmptyText.setText(Html.fromHtml("没有找到与\"<font color=\"#508DC5\">" + TextUtils.htmlEncode(keyword)
                + "</font>\"相关的结果"));
    }

}
