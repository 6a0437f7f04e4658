/*
 * Searches groups by a typed keyword, lists matches page by page and opens a group's detail on
 * tap. Pressing Enter resets the page and calls search with code 769, and pulling for more raises
 * the page and calls it with code 770. search sends the trimmed key, the page and a size of 30,
 * and puts the key in RequestState.payload. handleResponse replaces the results for 769 and
 * appends for 770, and onHttpFail undoes the page raise. The factions list is shared with the
 * adapter, so its changes show after notifyDataSetChanged.
 */
package com.kk.sleep.group.ui;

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
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.group.adapter.GroupListAdapter;
import com.kk.sleep.group.entity.GroupListResponse;
import com.kk.sleep.http.api.SearchRequestApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.view.ClearEditText;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchFragment extends ShowLoadingTitleBarFragment
        implements AdapterView.OnItemClickListener,
        HttpRequestHelper.ResultCallback<String>,
        XListView.XListViewListener {
    private SearchRequestApi groupApi;

    @BindView(R.id.search_list) XListView mSearchList;
    @BindView(R.id.search_empty_text) TextView mSearchEmptyText;
    @BindView(R.id.search_empty_view) RelativeLayout mSearchEmptyView;
    @BindView(R.id.search_et) ClearEditText mSearchEt;
    @BindView(R.id.search_tv) TextView mSearchTv;

    private GroupListAdapter adapter;

    /**
     * Created once in initData and only changed in place with clear and addAll, so the adapter
     * keeps seeing the same list.
     */
    private List<GroupListResponse.DataBean.FactionsBean> factions;

    /**
     * Zero-based page of the current search; reset on Enter, raised before each load-more, lowered
     * again when a load-more fails.
     */
    private int page;

    @Override
    public void onHttpSuccess(String data, RequestState requestState) {
        handleResponse(data, requestState);
    }

    public static GroupSearchFragment newInstance() {
        return new GroupSearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mention_search, container, false);
        return view;
    }

    @Override
    protected void initData() {
        groupApi = (SearchRequestApi) getVolleyFactory().create(19);
        factions = new ArrayList<>();
        adapter = new GroupListAdapter(getContext(), factions);
        // Pull-to-refresh is off here; results come from Enter and from load-more.
        mSearchList.setPullRefreshEnable(false);
        mSearchList.setPullLoadEnable(true);
        mSearchList.setAdapter(adapter);
        // The list shows this view while the adapter has no rows; showEmptyResult fills its text.
        mSearchList.setEmptyView(mSearchEmptyView);

        mSearchEt.setHint(SleepApplication.getInstance().getString(R.string.group_list_search_hint));
    }

    @Override
    protected void setListener() {
        setOnClickListenerSingle(mSearchTv);
        mSearchList.setOnItemClickListener(this);
        mSearchList.setXListViewListener(this);

        mSearchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key release only, so one Enter press starts one search instead of one
                // each for down and up.
                if ((event.getAction() == KeyEvent.ACTION_UP)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    page = 0;
                    // A new search turns load-more back on, since an earlier short or empty page
                    // may have switched it off.
                    mSearchList.setPullLoadEnable(true);
                    search(769);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void OnClickSingle(View view) {
        super.OnClickSingle(view);
        switch (view.getId()) {
            case R.id.search_tv:
                CharSequence text = ((TextView) view).getText();
                // The button acts only while its text equals "取消"; the field is then cleared
                // before clickLeftBtn runs.
                if ("取消".equals(text.toString())) {
                    mSearchEt.setText("");
                    clickLeftBtn();
                }
                break;
        }
    }

    public void handleResponse(String data, RequestState requestState) {
        // Both request codes read data and factions before the switch, so the reply must parse
        // with both present.
        GroupListResponse response = JsonUtils.parseJson(data, GroupListResponse.class);
        List<GroupListResponse.DataBean.FactionsBean> groups = response.getData().getFactions();
        switch (requestState.requestCode) {
            case 769:
                // An empty first page turns paging off and puts the searched key into the empty
                // message; the list is still cleared below, so older results go.
                if (groups.isEmpty()) {
                    mSearchList.setPullLoadEnable(false);
                    showEmptyResult((String) requestState.payload);
                }
                // With a page size of 30, a first page of 30 keeps load-more on, while 12 turns it
                // off.
                if (groups.size() < 30) {
                    mSearchList.setPullLoadEnable(false);
                }
                this.factions.clear();
                this.factions.addAll(groups);
                adapter.notifyDataSetChanged();
                hideLoading();
                break;
            case 770:
                // Only an empty page ends paging here, so after a short but non-empty page one
                // more pull is still allowed.
                if (groups.isEmpty()) {
                    mSearchList.setPullLoadEnable(false);
                }
                factions.addAll(groups);
                adapter.notifyDataSetChanged();
                mSearchList.stopLoadMore();
                break;
        }
    }

    @Override
    public void onHttpFail(int errorNo, String strMsg,
                           RequestState requestState) {
        hideLoading();
        switch (requestState.requestCode) {
            case 769:
            case 770:
                // Only load-more moved the page forward, so only it steps back: page 2 became 3 on
                // the pull, and the failure brings it back to 2.
                if (requestState.requestCode == 770) {
                    page--;
                    mSearchList.stopLoadMore();
                }
                hideLoading();
                ErrorHandler.showError(errorNo, strMsg);
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        page++;
        search(770);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        GroupListResponse.DataBean.FactionsBean group = (GroupListResponse.DataBean.FactionsBean) parent.getAdapter().getItem(position);
        ActivityNavigator.openGroupDetail(getActivity(), group.getFaction_id(), false);
    }

    /**
     * A blank or whitespace-only key sends no request and shows no loading dialog.
     */
    private void search(int requestCode) {
        String searchKey = mSearchEt.getText().toString().trim();
        if (!TextUtils.isEmpty(searchKey)) {
            // 加载框
            if (requestCode == 769) {
                showLoading("查找中", true);
            }
            adapter.setKeyword(searchKey);
            RequestState state = new RequestState(requestCode);
            // The key travels with the request, so the empty-result message names the key that was
            // searched even if the field has changed since.
            state.payload = searchKey;
            groupApi.requestFactionSearch(searchKey, page, 30, this, state);
        }
    }

    /**
     * Clears all compound drawables from the text view, then shows the keyword inside a coloured
     * span parsed by Html.fromHtml.
     */
    private void showEmptyResult(String keyword) {
        ImageUtils.setCompoundDrawables(mSearchEmptyText, null, null, null, null);
        mSearchEmptyText.setText(Html.fromHtml("没有找到与\"<font color=\"#508DC5\">" + keyword + "</font>\"相关的结果"));
    }
}
