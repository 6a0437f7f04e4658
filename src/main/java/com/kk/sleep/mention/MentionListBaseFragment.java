/*
 * Loads one account's follow or fans list page by page from the server and shows it in a
 * pull-to-refresh list. A subclass picks which list through getListType and whether to keep only
 * type-1 entries through isOnlySleeper. Every load goes through loadData with the current page and
 * a state of INIT, REFRESH or LOADMORE. The state travels in the request payload back to
 * handleResponse, which replaces the list on INIT or REFRESH and appends to it on LOADMORE. The
 * page counter is shared state: refresh resets it to 0, load-more increments it, and a failed
 * load-more undoes the increment. Tapping an entry passes it to the host activity when that
 * activity implements OnMentionSelectListener.
 */
package com.kk.sleep.mention;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.base.ui.BaseOnClickFragment;
import com.kk.sleep.base.ui.BaseXListView;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.MentionResponse;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

public abstract class MentionListBaseFragment extends BaseOnClickFragment implements AdapterView.OnItemClickListener, HttpRequestHelper.ResultCallback, XListView.XListViewListener {

    @BindView(R.id.mention_list)
    BaseXListView mListView;

    private OnMentionSelectListener selectionListener;
    private RequestFactory requestHelper = new RequestFactory(this);
    protected MentionAdapter adapter;
    private int accountId;
    private int page;
    protected boolean created;

    private BalanceRequest mentionApi;

