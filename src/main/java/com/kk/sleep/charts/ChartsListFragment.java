/*
 * Base for the ranking list pages. It builds a list whose header shows the user's own rank, and
 * leaves fetching to loadData and rows to createAdapter. Loading waits until the page is both
 * created and visible: setUserVisibleHint and onActivityCreated each call loadData when firstShow
 * is true and the page is visible, then clear firstShow. The list view supplies no-network, error
 * and empty states, and their retry icons reload. Tapping a rank image or a row opens that user's
 * gallery.
 */
package com.kk.sleep.charts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.base.ui.BaseOnClickFragment;
import com.kk.sleep.base.ui.BaseXListView;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.http.api.FetchRequests;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.mine.invite.InvitesActivity;
import com.kk.sleep.model.ChartsItem;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartsListFragment extends BaseOnClickFragment implements ItemClickListener, XListView.XListViewListener {
    protected View headerView;
    private View footerView;
    protected BaseXListView listView;
    protected BaseListAdapter adapter;
    protected RequestFactory requestFactory = new RequestFactory(this);
    protected FetchRequests requester;

    protected List<ChartsItem> items;
    private boolean visibleToUser;
    /**
     * Passed to createAdapter in initData. A subclass can change it before initData runs.
     */
    protected boolean needRefresh = true;
    /**
     * Stays true until the first visibility-driven load. onCreate and onCreateView set it back to
     * true, so a recreated page loads again.
     */
    protected boolean firstShow;

    protected boolean privacyMode;
    //自己的
    protected CircleImageView myAvatar;
    protected TextView myName;
    protected TextView myRank;
    protected ChartsItem myItem;
    protected TextView headerText;
    protected LinearLayout myInfoLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestFactory = new RequestFactory(this);
        firstShow = true;
        // The object returned by create(7) is cast to FetchRequests and kept in a protected field
        // for subclasses.
        requester = (FetchRequests) requestFactory.create(7);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a visible hint that arrived before an activity existed. setUserVisibleHint
        // skipped loading then because getActivity() was null, so the load happens here instead.
        if(firstShow && visibleToUser){
            loadData();
            firstShow = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    protected abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset because the view can be destroyed and recreated while the fragment lives, and
        // initData then rebuilds the list empty.
        firstShow = true;
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        // Inflated without a parent. It becomes part of the list only when initData passes it to
        // addHeaderView.
        headerView = inflater.inflate(R.layout.head_charts_list, null);
        // The invite footer exists only for ChartsLovelyNowFragment while the app mode is
        // "mode_sleep". Elsewhere footerView stays null, and initData and setListener skip it.
        if(this instanceof  ChartsLovelyNowFragment && "mode_sleep".equals(SleepApplication.getInstance().getMode())){
            footerView = inflater.inflate(R.layout.footer_charts_list_for_invite, null);
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still pending from this fragment's request factory.
        requestFactory.cancelAll();
    }

    @Override
    protected void findView(View parent) {
        listView = (BaseXListView) parent.findViewById(R.id.charts_list);
        headerText = (TextView) headerView.findViewById(R.id.charts_header_tv);
        myAvatar = (CircleImageView) headerView.findViewById(R.id.charts_my_iv);
        myName = (TextView) headerView.findViewById(R.id.charts_my_name);
        myRank = (TextView) headerView.findViewById(R.id.charts_my_pos);
        myInfoLayout = (LinearLayout) headerView.findViewById(R.id.charts_my_ll);
    }

    @Override
    protected void initData() {
        // Guests count as privacy mode, in which bindMyRank leaves the header's own-rank views
        // untouched.
        privacyMode = SleepApplication.getInstance().isGuest();
        items = new ArrayList<ChartsItem>();
        // createAdapter receives the same list object kept in items, so rows come from changes
        // that subclasses make to items.
        adapter = (BaseListAdapter) createAdapter(items, needRefresh);
        adapter.setItemClickListener(this);
        listView.addHeaderView(headerView);
        if (footerView != null) {
            listView.addFooterView(footerView);
        }
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapter);
        listView.setNoNetView(null, "网络不给力\n点击屏幕刷新");
        listView.setErrorView(null, "服务器暂时开小差\n请稍后重试");
        listView.setEmptyView(R.drawable.no_ranking_icon, "暂无数据");
        // The list shows state 1 before any data arrives. The retry path below sets the same state
        // just before reloading.
        listView.showState(1);
    }

    protected abstract BaseAdapter createAdapter(List<ChartsItem> items, boolean needRefresh);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser =isVisibleToUser;
        LogUtils.log("dev11","setUserVisibleHint  " + this.getClass().getName()+" isVisibleToUser"+isVisibleToUser+"    mIsFirstShow  "+firstShow);
        // Loads only the first time the page becomes visible with an attached activity. Later
        // visibility changes keep the list that is already loaded.
        if (isVisibleToUser) {
            if(firstShow && getActivity() != null && requestFactory != null){
                loadData();
                firstShow = false;
            }
        }
    }


    /**
     * myRankItem must be non-null unless in privacy mode. The rank is shown as a plain number.
     */
    protected void bindMyRank(ChartsItem myRankItem) {
        if (!privacyMode) {
            myItem =myRankItem;
            ImageUtils.loadAvatar(myAvatar, myRankItem.getLogo_thumb_image_addr(), myRankItem.getGender());
            myName.setText(myRankItem.getNickname());
            myRank.setText(String.valueOf(myRankItem.getPos()));
        }
    }

    @Override
    protected void setListener() {
        listView.setXListViewListener(this);
        listView.setOnIconClickListener(new BaseXListView.OnIconClickListener() {
            @Override
            public void onIconClick(View v, int flag) {
                // Flags 2, 3 and 4 retry: the list returns to state 1 and loadData runs again.
                // Other flags are ignored.
                switch (flag) {
                    case 2:
                    case 3:
                    case 4:
                        listView.showState(1);
                        loadData();
                        break;
                }
            }
        });

        // footerView is non-null only under the condition checked in onCreateView, so only that
        // page gets the invite click.
        if (footerView != null) {
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.onEvent(mActivity, "V181_glamourrealtimelist_clickinvitesleepenter");
                    ActivityNavigator.openActivity(mActivity, InvitesActivity.class,false);
                }
            });
        }
    }

    /**
     * The three top-rank images and ordinary rows all open a gallery using the account id and type
     * of the ChartsItem passed as data. data must be a ChartsItem, or the cast throws.
     */
    @Override
    public void onItemClick(View v, Object data) {
        switch (v.getId()) {
            case R.id.charts_first_rank_iv:
            case R.id.charts_two_rank_iv:
            case R.id.charts_three_rank_iv:
            case R.id.charts_item_ll:
                ActivityNavigator.openGalleryByAccountAndType(mActivity, ((ChartsItem) data).getAccount_id(), ((ChartsItem) data).getType(), false);
                break;
        }
    }
}
