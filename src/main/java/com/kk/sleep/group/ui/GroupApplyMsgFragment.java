/*
 * Shows a faction's apply messages in a pull-to-refresh list, 20 at a time. loadPage sends the
 * request with the current pageNo and a request code: 1 fetches the first page and replaces the
 * list, 2 appends the next page. handleResponse and onHttpFail switch on that code, and the
 * updateLoadState helpers advance pageNo and switch pull-up loading on or off. A bus event of type
 * 96, the reload button and pull-down all restart from page 0. Tapping a type-3 entry whose status
 * is 0 opens its detail screen.
 */
package com.kk.sleep.group.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.group.adapter.GroupApplyAdapter;
import com.kk.sleep.group.entity.GroupApplyEntity;
import com.kk.sleep.group.entity.GroupApplyListResponse;
import com.kk.sleep.http.api.RoomRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.MessageSysItemByGroup;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class GroupApplyMsgFragment extends ShowLoadingTitleBarFragment implements ItemClickListener,
		HttpRequestHelper.ResultCallback, XListView.XListViewListener, LoadingLayout.OnReloadListener{

	@BindView(R.id.loading_view)
	LoadingLayout loadingLayout;

	private XListView listView;
	private GroupApplyAdapter adapter;
	private List<GroupApplyEntity> applyList;

	private RoomRequests groupHttpApi;

	//分页
	int pageNo;
	/**
	 * A returned page shorter than this means there are no more pages: a page of 20 turns pull-up
	 * on and advances pageNo, while a page of 7 ends loading.
	 */
	int pageSize = 20;

	//公会ID
	int factionId;

	public static GroupApplyMsgFragment newInstance(int groupId){
		GroupApplyMsgFragment fragment = new GroupApplyMsgFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("faction_id",groupId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered when the view is created and unregistered in onDestroyView, so each view
		// lifetime holds one registration and events stop once the view is gone.
		EventBusHelper.register(this);
		return inflater.inflate(R.layout.fragment_group_apply_list, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBusHelper.unregister(this);
	}

	@Subscribe
	public void onEventMainThread(EventMessage event) {
		switch (event.type) {
			// An event of type 96 reloads the list from the first page.
			case 96:
				onRefresh();
				break;
		}
	}

	@Override
	protected void findView(View view) {
		super.findView(view);
		listView = (XListView) view.findViewById(R.id.lv_group_apply_list);
	}

	@Override
	protected void initData() {
		super.initData();
		setTitleContent(getString(R.string.group_apply_title));

		// Pull-up loading stays off until a first page comes back full.
		listView.setPullLoadEnable(false);
		applyList = new ArrayList<>();
		// The adapter gets applyList here; later pages are appended through adapter.getDataList().
		adapter = new GroupApplyAdapter(mActivity, applyList);
		adapter.setItemClickListener(this);
		listView.setAdapter(adapter);

		groupHttpApi = (RoomRequests) getVolleyFactory().create(19);

		// factionId must be read before loadPage(1), which sends it.
		factionId = getArguments().getInt("faction_id");
		// pageNo still holds its default of 0 here, so this asks for the first page.
		loadPage(1);

	}

	@Override
	protected void setListener() {
		super.setListener();
		loadingLayout.setOnReloadListener(this);
		listView.setXListViewListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MessageSysItemByGroup item = new MessageSysItemByGroup();
				boolean isFlag = false;
				// The tapped entry is read through parent.getAdapter() at the position the list
				// reports.
				GroupApplyEntity applyEntity = (GroupApplyEntity) parent.getAdapter().getItem(position);
				// Only a type-3 entry whose body status is 0 opens the detail screen; other taps
				// build the item and do nothing with it.
				if  (applyEntity.getType() == 3 && applyEntity.getBody().getStatus() == 0) {
					isFlag = true;
				}

				item.setStatus(applyEntity.getBody().getStatus());
				item.setOperate_name(applyEntity.getBody().getOperate_name());
				item.setFaction_id(applyEntity.getBody().getFaction_id());
				item.setFaction_image_url(applyEntity.getBody().getFaction_image_url());
				item.setFrom_image_url(applyEntity.getBody().getFrom_image_url());
				item.setFrom_gender(applyEntity.getBody().getFrom_gender());

				MessageSysItemByGroup.FromGradeBean fromGradeBean = new MessageSysItemByGroup.FromGradeBean();
				fromGradeBean.setGrade(applyEntity.getBody().getFrom_grade().getGrade());
				fromGradeBean.set_max(applyEntity.getBody().getFrom_grade().get_max());
				fromGradeBean.set_min(applyEntity.getBody().getFrom_grade().get_min());
				fromGradeBean.setName(applyEntity.getBody().getFrom_grade().getName());

				item.setFrom_grade(fromGradeBean);

				item.setFrom_id(applyEntity.getBody().getFrom_id());
				item.setFrom_name(applyEntity.getBody().getFrom_name());
				item.setFaction_name(applyEntity.getBody().getFaction_name());
				item.setNote(applyEntity.getBody().getNote());
				item.setBodyMessage(applyEntity.getBody().getMessage());

				item.setSys_msg_id(String.valueOf(applyEntity.getFaction_msg_id())); //faction_msg_id 转换为sys_msg_id
				item.setType(applyEntity.getType());

				if	(isFlag) {
					ActivityNavigator.openGroupNoticeDetail(getActivity(), item, false);
				}
			}
		});

	}

	@Override
	protected void onTabLeftClick(View view) {
		super.onTabLeftClick(view);
		// After the base handling, posts an EventMessage of type 9 with arg1 8 for bus
		// subscribers.
		EventMessage addFriend = new EventMessage(9);
		addFriend.arg1 = 8;
		EventBusHelper.post(addFriend);
	}

	@Override
	public void onReload(View v) {
		// Status 3 is set before the request, and the response later sets 0, 1 or 2.
		loadingLayout.setStatus(3);
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// pageNo 0 with request code 1 fetches the first page, and case 1 replaces the adapter
		// data instead of appending.
		pageNo = 0;
		loadPage(1);
	}

	@Override
	public void onLoadMore() {
		// Uses the pageNo that the last full page left, for example 1 after one full first page.
		loadPage(2);
	}

	@Override
	public void onHttpSuccess(Object result, RequestState state) {
		handleResponse((String) result, state);
	}

	public void handleResponse(String result, RequestState state) {
		GroupApplyListResponse grpMessage = null;
		List<GroupApplyEntity> list = null;
		switch (state.requestCode) {

			//获取申请列表
			case 1: {
				grpMessage = JsonUtils.parse(result, GroupApplyListResponse.class);
				if (grpMessage != null) {
					list = grpMessage.getData().getApply_list();
					// An empty first page switches loadingLayout to status 1 with the no-data text
					// and leaves the handler at once.
					if (null == list || list.size() == 0) {
						loadingLayout.setStatus(1);
						loadingLayout.setEmptyText(R.string.no_data);
						break;
					}
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					// true when fewer than pageSize entries came back; a full page turns pull-up
					// on and bumps pageNo.
					updateLoadState(list.size() < pageSize);
				}

				// Also reached when parsing gives null, so the list is shown without new data.
				loadingLayout.setStatus(0);
				listView.setRefreshTime(TimeUtils.getCurrentDateTime());
				listView.stopRefresh();
			}
			break;

			case 2: {
				grpMessage = JsonUtils.parse(result, GroupApplyListResponse.class);
				if (grpMessage != null) {
					list = grpMessage.getData().getApply_list();
					// A null page counts as empty, which is shorter than pageSize and so ends
					// pull-up loading.
					if (list == null) {
						list = new ArrayList<>();
					}
					// Appends to the adapter's own list, keeping the earlier pages.
					adapter.getDataList().addAll(list);
					adapter.notifyDataSetChanged();
					updateLoadStateByList(list);
				}

				loadingLayout.setStatus(0);
				listView.stopLoadMore();
			}

		}
	}

	/**
	 * Called after a first page: true turns pull-up off and shows the no-more footer, false turns
	 * pull-up on and points pageNo at the next page.
	 */
	private void updateLoadState(boolean isLoadAll) {
		if (isLoadAll) {
			listView.setPullLoadEnable(false);
			listView.showNoMoreData();
		} else {
			listView.setPullLoadEnable(true);
			pageNo++;
		}
	}

	/**
	 * Called after a later page, when pull-up is already on, so a full page only advances pageNo.
	 */
	private void updateLoadStateByList(List<GroupApplyEntity> infoList) {

		if (infoList.size() < pageSize) {
			listView.setPullLoadEnable(false);
			listView.showNoMoreData();
		} else {
			pageNo++;
		}
	}

	@Override
	public void onHttpFail(int errorNo, String strMsg, RequestState state) {
		switch (state.requestCode) {

			//获取申请列表
			case 1: {
				listView.setRefreshTime(TimeUtils.getCurrentDateTime());
				listView.stopRefresh();
				// With nothing on screen, the failure shows in loadingLayout as status 2 with the
				// error text; with rows already shown, a toast leaves them visible.
				if (null == adapter.getDataList() || adapter.getDataList().isEmpty()) {
					String errorInfo = ErrorHandler.getErrorMessage(errorNo, strMsg);
					//如果报错就显示空白界面和重试
					loadingLayout.setErrorText(errorInfo).setStatus(2);
				} else {
					ErrorHandler.showError(errorNo, strMsg);
				}
			}
			break;

			case 2: {
				// A failed later page leaves pageNo as it was, so the next pull-up asks for the
				// same page again.
				ErrorHandler.showError(errorNo, strMsg);
				listView.stopLoadMore();
			}
			break;
		}
	}

	//查询公会的申请列表
	private void loadPage(int requestCode) {
		// pageNo is read at send time, so callers set it first; the requestCode returns in the
		// RequestState and picks the handler branch.
		groupHttpApi.getFactionApplyList(factionId,pageNo,pageSize,this,new RequestState(requestCode));
	}


	@Override
	public void onItemClick(View view, Object itemObject) {
		switch (view.getId()) {
		}
	}

}
