/*
 * Lists a group's members in pages of PAGE_SIZE and lets the user open a profile or, in select
 * mode, return the chosen member to the caller. requestMembers sends the page field and uses its
 * argument as the request code: 1 for the first page or a refresh, 2 for load more.
 * handleMemberResponse and onHttpFail switch on that code. Codes 3 to 5 come from the promote,
 * demote and kick-out flow. A long press opens an action menu, then a confirm dialog, then a
 * request, and a successful action triggers a refresh. The page field advances only after a
 * response shows more data may follow.
 */
package com.kk.sleep.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.utils.NetworkUtils;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.group.adapter.GroupMemberAdapter;
import com.kk.sleep.group.entity.GroupMemberListResponse;
import com.kk.sleep.group.entity.MemberListEntity;
import com.kk.sleep.http.api.RoomRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.User;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表的片段
 *
 */
public class GroupMememListFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback, XListView.XListViewListener,LoadingLayout.OnReloadListener {

	/**
	 * 群成员列表信息返回 条数
	 */
	public static int PAGE_SIZE = 20;

	/**
	 * 群成员列表的控件
	 */
	@BindView(R.id.lv_group_member_list)
	XListView lv_group_member_list;

	/**
	 * 显示加载的View
	 */
	@BindView(R.id.loading_view)
	LoadingLayout mLoadingLayout;

	/**
	 * 搜索布局
	 */
	@BindView(R.id.layout_group_member_search)
	LinearLayout layout_group_member_search;
	
	@BindView(R.id.search_layout)
	LinearLayout  search_layout;
	
	
	/**
	 * 群成员列表适配器
	 */
	GroupMemberAdapter memberAdapter;

	/**
	 * Replaced from SleepApplication when an event of type 7 arrives in onEvent; nothing else in
	 * this class reads it.
	 */
	User currentUser;
	
	RoomRequests memberApi;
	
	/**
	 * 操作Dialog
	 */
	MenuDialog popupDialog;

	/**
	 * 当前选择的用户
	 */
	MemberListEntity selectedMember;
	
	/**
	 * Filled from the fragment arguments in initData. Keys missing in the plain newInstance
	 * variant read back as 0.
	 */
	int factionId;
	String factionName;
	boolean isSelectMode;
	
	/**
	 * The caller's own value for this group. showMemberActionMenu compares it with 10 and 20 to
	 * pick the menu entries.
	 */
	int myFactionPos;
	/**
	 * Compared with factionId in showMemberMenu. The member menu opens only when it is positive
	 * and equal to the shown group's id.
	 */
	int factionBean;

	int type;

	/**
	 * 当前加载的页面
	 */
	int page = 0;

	/**
	 * The confirm dialog. It is kept in a field so either of its buttons can cancel it.
	 */
	MenuDialog actionDialog;
	
	@Override
	public void onHttpSuccess(Object t, RequestState rs) {
		String response = (String)t;
		handleMemberResponse(response, rs);
	}

	public static Fragment newInstance(int factionId, String factionName, boolean isSelect, int type){
		GroupMememListFragment fragment = new GroupMememListFragment();
		Bundle args = new Bundle();
		args.putInt("faction_id", factionId);
		args.putString("faction_name", factionName);
		args.putBoolean("is_select", isSelect);
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}
	
	public static Fragment newInstanceWithPosition(int factionId, String factionName, boolean isSelect, int myFactionPos, int factionBean, int type){
		GroupMememListFragment fragment = new GroupMememListFragment();
		Bundle args = new Bundle();
		args.putInt("faction_id", factionId);
		args.putString("faction_name", factionName);
		args.putBoolean("is_select", isSelect);
		args.putInt("my_faction_pos", myFactionPos);
        args.putInt("faction_bean", factionBean);
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the parent's layout parameters are not applied to the root
		// view.
		View view = inflater.inflate(R.layout.fragment_group_member_list, null);
		return view;
	}

	@Override
	protected void findView(View view) {
		super.findView(view);
	}

