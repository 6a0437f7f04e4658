/*
 * Shows online users one batch at a time; pulling down or tapping the footer asks for a new batch
 * that replaces the list. initData configures the list header and footer and requests the first
 * batch if the fragment is already visible, and setUserVisibleHint does the same when it becomes
 * visible later; loadedOnce limits this to one automatic request. Every request uses code 1 with a
 * BaseBiz.State payload. handleResult parses the reply and showItems replaces items, while
 * failures and empty batches put an error or empty tip in emptyView.
 */
package com.kk.sleep.sheepring.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.OnlineUserItem;
import com.kk.sleep.sheepring.adapter.OnlineUserAdapter;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class OnlineUserFragment extends ShowLoadingTitleBarFragment implements AdapterView.OnItemClickListener, ItemClickListener, HttpRequestHelper.ResultCallback, XListView.XListViewListener {

	private BalanceRequest userApi;
	private List<OnlineUserItem> items;
	private OnlineUserAdapter adapter;
	private XListView listView;
	private View emptyView;
	private TextView tipText;
	private ImageView tipImage;
	private View loadingView;
	
	/**
	 * Set once the automatic first request has been sent, so a later initData or visibility change
	 * does not send it again.
	 */
	private boolean loadedOnce;
	
	private String emptyText;
	private TextView footerHintView;

	@Override
	public void onHttpSuccess(Object data, RequestState state) {
		handleResult((String)data, state);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_online_users, null);
	}

	@Override
	protected void findView(View view) {
		super.findView(view);
		listView = (XListView) view.findViewById(R.id.lv_online);
		emptyView = view.findViewById(R.id.online_tip_layout);
		tipText = (TextView) view.findViewById(R.id.tip_textview);
		loadingView = view.findViewById(R.id.loading_layout);
		tipImage = (ImageView) view.findViewById(R.id.tip_imageview);
		
	}

	@Override
	protected void initData() {
		super.initData();
		listView.setPullRefreshEnable(true);
		// Load more stays off; the footer works through setFootViewClickEnable, toggled in
		// showItems.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.getXListViewHeader().setHintReady("释放立即刷新换一批");
		listView.getXListViewHeader().setTimeVisiable(View.GONE);
		
		
		listView.getXListViewFooter().setHintNormal("换一批");
		footerHintView = listView.getXListViewFooter().getmHintView();
		footerHintView.setCompoundDrawablePadding(ScreenUtils.dip2px(mActivity, 20.0F));
		ImageUtils.setCompoundDrawables(footerHintView, R.drawable.online_change_icon, null, null, null);
		
		listView.setEmptyView(emptyView);
		// Hidden at first so the tip is not shown before the first reply.
		emptyView.setVisibility(View.INVISIBLE);
		// Created here; setUserVisibleHint checks it for null because it can run before initData.
		userApi = (BalanceRequest) getVolleyFactory().create(1);
		
		emptyText = SleepApplication.getInstance().getResources().getString(R.string.str_no_online_userer);
		// Covers the case where the fragment is already visible when its views are set up.
		if(getUserVisibleHint()&&!loadedOnce){
			loadingView.setVisibility(View.VISIBLE);
			requestUsers(BaseBiz.State.INIT, "");
			loadedOnce = true;
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		setOnClickListenerSingle(emptyView);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void OnClickSingle(View v) {
		super.OnClickSingle(v);
		switch (v.getId()) {
		// Tapping the tip hides it and retries the first request.
		case R.id.online_tip_layout:
			emptyView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			requestUsers(BaseBiz.State.INIT, "");
			break;

		default:
			break;
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser&&!loadedOnce&&userApi != null){
			loadingView.setVisibility(View.VISIBLE);
			requestUsers(BaseBiz.State.INIT, "");
			loadedOnce = true;
		}
	}
	
	@Override
	public void OnClicked(View view) {
		super.OnClicked(view);
		
	}

	@Override
	public void onRefresh() {
		Analytics.onEvent(mActivity, "V110_sleephome_onlineuser_refresh");
		// Refresh sends the same request as the first load, with an empty cursor.
		requestUsers(BaseBiz.State.INIT, "");
	}

	@Override
	public void onLoadMore() {
		// Also sends an empty cursor. showItems replaces the items with each reply, so the footer
		// shows a new batch rather than appending.
		requestUsers(BaseBiz.State.LOADMORE, "");
	}

	public void handleResult(String data, RequestState state) {
		switch (state.requestCode) {			
		case 1://在线用户请求
			BaseBiz.State requestState = (BaseBiz.State)state.payload;
			OnlineUserItem.OnlineUserModel onlineModel = HttpRequestHelper.parseJson(data, OnlineUserItem.OnlineUserModel.class);
			// A null parse result leaves the list unchanged.
			if(onlineModel != null){				
				// 200 is only the code given to showError when the batch is empty; lines after
				// that call then replace its image and text with the empty-state ones.
				showItems(onlineModel.data, 200, requestState);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpFail(int error, String msg, RequestState state) {
		int requestCode = state.requestCode;
		loadingView.setVisibility(View.GONE);
		switch (requestCode) {		
		case 1://在线用户请求
			showError(error, (BaseBiz.State)state.payload);
			break;
		default:
			break;
		}
	}
	

	/**
	 * Stops both list indicators and hides the loading view whatever the request type. A non-empty
	 * batch replaces items; an empty one clears them, logs an event and shows the empty tip.
	 */
	private void showItems(List<OnlineUserItem> ls, int errorCode, BaseBiz.State requstState) {

		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setRefreshTime(TimeUtils.getCurrentDateTime());
		loadingView.setVisibility(View.GONE);

		if(adapter == null) {
			initAdapter();
		}

		if(ls != null && ls.size() > 0) {
			items.clear();
			items.addAll(ls);
		}else{			
			Analytics.onEvent(mActivity, "V110_sleephome_onlineuser_empty");
			items.clear();
		}

		if(items.size() == 0) {
			showError(errorCode, requstState);
			tipImage.setImageResource(R.drawable.online_empty_icon);
			setTipText(emptyText);
		}

		// The footer is clickable only when the batch holds at least 30 users.
		if(items.size() >= 30) {
			listView.setFootViewClickEnable(true);
		}else{
			listView.setFootViewClickEnable(false);
		}

		adapter.notifyDataSetChanged();

	}

	/**
	 * Sets the tip to the error image and the message for errorCode, and keeps the list visible so
	 * its empty view can show.
	 */
	public void showError(int errorCode, BaseBiz.State requestState) {	
		
		loadingView.setVisibility(View.GONE);
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setVisibility(View.VISIBLE);

		// initAdapter also creates items, so both showItems and showError build them on first use
		// before touching the list or notifying.
		if(adapter == null) {
			initAdapter();
		}

		String errorMessage = ErrorHandler.getMessageByCode(errorCode);

		tipImage.setImageResource(R.drawable.err);
		setTipText(errorMessage);


		adapter.notifyDataSetChanged();
	}


	private void setTipText(String tip) {

		tipText.setText(tip);

	}

	/**
	 * Creates items and the adapter together and attaches both to the list, with this fragment as
	 * item click listener.
	 */
	private void initAdapter() {
		items = new ArrayList<OnlineUserItem>();

		adapter = new OnlineUserAdapter(mActivity, items);
		listView.setAdapter(adapter);
		adapter.setItemClickListener(this);
	}

	
	/**
	 * Every caller passes an empty cursor; the state is carried back through the payload.
	 */
	private void requestUsers(BaseBiz.State state, String cursor) {
		RequestState rs = new RequestState(1);
		rs.payload = state;
		userApi.requestOnlineUsers(cursor, this, rs);
	}
	
	
	@Override
	public void onItemClick(View v, Object item) {
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(SleepApplication.getInstance().getMode().equals("mode_sleep")){
			Analytics.onEvent(mActivity, "V110_sleephome_onlineuser_clickbar");
		}else{
			Analytics.onEvent(mActivity, "V270_userhomepage_clickonlineuserlist");
		}
		// The item is read from the parent's adapter rather than from items, and the gallery is
		// opened with type 0.
		OnlineUserItem item = (OnlineUserItem) parent.getAdapter().getItem(position);
		ActivityNavigator.openGalleryByAccountAndType(mActivity, item.getAccount_id(),0,false);
	}
	
}