    protected List<MentionResponse.MentionInfo> mentionInfos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mention_list, container, false);
    }

    @Override
    protected void initData() {
        mentionApi = (BalanceRequest) requestHelper.create(1);
        // The account whose lists are fetched is read from preferences under the key as written,
        // and both requests use it.
        accountId = PreferenceUtils.getInt(getContext(), "acount_id");

        // The adapter wraps this same list object, so later code must clear and fill it in place
        // rather than replace it.
        mentionInfos = new ArrayList<>();
        adapter = new MentionAdapter(getContext(), mentionInfos);

        mListView.setPullLoadEnable(true);
        mListView.setAdapter(adapter);
        mListView.setNoNetView(null, "\u7f51\u7edc\u4e0d\u7ed9\u529b\n\u70b9\u51fb\u5c4f\u5e55\u5237\u65b0");
        mListView.setErrorView(null, "\u670d\u52a1\u5668\u6682\u65f6\u5f00\u5c0f\u5dee\n\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        mListView.setEmptyView(R.drawable.no_ranking_icon, "\u8fd9\u91cc\u7a7a\u7a7a\u54d2~");//setting empty view
        mListView.showState(1);

        loadData(BaseBiz.State.INIT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        requestHelper.cancelAll();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getActivity() instanceof OnMentionSelectListener) {
            selectionListener = (OnMentionSelectListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        selectionListener = null;
    }

    @Override
    protected void setListener() {
        adapter.setClickListener(new MentionAdapter.OnAccountClickListener() {
            @Override
            public void onAccountClick(int accountId) {
                ActivityNavigator.openGalleryByAccount(getActivity(), accountId, false);
            }
        });

        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
        mListView.setOnIconClickListener(new BaseXListView.OnIconClickListener() {
            @Override
            public void onIconClick(View view, int state) {
                // States 2, 3 and 4 restart from page 0 as a refresh; any other state is ignored.
                switch (state) {
                    case 2:
                    case 3:
                    case 4:
                        page = 0;
                        mListView.showState(1);
                        loadData(BaseBiz.State.REFRESH);
                        break;
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MentionResponse.MentionInfo mentionInfo = (MentionResponse.MentionInfo) parent.getAdapter().getItem(position);
        // The entry is handed on as the selected user only when the host implements
        // OnMentionSelectListener; otherwise the tap does nothing.
        if (selectionListener != null) {
            selectionListener.onMentionSelected(mentionInfo);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 0 and re-enables load-more, which an earlier short page may
        // have switched off.
        page = 0;
        loadData(BaseBiz.State.REFRESH);
        mListView.setPullLoadEnable(true);
    }

    @Override
    public void onLoadMore() {
        // The page moves forward before the request is sent. For example, page 1 becomes 2; if
        // that load fails, onHttpFail drops it back to 1, so the next load-more asks for page 2
        // again.
        page++;
        loadData(BaseBiz.State.LOADMORE);
    }

    @Override
    public void onHttpSuccess(Object resultObj, RequestState requestState) {
        handleResponse((String) resultObj, requestState);
    }

    public void handleResponse(String resultObj, RequestState requestState) {
        switch (requestState.requestCode) {
            // Code 1 is the fans request and code 2 the follow request. Both return the same
            // response shape and are handled alike.
            case 1:
            case 2:
                MentionResponse res = JsonUtils.fromJson(resultObj, MentionResponse.class);
                // The size is taken before filtering so the end-of-list check uses the server's
                // count. A full page of 30 rows with only 5 of type 1 still leaves load-more on.
                int rawSize = res.getData().size();
                filterByType(res, isOnlySleeper());

                BaseBiz.State state = (BaseBiz.State) requestState.payload;
                switch (state) {
                    case INIT:
                    case REFRESH:
                        // Fewer than 30 rows, the page size requested, means there is no further
                        // page, so load-more is switched off.
                        if (rawSize < 30) {
                            mListView.setPullLoadEnable(false);
                        }

                        mentionInfos.clear();
                        mentionInfos.addAll(res.getData());

                        mListView.stopRefresh();
                        mListView.setRefreshTime(TimeUtils.getCurrentDateTime());
                        break;
                    case LOADMORE:
                        mListView.stopLoadMore();

                        // An empty page ends paging. A short but non-empty page is appended, and
                        // load-more stays on until a later page comes back empty.
                        if (rawSize == 0) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mentionInfos.addAll(res.getData());
                        }

                        break;
                }

                adapter.notifyDataSetChanged();

                mListView.refreshListVisibility();
                break;
        }
    }

    @Override
    public void onHttpFail(int code, String msg, RequestState requestState) {
        switch (requestState.requestCode) {
            case 1:
            case 2:
                // A failed load-more steps the page back to undo the increment in onLoadMore. A
                // failed init or refresh leaves the page at 0.
                if (requestState.payload == BaseBiz.State.LOADMORE) {
                    page--;
                }
                mListView.showErrorForCode(code);
                break;
        }
    }

    private void loadData(BaseBiz.State state) {
        // List types other than 100 and 101 send no request.
        switch (getListType()) {
            case 100:
                requestFollow(page, state);
                break;
            case 101:
                requestFans(page, state);
                break;
        }
    }

    /**
     * 获取数据类型
     *
     * @return 100-关注列表 101-粉丝列表
     */
    protected abstract int getListType();
    protected abstract boolean isOnlySleeper();

    private void requestFans(int page, BaseBiz.State state) {
        RequestState requestState = new RequestState(1);
        requestState.payload = state;

        // Asks for 30 entries per page, and handleResponse relies on this number to detect the
        // last page.
        mentionApi.getDbFansList(accountId, page, 30, this, requestState);
    }

    private void requestFollow(int page, BaseBiz.State state) {
        RequestState requestState = new RequestState(2);
        requestState.payload = state;

        mentionApi.getAttentionList(accountId, page, 30, this, requestState);
    }

    /**
     * Only when the flag is set, replaces the response's data with its type-1 entries in their
     * original order. An empty list or an unset flag leaves the response unchanged.
     */
    private void filterByType(MentionResponse response, boolean onlySleeper) {
        if (onlySleeper) {
            List<MentionResponse.MentionInfo> originData = response.getData();
            if (!originData.isEmpty()) {
                List<MentionResponse.MentionInfo> targetData = new ArrayList<>();
                for (MentionResponse.MentionInfo info : originData) {
                    if (info.getType() == 1) {
                        targetData.add(info);
                    }
                }

                response.setData(targetData);
            }
        }
    }
}