	@Override
	protected void initData() {
		super.initData();
		factionBean = getArguments().getInt("faction_bean");
		factionId = getArguments().getInt("faction_id");
		factionName = getArguments().getString("faction_name");
		isSelectMode = getArguments().getBoolean("is_select");
		myFactionPos = getArguments().getInt("my_faction_pos");
		type = getArguments().getInt("type");

		// The created request object is cast to RoomRequests, which provides the member list and
		// the member-action calls.
		memberApi = (RoomRequests) getVolleyFactory().create(19);
		memberAdapter = new GroupMemberAdapter(mActivity, new ArrayList<MemberListEntity>());
		lv_group_member_list.setAdapter(memberAdapter);
		mLoadingLayout.setStatus(3);
		// Code 1 with the field page still at 0 loads the first page.
		requestMembers(1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Uses the factionName field filled from the arguments in initData.
		setTitleContent(factionName);
	}
	
	private void requestMembers(int page){
		// The parameter is passed only as the request code. The page actually sent is the field
		// this.page. The empty string goes in the same position on every call.
		memberApi.getFactionMemberList(factionId,type, this.page,PAGE_SIZE, "", this, new RequestState(page));
	}
	
	
	
	@Override
	protected void setListener() {
		super.setListener();
		lv_group_member_list.setXListViewListener(this);
		mLoadingLayout.setOnReloadListener(this);
		// In select mode the search bar is hidden and no long-press menu is set, so a tap can only
		// return a member.
		setOnClickListenerSingle(search_layout);
		if(isSelectMode){
			layout_group_member_search.setVisibility(View.GONE);
		}
		if(!isSelectMode){
			lv_group_member_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0,
						View arg1, int arg2, long arg3) {
					// Guests get no menu. The method still returns true, which consumes the long
					// press so no item click follows it.
					if(!SleepApplication.getInstance().isGuest()){
						showMemberMenu(arg2);
					}
					return true;
				}
			});
		}
		
		lv_group_member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List position 0 is not a data row, so position p maps to data index p-1. For
				// example, tapping position 3 opens the member at index 2.
				MemberListEntity member = memberAdapter.getData().get(position - 1);
				// Entries with a null member or an account id of 0 or less ignore taps.
				if(member != null && member.getAccount_id() > 0){
					if(!isSelectMode){
						openMemberProfile(member);
					}else{
						finishWithMember(member);
					}
				}
			}
		});
	}
	
	/**
	 * Used in select mode: the chosen member is returned under "member_entity" with RESULT_OK and
	 * the host activity finishes.
	 */
	private void finishWithMember(MemberListEntity member){
		Intent intent = new Intent();
		intent.putExtra("member_entity", member);
		mActivity.setResult(Activity.RESULT_OK, intent);
		mActivity.finish();
	}

	private void openMemberProfile(MemberListEntity member){
		ActivityNavigator.openGalleryByAccount(mActivity, member.getAccount_id(), false);
	}
	
	
	private void showMemberMenu(int pos){
		// Actions are offered only when viewing the group that faction_bean names, the caller's
		// position is positive and the target is a real account. The user's own entry gets a toast
		// instead.
		if(factionBean > 0 && this.factionId == this.factionBean){
			// The same index shift as a tap applies here: position p maps to index p-1.
			MemberListEntity member = memberAdapter.getData().get(pos-1);
			if(member != null && member.getAccount_id() > 0){
				if(myFactionPos > 0){
					if(member.getAccount_id()== SleepApplication.getInstance().getAccountId()){
						ImageUtils.showToast(mActivity, "不能对自己操作喔");
					}else{
						showMemberActionMenu(myFactionPos, member);
					}
				}
			}
		}
	}

	@Override
	public void OnClickSingle(final View v) {
		super.OnClickSingle(v);
		switch(v.getId()){
			// Opens SearchMemberListActivity with this group's id so the search is limited to it.
			case R.id.search_layout://search member
				Analytics.trackEvent(mActivity,mActivity.getResources().getString(R.string.V300_factionmember_clicksearch));
				Bundle bundle = new Bundle();
				bundle.putInt("faction_id", factionId);
				ActivityNavigator.openActivityWithBundle(mActivity, SearchMemberListActivity.class, bundle, false);
			break;
		}
	}


	/**
	 * 处理数据返回
	 */
	public void handleMemberResponse(String response, RequestState rs) {
		// Request code 1 replaces the list, 2 appends a page, and 3 to 5 are the results of member
		// actions.
		switch(rs.requestCode){
			case 1:// data return
				LogUtils.debug("hzd", "data: " + response);
				GroupMemberListResponse groupMemberListResponse = JsonUtils.fromJson(response, GroupMemberListResponse.class);
				if(groupMemberListResponse != null){
					// Old rows are cleared before the total is checked, so an empty result leaves
					// an empty list behind the status 1 view.
					memberAdapter.getData().clear();
					memberAdapter.notifyDataSetChanged();
					if(groupMemberListResponse.getData().getMaster_list().size()+groupMemberListResponse.getData().getMember_list().size() == 0){
						mLoadingLayout.setStatus(1);
					}else{
						// The adapter decides whether more pages may follow. updateLoadMoreState
						// advances page only when it says so.
						boolean hasMore = memberAdapter.setMembers(
								groupMemberListResponse.getData().getMaster_list(),
								groupMemberListResponse.getData().getMember_list());
						memberAdapter.notifyDataSetChanged();
						updateLoadMoreState(hasMore);
						mLoadingLayout.setStatus(0);
					}
				}else{
					mLoadingLayout.setStatus(1);
				}
				lv_group_member_list.stopRefresh();
				lv_group_member_list.setRefreshTime(TimeUtils.getCurrentDateTime());
			    break;
			case 2:
				GroupMemberListResponse groupMemberListMore = JsonUtils.fromJson(response, GroupMemberListResponse.class);
				if(groupMemberListMore != null){
					// Only member_list is appended on later pages. Master rows come from the first
					// response alone.
					memberAdapter.addMembers(groupMemberListMore.getData().getMember_list());
					memberAdapter.notifyDataSetChanged();
					updateLoadMoreStateFromList(groupMemberListMore.getData().getMember_list());
				}
				// Set even when parsing failed, so the list stays visible after a bad load-more
				// response.
				mLoadingLayout.setStatus(0);
				lv_group_member_list.stopLoadMore();
			    break;
			case 3://晋升
			case 4://降级
			case 5://踢出
				//操作成功，界面需要刷新
				mLoadingLayout.setStatus(3);
				// After a successful promotion, demotion or kick-out, the list is reloaded from
				// page 0 so each member's new position shows. The loading layout is set to status
				// 3 first.
				onRefresh();
				hideLoading();
				break;
		}
	}

	/**
	 * Advances page only when more data may follow. For example, after the first page with hasMore
	 * true, page becomes 1 and the next load-more asks for page 1.
	 */
	private void updateLoadMoreState(boolean hasMore){
		if(!hasMore){
			lv_group_member_list.setPullLoadEnable(false);
		}else{
			lv_group_member_list.setPullLoadEnable(true);
			page++;
		}
	}
	
	private void updateLoadMoreStateFromList(List<MemberListEntity> member_list){
		// A short page ends paging. With PAGE_SIZE 20, a load-more that returns 20 members moves
		// page on by one, while 19 disables load-more and leaves page as it is.
		if(member_list.size() < PAGE_SIZE){
			lv_group_member_list.setPullLoadEnable(false);
		}else{
			lv_group_member_list.setPullLoadEnable(true);
			page++;
		}
	}

	@Override
	public void onHttpFail(int errorno, String strmsg,
			RequestState rs) {
		// Hidden on every failure, so the loading dialog of a member action does not stay up.
		hideLoading();
		switch (rs.requestCode) {
			case 1:
				lv_group_member_list.stopRefresh();
				lv_group_member_list.setRefreshTime(TimeUtils.getCurrentDateTime());
				// The error view with status 2 replaces the list only when nothing is shown yet.
				// Otherwise the rows stay and just the message is shown.
				if(memberAdapter.getData() == null || memberAdapter.getData().isEmpty()) {
					mLoadingLayout.setErrorText(ErrorHandler.getErrorMessage(errorno, strmsg)).setStatus(2);
				}
				else{
					ErrorHandler.showErrorMessage(errorno, strmsg);
				}
			    break;
			// page was not advanced for this request, so a retry asks for the same page.
			case 2:
				lv_group_member_list.stopLoadMore();
				ErrorHandler.showErrorMessage(errorno, strmsg);
				break;
			case 3://晋升
			case 4://降级
			case 5://踢出
				ErrorHandler.showErrorMessage(errorno, strmsg);
				break;
		}
	}

	/**
	 * Reload from the error view restarts at page 0 and shows status 3 while the request runs.
	 */
	@Override
	public void onReload(View v) {
		page = 0;
		mLoadingLayout.setStatus(3);
		requestMembers(1);
	}

	@Override
	public void onRefresh() {
		page = 0;
		requestMembers(1);
	}

	@Override
	public void onLoadMore() {
		// Requests the current page field, which the last successful response already moved on.
		requestMembers(2);
	}


	/**
	 * 群成员操作菜单
	 */
	private void showMemberActionMenu(int senderPosition, MemberListEntity member) {
		// The member is stored before any of the early returns, so the field holds the last
		// long-pressed member even when no menu appears.
		this.selectedMember = member;
		if (mActivity.isFinishing())
			return;
		// Only one action menu at a time; a long press while it is showing is ignored.
		if (popupDialog != null && popupDialog.isShowing())
			return;
		
		int position = selectedMember.getPosition();
		ArrayAdapter<String> adapter = null;
		// The entries depend on both positions. With caller 10, a member at 20 gets demote and
		// kick out, and a member at 30 gets promote and kick out. With caller 20, a member at 30
		// gets kick out only. Any other pair shows no menu.
		if(senderPosition == 10){
			if(position == 20){
				adapter = new ArrayAdapter<String>(getContext(), R.layout.item_list_textview, new String[] { "降级", "踢出" });
			}else if(position == 30){
				adapter = new ArrayAdapter<String>(getContext(), R.layout.item_list_textview, new String[] { "晋升", "踢出" });
			}else{
				return;
			}
		}else if(senderPosition == 20){
			if(position == 30){
				adapter = new ArrayAdapter<String>(getContext(), R.layout.item_list_textview, new String[] { "踢出" });
			}else{
				return;
			}
		}else{
			return;
		}
		
		popupDialog = DialogHelper.createListDialogWithCancel(mActivity, adapter, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String action = (String) parent.getAdapter().getItem(position);
						// With network type 0, a network error toast is shown and the menu stays
						// open without a confirm dialog.
						if(NetworkUtils.getNetworkType(mActivity) == 0){
							Toast.makeText(mActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
						}else{
							if("晋升".equals(action)){
								showConfirmDialog(action, getString(R.string.group_upgrade_content_tips), getString(R.string.group_upgrade_confirm), getString(R.string.group_member_action_cancel));
							}else if("降级".equals(action)){
								showConfirmDialog(action, getString(R.string.group_degrade_content_tips), getString(R.string.group_degrade_confirm), getString(R.string.group_member_action_cancel));
							}else if("踢出".equals(action)){
								showConfirmDialog(action, getString(R.string.group_kickoff_content_tips), getString(R.string.group_kickoff_confirm), getString(R.string.group_member_action_cancel));
							}
							// Closed only after a confirm dialog was opened for the chosen entry.
							popupDialog.dismiss();
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupDialog.dismiss();
					}
				});
		popupDialog.show();
	}

	private void showConfirmDialog(final String action, String content, String comfirmText, String cancelText){
		DialogHelper.OnDialogClickListener onDialogClickListener = new DialogHelper.OnDialogClickListener(){

			@Override
			public void onComfirmClick(View v) {
				// The dialog is closed before the request is sent. The loading dialog then covers
				// the wait until hideLoading in the success or failure handler.
				if (actionDialog != null) {
					actionDialog.cancel();
				}
				if("晋升".equals(action)){
					Analytics.trackEvent(mActivity,mActivity.getResources().getString(R.string.V300_factionmember_clickpromote));
					showLoading("稍候...", false);
					// Promotion, demotion and kick-out send request codes 3, 4 and 5. Each carries
					// the selected member as payload, and both HTTP handlers treat the three codes
					// alike.
					RequestState rs = new RequestState(3);
					rs.payload = selectedMember;
					rs.page = 4;
					memberApi.setFactionMemberPosition(factionId, selectedMember.getAccount_id(), "upgrade", GroupMememListFragment.this, rs);
				}else if("降级".equals(action)){
					Analytics.trackEvent(mActivity,mActivity.getResources().getString(R.string.V300_factionmember_clickdegrade));
					showLoading("稍候...", false);
					RequestState rs = new RequestState(4);
					rs.page = 3;
					rs.payload = selectedMember;
					memberApi.setFactionMemberPosition(factionId, selectedMember.getAccount_id(), "degrade", GroupMememListFragment.this, rs);
				}else if("踢出".equals(action)){
					Analytics.trackEvent(mActivity,mActivity.getResources().getString(R.string.V300_factionmember_clickshotoff));
					showLoading("稍候...", false);
					RequestState rs = new RequestState(5);
					rs.payload = selectedMember;
					rs.page = 1;
					memberApi.leaveFactionMember(factionId, selectedMember.getAccount_id(), GroupMememListFragment.this, rs);
				}
			}

			@Override
			public void onCancelClick(View v) {
				Analytics.trackEvent(mActivity,"V110_sendmoney__clickfillinmoney_notenoughmoney_clickcancel");
				if (actionDialog != null) {
					actionDialog.cancel();
				}
			}
			
		};
		// The confirm dialog is built with null for the two arguments after the content, and its
		// button texts are set afterwards.
		actionDialog = DialogHelper.createAlertDialog(mActivity, getString(R.string.base_alert_title), content, null, null, onDialogClickListener);
		DialogHelper.setButtonTexts(actionDialog, comfirmText, cancelText);
		actionDialog.show();
	}

	/**
	 * 接收事件
	 */
	public void onEvent(EventMessage message) {
		// Only type 7 is handled, by reloading the current user from SleepApplication. Other event
		// types do nothing here.
		switch (message.type) {
			case 7:
				currentUser = SleepApplication.getInstance().getCurrentUser();
				break;
		}
	}
}
