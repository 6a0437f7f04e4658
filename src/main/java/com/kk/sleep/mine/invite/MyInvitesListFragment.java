/*
 * Loads the current account's invitations in pages of 30 into a pull-to-refresh list, and opens
 * the gallery of an invitee who is tapped. Each request carries request code 1638 and a
 * BaseBiz.State payload. The shared success handler reads that state back to choose between
 * replacing the list (INIT, REFRESH) and appending to it (LOADMORE). The invitations list is the
 * same object the adapter holds, so it is changed in place and followed by notifyDataSetChanged.
 * page supplies the start argument for load-more and retry requests, and the list view switches
 * between content, loading, error and no-network states through showState.
 */
package com.kk.sleep.mine.invite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.base.ui.BaseXListView;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.MyInvitation;
import com.kk.sleep.model.MyInvitation.MyInvitationItem;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyInvitesListFragment extends ShowLoadingTitleBarFragment implements AdapterView.OnItemClickListener,
        BaseXListView.OnIconClickListener, HttpRequestHelper.ResultCallback, XListView.XListViewListener {

    private static final String TAG = MyInvitesListFragment.class.getSimpleName();

    private BaseXListView listView;

    private MyInvitesAdapter adapter;

    private BalanceRequest invitesBiz;

    /**
     * Start value for the next load-more or retry request: 0 after a first page of fewer than 30
     * items, 1 after a full one, then one higher after each further full page that is appended.
     */
    private int page;

    /**
     * Created once and shared with the adapter. It is only cleared or appended to and never
     * reassigned, so the adapter always sees the current items.
     */
    private ArrayList<MyInvitationItem> invitations;

    private View headerView;

    public static Fragment newInstance() {
        MyInvitesListFragment fragment = new MyInvitesListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_list_my_invites, container, false);
        // Inflated with no parent because the list adds it as a header later, in findView.
        headerView = inflater.inflate(R.layout.fragment_list_my_invites_header, null, false);
        return contentView;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void findView(View contentView) {
        super.findView(contentView);
        listView = (BaseXListView) contentView.findViewById(R.id.my_invites_list);
        // Setup lives in findView, and the request at the end of it needs the list, adapter and
        // invitesBiz to exist first.
        invitesBiz = (BalanceRequest) getVolleyFactory().create(1);
        invitations = new ArrayList<MyInvitation.MyInvitationItem>();
        // The header is added before setAdapter because ListView on older Android releases rejects
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headerView);
        adapter = new MyInvitesAdapter(mActivity, invitations);
        listView.setAdapter(adapter);
        listView.setNoNetView(R.drawable.my_invite_empty_icon, "网络不给力\n点击屏幕刷新");
        listView.setErrorView(R.drawable.my_invite_empty_icon, "服务器暂时开小差\n请稍后重试");
        listView.setEmptyView(R.drawable.my_invite_empty_icon, "暂无数据");
        // Load-more stays off until a response brings a full page of 30 items.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnIconClickListener(this);
        // 1: loading state
        listView.showState(1);
        listView.setOnItemClickListener(this);
        requestInvites(0, 30, BaseBiz.State.INIT);
    }

    private void requestInvites(int start, int pageSize, BaseBiz.State state) {
        // onHttpSuccess and onHttpFail act only on this request code. The payload carries the
        // state so the response can be merged the right way.
        RequestState requestState = new RequestState(1638);
        requestState.payload = state;
        invitesBiz.getMyInvitations(this, requestState, SleepApplication.getInstance().getAccountId(), start, pageSize);
    }

    @Override
    public void setOnClickListener(View preView) {
        super.setOnClickListener(preView);
    }


    @Override
    public void onRefresh() {
        // Refresh always restarts from start 0 and replaces the list.
        requestInvites(0, 30, BaseBiz.State.REFRESH);
    }

    @Override
    public void onLoadMore() {
        // Passes the current page value as the start argument, so after one full first page this
        // requests start 1 with size 30.
        requestInvites(page, 30, BaseBiz.State.LOADMORE);
    }

    @Override
    public void onIconClick(View v, int resId) {
        listView.showState(1);
        // The retry shows the loading state again and sends an INIT request, so its result
        // replaces the list rather than being appended.
        requestInvites(page, 30, BaseBiz.State.INIT);
    }

    /**
     * A null list keeps the current items. Otherwise the items are replaced, and only a full page
     * turns load-more on: 30 items give page 1 with load-more on, while 12 give page 0 with it
     * off.
     */
    private void setInvitations(List<MyInvitationItem> myInvitationItems) {
        if (myInvitationItems != null) {
            invitations.clear();
            invitations.addAll(myInvitationItems);
        }

        if (myInvitationItems != null && myInvitationItems.size() >= 30) {
            page = 1;
            listView.setPullLoadEnable(true);
        } else {
            page = 0;
            listView.setPullLoadEnable(false);
        }

        if (invitations != null && invitations.size() == 0) {

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A full page of 30 adds one to page, for example from 1 to 2. A shorter or null page turns
     * load-more off and leaves page as it is.
     */
    private void appendInvitations(List<MyInvitationItem> myInvitationItems) {

        if (myInvitationItems != null) {
            invitations.addAll(myInvitationItems);
        }

        if (myInvitationItems != null && myInvitationItems.size() >= 30) {
            page++;
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }

        if (invitations != null && invitations.size() == 0) {

        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Replaces the items and resets page exactly as setInvitations does for a full or short page.
     */
    private void refreshInvitations(List<MyInvitationItem> myInvitationItems) {
        if (invitations != null) {
            invitations.clear();
            invitations.addAll(myInvitationItems);
        }

        if (myInvitationItems != null && myInvitationItems.size() >= 30) {
            page = 1;
            listView.setPullLoadEnable(true);
        } else {
            page = 0;
            listView.setPullLoadEnable(false);
        }


        if (invitations != null && invitations.size() == 0) {

        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHttpSuccess(Object responseInfo, RequestState requestState) {
        // The response is expected to be a JSON string. It goes to the handler together with the
        // state that was sent with it.
        handleInvitesResponse((String) responseInfo, requestState);
    }


    public void handleInvitesResponse(String response, RequestState requestState) {

        switch (requestState.requestCode) {
            case 1638:
                BaseBiz.State state = (BaseBiz.State) requestState.payload;
                // A parse failure is only logged, and execution goes on to the code after the
                // catch, so the pull-to-refresh still stops.
                try {
                    MyInvitation myExpiredPropResult = HttpRequestHelper.parseJson(response, MyInvitation.class);
                    // A response with no data leaves the current list untouched but still runs the
                    // UI updates below.
                    if (myExpiredPropResult != null && myExpiredPropResult.getData() != null) {
                        List<MyInvitationItem> items = myExpiredPropResult.getData();
                        updateInvitations(items, state);
                    }
                } catch (Exception e) {
                    LogUtils.log(TAG, "get prop history list failed e=" + e);
                }

                adapter.notifyDataSetChanged();

                // Runs after the data changes so the list shows either its content or its empty
                // view for the new item count.
                listView.refreshListVisibility();
                listView.setRefreshTime(TimeUtils.getCurrentDateTime());
                listView.stopRefresh();
                break;
            default:
                break;
        }
    }

    private void updateInvitations(List<MyInvitationItem> myInvitationItems, BaseBiz.State state) {
        switch (state) {
            case INIT:
                setInvitations(myInvitationItems);
                break;
            case REFRESH:
                refreshInvitations(myInvitationItems);
                break;
            case LOADMORE:
                appendInvitations(myInvitationItems);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpFail(int errorStatusCode, String errorResponse, RequestState requestState) {

        switch (requestState.requestCode) {
            case 1638:
                listView.stopRefresh();
                listView.stopLoadMore();
                LogUtils.log(TAG, "HTTP_GET_MY_EXPIRED_PROP failed errorCode=" + errorStatusCode);
                ErrorHandler.handleErrorCode(errorStatusCode);

                // When items are already shown, a failed request keeps them on screen instead of
                // replacing them with an error or no-network view.
                if (invitations != null && invitations.size() != 0)
                    return;
                // 4: error state for server-side failures, 3: no-network state otherwise
                switch (errorStatusCode) {
                    case 2:
                    case 4:
                    case 5:
                    case 500:
                        listView.showState(4);
                        break;
                    default:
                        // For example, 503 shows the error state and 404 shows the no-network
                        // state. Codes 2, 4, 5 and 500 are matched above, and 599 itself falls
                        // outside the open range, so it shows the no-network state.
                        if (errorStatusCode > 500 && errorStatusCode < 599) {
                            listView.showState(4);
                        } else {
                            listView.showState(3);
                        }
                        break;
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has a header, so position counts the header, and the item is read from the
        // list's own adapter rather than from the field. The header row yields no
        // MyInvitationItem, so taps on it return early.
        Object object = parent.getAdapter().getItem(position);

        if (object == null || !(object instanceof MyInvitationItem))
            return;

        final MyInvitationItem invite = (MyInvitationItem) object;
        Analytics.onEvent(mActivity, "V181_entermyinvite_clickenterpersonalhomepage");
        // Opens the gallery for the invitee's account id and type.
        ActivityNavigator.openGalleryByAccountAndType(mActivity, invite.getAccount_id(),
                invite.getType(), false);

    }

}
