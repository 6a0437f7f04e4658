/*
 * Shows a paged list of users for one label taken from the launching intent, with pull-to-refresh,
 * load more, and a title-bar switch between two filters. onCreate binds views, reads label_id and
 * label_name, then initData builds the request object, adapter and filter choices and asks for the
 * first page. Every request goes through labelUserApi.requestLabelUsers with a RequestState whose
 * code (init, refresh or load more) tells handleResult and onHttpFail how to apply the reply.
 * pageIndex is shared state: it is reset to zero before first-page requests and incremented after
 * each successful reply, so load more asks for the following page.
 */
package com.kk.sleep.sheepring.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.component.audiorecord.UserAudioPlayer;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.CommonLoadingTitleBarFragmentActivity;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.mine.editor.ui.EditorSortActivity;
import com.kk.sleep.model.SheepSelectedItem;
import com.kk.sleep.model.User;
import com.kk.sleep.model.UserByLabelModel;
import com.kk.sleep.sheepring.adapter.SheepSelectedAdapter;
import com.kk.sleep.sheepring.adapter.SheepUserAdapter;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class FindUserByLabelActivity extends CommonLoadingTitleBarFragmentActivity implements HttpRequestHelper.ResultCallback, XListView.XListViewListener {

	@BindView(R.id.user_listview) XListView userListview;
	@BindView(R.id.loading_layout) LoadingLayout loadingLayout;
	@BindView(R.id.my_sort_rl) RelativeLayout mySortRl;
	
	
	BalanceRequest labelUserApi;
	List<User> userList;
	SheepUserAdapter userAdapter;
	
	int labelId;
	String labelName;
	
	
	/**
	 * A reply with fewer users than this is treated as the last page and turns load more off.
	 */
	final int pageSize = 20;
	/**
	 * Request codes carried in RequestState. handleResult treats init and refresh alike, but
	 * onHttpFail differs: an init failure always shows the full error page, while a refresh
	 * failure does so only when the list is empty.
	 */
	final int typeInit = 1;
	final int typeRefresh = 2;
	final int typeLoadMore = 3;
	/**
	 * Filter value sent with each request: 1 for 在线 and 0 for 全部, as set in initLoadingDialog; it
	 * starts at 1 to match the right button's initial text.
	 */
	int sortType = 1;
	int pageIndex = 0;
	
	
	private MenuDialog chooseDialog;
	private List<SheepSelectedItem> selectItems;
	private String emptyTip = "这里空空哒，去首页看看吧~";
	
	@Override
	public void onHttpSuccess(Object data, RequestState state) {
		handleResult((String)data, state);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_user_by_label);
		initTitleBar();
	    // Binding must come before setListener and initData, which both use the bound view fields.
	    ButterKnife.bind(this);
		setListener();
		// Without the extra the id is -1, and initData then shows the error page instead of
		// sending a request.
		labelId = getIntent().getIntExtra("label_id", -1);
		labelName = getIntent().getStringExtra("label_name");
		initData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		UserAudioPlayer.getInstance(getApplicationContext()).stop();
	}

	@Override
	protected void initData() {
		super.initData();
		// onDestroy cancels this object's outstanding requests.
		labelUserApi = (BalanceRequest) new RequestFactory(this).create(1);
		setTitleContent(labelName);
		showRightBtn(true);
		
		// The sort entry is shown only in mode_sleep.
		if(SleepApplication.getInstance().getMode().equals("mode_sleep")){
			mySortRl.setVisibility(View.VISIBLE);
		}else{
			mySortRl.setVisibility(View.GONE);
		}
		
		// Load more stays off until a first-page reply fills a whole page.
		userListview.setPullLoadEnable(false);
		userListview.setPullRefreshEnable(true);
		userList = new ArrayList<User>();
		selectItems = new ArrayList<SheepSelectedItem>();
		initLoadingDialog();
		userAdapter = new SheepUserAdapter(this, userList, R.layout.sheep_ring_listview_item);
		userListview.setAdapter(userAdapter);
		rightImageView.setTextColor(ContextCompat.getColor(this, R.color.com_night_blue));
		rightImageView.setText("在线");
		sortType = 1;
		if(labelId < 0){
			loadingLayout.setErrorText(R.string.server_error).setErrorImage(R.drawable.err).setStatus(2);
		}else{
			loadFirstPage();
		}
		
	}
	
	/**
	 * Rebuilds the two filter choices used by showChooseDialog: position 0 is 全部 with value 0,
	 * position 1 is 在线 with value 1. Clearing first keeps repeated calls from adding duplicates.
	 */
	private void initLoadingDialog() {
		selectItems.clear();
		SheepSelectedItem item = new SheepSelectedItem();
		item.setName("在线");
		item.setValue("1");
		SheepSelectedItem item1 = new SheepSelectedItem();
		item1.setName("全部");
		item1.setValue("0");
		selectItems.add(item1);
		selectItems.add(item);
	}

	@Override
	protected void setListener() {
		super.setListener();
		mySortRl.setOnClickListener(this);
		userListview.setXListViewListener(this);
		loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadingLayout.setStatus(3);
                loadFirstPage();
            }
        });
		
		userListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position counts list header views, so the header count is subtracted
				// to index userList.
				User user =  userList.get(position - userListview.getHeaderViewsCount());
				ActivityNavigator.openGalleryByAccountAndType(FindUserByLabelActivity.this, user.getAccount_id(), user.getType(), false);
				
			}
		});
	}
	
	@Override
	protected void onLeftClick(View v) {
		super.onLeftClick(v);
		finish();
	}
	
	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		
		showChooseDialog();
		
	}
	
	@Override
	public void OnClicked(View view) {
		super.OnClicked(view);
		switch (view.getId()) {
		case R.id.my_sort_rl:
			// Guests go through ActivityNavigator.logout instead of reaching the sort editor.
			if(SleepApplication.getInstance().isGuest()){
				ActivityNavigator.logout(this, false);
			}else{
				ActivityNavigator.openActivity(this, EditorSortActivity.class, false);
				Analytics.onEventById(this, R.string.V290_classifylabelpagemyclassify);
			}
			break;
		// showChooseDialog registers this activity on the dialog's cancel button, so its clicks
		// arrive here.
		case R.id.choose_cancel_btn:
			this.dismissChooseDialog();
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Inflates a new layout and dialog on each call and replaces chooseDialog. Picking a row
	 * dismisses the dialog, shows the row's name on the right button, stores its value as
	 * sortType, reloads the first page and stops audio playback.
	 */
	private void showChooseDialog() {
		View layout = getLayoutInflater().inflate(R.layout.dailog_feeling_state_choose, null);
		chooseDialog = MenuDialog.makeNewDialog(this, layout, new int[]{1, 80}, R.style.dailogstyle);
		ListView choose_list = (ListView) layout.findViewById(R.id.choose_feeling_state_list);
		SheepSelectedAdapter adapter = new SheepSelectedAdapter(this, selectItems);
		choose_list.setAdapter(adapter);
		layout.findViewById(R.id.choose_cancel_btn).setOnClickListener(this);
		if(!chooseDialog.isShowing()){
			chooseDialog.show();
		}
		
		choose_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismissChooseDialog();
				SheepSelectedItem itemSelect = selectItems.get(position);
				rightImageView.setText(itemSelect.getName());
				// The value string is parsed as an integer, e.g. "0" for 全部 becomes sortType 0;
				// the values come from initLoadingDialog.
				sortType =  Integer.valueOf(itemSelect.getValue());
				loadFirstPage();
				UserAudioPlayer.getInstance(getApplicationContext()).stop();
			}
		});
	}
	
	private void dismissChooseDialog() {
		if (chooseDialog != null && chooseDialog.isShowing()) {
			chooseDialog.dismiss();
		}
	}
	
	/**
	 * Sends the same request as refreshList but with the init code, so a failure replaces the
	 * screen with the error page.
	 */
	private void loadFirstPage() {
		pageIndex = 0;
		labelUserApi.requestLabelUsers(labelId, sortType, pageIndex, pageSize, this, new RequestState(typeInit));
	}

	private void refreshList() {
		UserAudioPlayer.getInstance(getApplicationContext()).stop();
		pageIndex = 0;
		// Refresh also stops the shared audio player before asking for page 0.
		labelUserApi.requestLabelUsers(labelId, sortType, pageIndex, pageSize, this, new RequestState(typeRefresh));
	}

	/**
	 * pageIndex is not changed here; handleResult has already advanced it past the last loaded
	 * page.
	 */
	private void loadNextPage() {
		labelUserApi.requestLabelUsers(labelId, sortType, pageIndex, pageSize, this, new RequestState(typeLoadMore));
	}
	
	/**
	 * Example: a first page of 20 users replaces the list, turns load more on and sets pageIndex
	 * to 1; a load-more reply of 7 users appends them (27 in all), turns load more off and sets
	 * pageIndex to 2.
	 */
	public void handleResult(String data, RequestState state) {
		switch (state.requestCode) {	
			case typeInit://初始化
			case typeRefresh:{//刷新回调
				userListview.setRefreshTime(TimeUtils.getCurrentDateTime());
				userListview.stopRefresh();
				UserByLabelModel userByLabelModel = JsonUtils.fromJson(data, UserByLabelModel.class);
		        userList.clear();
				userList.addAll(userByLabelModel.data);
				userAdapter.notifyDataSetChanged();
				if(userList.isEmpty()){
					loadingLayout.setEmptyImage(R.drawable.search_empty_icon).setEmptyText(emptyTip).setStatus(1);
				}else{
					// Status 0 is set only when the layout is in another status.
					if(loadingLayout.getStatus() != 0) {
		            	loadingLayout.setStatus(0);
		            }
				}
				// After the clear, the list size equals this reply's size.
				if(userList.size() < pageSize){
					userListview.setPullLoadEnable(false);
				}else{
					userListview.setPullLoadEnable(true);
				}
				pageIndex++;
				break;
			}
			case typeLoadMore: {//加载更多
				userListview.stopLoadMore();
				UserByLabelModel userByLabelModel = JsonUtils.fromJson(data, UserByLabelModel.class);
				userList.addAll(userByLabelModel.data);
				userAdapter.notifyDataSetChanged();
				// Checks the size of the new page rather than the whole list.
				if(userByLabelModel.data.size() < pageSize){
					userListview.setPullLoadEnable(false);
				}else{
					userListview.setPullLoadEnable(true);
				}
				pageIndex++;
				break;
			}
			default:
				break;
		}
	}

	/**
	 * The list view's refresh or load-more indicator is stopped for the matching request, and an
	 * error toast is used whenever users are already on screen.
	 */
	@Override
	public void onHttpFail(int error, String msg, RequestState state) {
		switch (state.requestCode) {
			case typeInit: {//初始化回调
				loadingLayout.setErrorImage(R.drawable.err).setErrorText(ErrorHandler.getErrorMessage(error, msg)).setStatus(2);
				break;
			}
			case typeRefresh: {//刷新回调
				userListview.stopRefresh();
				if(userList.isEmpty()){
					loadingLayout.setErrorImage(R.drawable.err).setErrorText(ErrorHandler.getErrorMessage(error, msg)).setStatus(2);
				}else{
					ErrorHandler.showErrorToast(error, msg);
				}
				break;
			}
			case typeLoadMore: {//加载更多回调
				userListview.stopLoadMore();
				ErrorHandler.showErrorToast(error, msg);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		this.refreshList();
	}

	@Override
	public void onLoadMore() {
		this.loadNextPage();
	}
	
	/**
	 * Cancels the request object's outstanding requests when the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		labelUserApi.cancelAll();
	}
}
