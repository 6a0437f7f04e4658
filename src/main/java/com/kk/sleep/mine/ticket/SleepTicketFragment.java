/*
 * Loads a paged ticket contribution ranking for one room and account in 20-row requests through
 * the API service, and shows it. Three request codes route both replies and failures: 1 is the
 * first load, 2 a pull refresh, 3 a load-more. For codes 1 and 2, the first row of the reply fills
 * a separate header view and the remaining rows replace the list; code 3 appends rows and advances
 * pageIndex. The fragment must be built through newInstance because onCreate reads its arguments
 * bundle. headerView is inflated in onCreateView so that findView can bind its children.
 */
package com.kk.sleep.mine.ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseXListView;
import com.kk.sleep.base.ui.CommonTitleBarFragment;
import com.kk.sleep.http.api.ApiService;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.SleepTicket;
import com.kk.sleep.model.SleepTicket.SleepTicketBean.TicketBean;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.NameLevelView;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Ticket contribution ranking; the top contributor is shown in the header.
 */
public class SleepTicketFragment extends CommonTitleBarFragment implements
        AdapterView.OnItemClickListener, HttpRequestHelper.ResultCallback, XListView.XListViewListener {

    private BaseXListView listView;
    /**
     * Backing list shared with TicketAdapter; the top entry is not in it, so index 0 here is rank
     * 2.
     */
    private List<SleepTicket.SleepTicketBean.TicketBean> tickets;
    private TicketAdapter ticketAdapter;
    private ApiService ticketApi;
    private View headerView;
    private TextView headerAllCountTv, headerCountTv;
    private RoundedImageView headerAvatarIv;
    private NameLevelView levelView;
    private RelativeLayout headerUserInfo;
    /**
     * Copied from the arguments in onCreate. isMine 1 hides the title bar, isMine 0 sets a title,
     * and the value also picks one of the two empty-view messages.
     */
    private int roomId, isMine, accountId;
    /**
     * Next page for load-more; set to 1 after a first page that has rows, and incremented after
     * each successful append.
     */
    private int pageIndex = 0;
    /**
     * Total ticket count from the last first-page reply; showFirstPage sets it before bindHeader
     * reads it.
     */
    private String totalTickets;

    /**
     * Stores the three values as fragment arguments, which the framework keeps when it recreates
     * the fragment.
     */
    public static SleepTicketFragment newInstance(int roomId, int isMine, int accountId) {
        SleepTicketFragment fragment = new SleepTicketFragment();
        Bundle args = new Bundle();
        args.putInt("roomId", roomId);
        args.putInt("isMine", isMine);
        args.putInt("account_id", accountId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getArguments().getInt("roomId");
        isMine = getArguments().getInt("isMine");
        accountId = getArguments().getInt("account_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The header is inflated without a parent so it can be added later with addHeaderView;
        // only the fragment's own layout is returned as its root.
        headerView = inflater.inflate(R.layout.sleep_ticekt_header, null);
        return inflater.inflate(R.layout.sleep_ticket_fragment, container,
                false);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        if (isMine == 1) {
            view.findViewById(R.id.common_title_bar).setVisibility(View.GONE);
        }
        listView = (BaseXListView) view.findViewById(R.id.sleep_ticket_list);
        if (isMine == 0) {
            listView.setEmptyView(null, "还没有人给你送礼，快去直播吧");
        } else {
            listView.setEmptyView(null, "还没有收到任何礼物，快给Ta送礼吧");
        }

        headerAllCountTv = (TextView) headerView.findViewById(R.id.ticket_header_all_count_tv);
        headerCountTv = (TextView) headerView.findViewById(R.id.ticket_header_count_tv);
        headerAvatarIv = (RoundedImageView) headerView.findViewById(R.id.ticket_header_header_iv);
        levelView = (NameLevelView) headerView.findViewById(R.id.level);
        headerUserInfo = (RelativeLayout) headerView.findViewById(R.id.ticket_header_userinfo_rl);
    }

    @Override
    protected void initData() {
        super.initData();
        ticketApi = (ApiService) getVolleyFactory().create(14);
        if (isMine == 0) {
            setTitleContent("哄票贡献榜");
        }
        tickets = new ArrayList<SleepTicket.SleepTicketBean.TicketBean>();
        // The adapter shares the tickets list, so clear or addAll followed by notifyDataSetChanged
        // updates the rows.
        ticketAdapter = new TicketAdapter(mActivity, tickets, R.layout.sleep_ticket_item);

        listView.setXListViewListener(this);
        listView.setAdapter(ticketAdapter);
        listView.showState(1);
        // Pull refresh is on, and load-more stays off until a first page fills enough rows.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        // Adding the header shifts list positions by getHeaderViewsCount, which onItemClick
        // subtracts.
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(this);
        requestFirstPage();
        if (isMine == 0) {
            listView.setEmptyView(null, "还没有人给你送礼，快去直播吧");
        } else {
            listView.setEmptyView(null, "还没有收到任何礼物，快给Ta送礼吧");
        }
    }

    private void requestFirstPage() {
        pageIndex = 0;
        // First load and refresh request the same page 0 of 20 rows and differ only in request
        // code, so their replies and failures are handled differently.
        ticketApi.getLiveTicketList(roomId, 0, 20, accountId, this,
                new RequestState(1));
    }

    private void refreshTickets() {
        ticketApi.getLiveTicketList(roomId, 0, 20, accountId, this,
                new RequestState(2));
    }

    private void loadMoreTickets() {
        // Uses pageIndex, which is 1 after the first page, so the first load-more asks for page 1.
        ticketApi.getLiveTicketList(roomId, pageIndex, 20, accountId, this,
                new RequestState(3));
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(this);
        setOnClickListenerSingle(headerUserInfo);
        // The list's retry icon restarts from the first page, showing the same state as the
        // initial load.
        listView.setOnIconClickListener(new BaseXListView.OnIconClickListener() {
            @Override
            public void onIconClick(View v, int flag) {
                listView.showState(1);
                requestFirstPage();
            }
        });
    }

    @Override
    public void onHttpSuccess(Object result, RequestState state) {
        // The result is cast to String; handleResponse parses the JSON according to the request
        // code.
        handleResponse((String) result, state);
    }

    @Override
    public void onHttpFail(int code, String msg, RequestState state) {
        // For code 1 nothing is shown yet, so the list shows an error for the code. Codes 2 and 3
        // keep the current rows, stop their spinner and show the message.
        switch (state.requestCode) {
        case 1:
            listView.showErrorForCode(code);
            break;
        case 2:
            listView.stopRefresh();
            ErrorHandler.showError(code, msg);
            break;
        case 3:
            listView.stopLoadMore();
            ErrorHandler.showError(code, msg);
            break;
        default:
            break;
        }
    }

    public void handleResponse(String response, RequestState state) {
        switch (state.requestCode) {
        case 1:
        case 2:
            // Both codes clear any state overlay before the page is shown.
            listView.hideAllStates();
            showFirstPage(JsonUtils.parseJson(response, SleepTicket.class));
            break;
        case 3:
            appendPage(JsonUtils.parseJson(response, SleepTicket.class));
            break;
        default:
            break;
        }

    }

    private void showFirstPage(SleepTicket response) {
        // The refresh spinner is stopped on every first-page reply, including the initial load.
        listView.stopRefresh();
        listView.setRefreshTime(TimeUtils.getCurrentDateTime());

        // A null reply, a non-zero code or missing data shows state 4 and leaves the current rows
        // as they are.
        if (response != null && response.getCode() == 0 && response.getData() != null) {
            List<SleepTicket.SleepTicketBean.TicketBean> list = response.getData().getObject();
            totalTickets = response.getData().getTicket();
            // The list is cleared before the row check, so a reply with no rows empties it.
            tickets.clear();
            if (list != null && !list.isEmpty()) {
                // the first entry goes to the header, the rest to the list
                bindHeader(list.get(0));
                // remove(0) changes the parsed list itself, so list.size() below counts only the
                // rows after the header entry.
                list.remove(0);
                tickets.addAll(list);
                ticketAdapter.notifyDataSetChanged();
                listView.showList();
                // A full page of 20 leaves 19 once the header takes one: 20 returned gives 19 rows
                // and enables load-more, while 12 returned gives 11 and disables it.
                if (list != null && list.size() >= 19) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                pageIndex = 1;
            } else {
                // No rows: the header user is hidden and the emptied list is redrawn.
                headerUserInfo.setVisibility(View.GONE);
                ticketAdapter.notifyDataSetChanged();
                listView.refreshListVisibility();
            }
        } else {
            listView.showState(4);
        }
    }

    private void appendPage(SleepTicket response) {
        listView.stopLoadMore();
        // A failed reply only stops the load-more spinner; pageIndex is not changed, so the next
        // load-more asks for the same page.
        if (response != null && response.getCode() == 0) {
            if (response.getData() != null) {
                List<SleepTicket.SleepTicketBean.TicketBean> list = response.getData().getObject();
                if (list != null) {
                    tickets.addAll(list);
                }
                ticketAdapter.notifyDataSetChanged();
                // Appended pages have no header row, so the full-page threshold here is 20 rather
                // than 19.
                if (list != null && list.size() >= 20) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                // pageIndex advances even when the returned list is null or empty.
                pageIndex++;
            }
        }
    }

    private void bindHeader(TicketBean object) {
        if (object != null) {
            // The bean is kept as the tag so that OnClickSingle can open this contributor's
            // gallery.
            headerUserInfo.setTag(object);
            headerUserInfo.setVisibility(View.VISIBLE);
            headerAllCountTv.setText(totalTickets + "哄票");
            headerCountTv.setText("贡献" + object.getValue() + "哄票");
            levelView.bindData(object.getNickname(), object.getGender(), object.getGrade(), Integer.valueOf(object.getAccount_id()),object.getAccount_type());
            ImageLoader.getInstance().displayImage(object.getImage_url(), headerAvatarIv, DisplayImageOptionsHolder.getAvatarByGender(object.getGender()));
        }
    }

    @Override
    public void onRefresh() {
        refreshTickets();
    }

    @Override
    public void onLoadMore() {
        loadMoreTickets();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Subtracting the header count maps the first row below the header to index 0. A click on
        // the header gives an index below 0 and is ignored here, because OnClickSingle handles the
        // header.
        int index = position - listView.getHeaderViewsCount();
        if (index >= 0 && index < tickets.size()) {
            TicketBean ticket = tickets.get(index);
            ActivityNavigator.openGalleryByAccountAndType(mActivity, Integer.valueOf(ticket.getAccount_id()), ticket.getAccount_type(), false);
        }
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        switch (v.getId()) {
        case R.id.ticket_header_userinfo_rl:
            // Reads the bean that bindHeader stored as the tag.
            TicketBean ticket = (TicketBean) headerUserInfo.getTag();
            ActivityNavigator.openGalleryByAccountAndType(mActivity, Integer.valueOf(ticket.getAccount_id()), ticket.getAccount_type(), false);
            break;
        default:
            break;
        }
    }
}
