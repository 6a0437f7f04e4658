package com.kk.sleep.message.apply.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseBiz.State;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.message.apply.biz.ApplyBiz;
import com.kk.sleep.model.Apply;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.FragmentUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.MessageUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class ApplyFragment extends ShowLoadingTitleBarFragment implements AdapterView.OnItemClickListener, ItemClickListener, XListView.XListViewListener {

	//控件
	private CheckedTextView acceptTab, sendTab;
	private XListView acceptList, sendList;
	private FrameLayout acceptLayout, sendLayout;
	private LinearLayout acceptEmptyView, sendEmptyView;
	//数据
	private List<Apply> acceptApplies, sendApplies;
	private SendListAdapter sendAdapter;
	private AcceptListAdapter acceptAdapter;
	private ApplyActivity applyActivity;
	//dialogs
	private MenuDialog clearDialog;
	//BIZ
	private ApplyBiz presenter;
	//info
	private int userId,sendPage,acceptPage;
	
	@Override
	public void reSetRightImage(TextView tab_right_btn) {
		tab_right_btn.setText("全部清空");
		tab_right_btn.setTextSize(12);
		tab_right_btn.setTextColor(Color.parseColor("#508DC4"));
	}
	
	public static ApplyFragment newInstance() {
		return new ApplyFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		acceptApplies = new ArrayList<Apply>();
		sendApplies = new ArrayList<Apply>();
		sendAdapter = new SendListAdapter(mActivity, sendApplies, this);
		acceptAdapter = new AcceptListAdapter(mActivity, acceptApplies, this);
	}

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_apply, container, false);
	}
	
	@Override
	public void onReload() {
		super.onReload();
		acceptAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void findView(View view) {
		acceptTab = (CheckedTextView) view.findViewById(R.id.apply_accept_btn);
		sendTab = (CheckedTextView) view.findViewById(R.id.apply_send_btn);
		acceptList = (XListView) view.findViewById(R.id.apply_accept_list);
		sendList = (XListView) view.findViewById(R.id.apply_send_list);
		acceptLayout = (FrameLayout) view.findViewById(R.id.apply_accept_layout);
		sendLayout = (FrameLayout) view.findViewById(R.id.apply_send_layout);
		sendEmptyView = (LinearLayout) view.findViewById(R.id.apply_send_list_empty_view);
		acceptEmptyView = (LinearLayout) view.findViewById(R.id.apply_accept_list_empty_view);
	}
	
	@Override
	protected void initData() {
		setTitleContent("通话申请");
		applyActivity = (ApplyActivity) getActivity();
		presenter = new ApplyBiz(applyActivity,this);
		acceptList.setAdapter(acceptAdapter);
		sendList.setAdapter(sendAdapter);
		userId = SleepApplication.getInstance().getAccountId();
		sendPage = 0;
		acceptPage = 0;
		showLoading("加载中", true);
		presenter.loadApplyList(userId, acceptPage, State.INIT);
		presenter.loadApplyHistory(userId, sendPage, State.INIT);
        acceptList.setEmptyView(acceptEmptyView);
        acceptEmptyView.setVisibility(View.INVISIBLE);
        sendList.setEmptyView(sendEmptyView);
        sendEmptyView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void setListener() {
		setOnClickListener(acceptTab);
		setOnClickListener(sendTab);
		acceptList.setOnItemClickListener(this);
		sendList.setXListViewListener(this);
		acceptList.setXListViewListener(this);
		setOnClickListenerSingle(acceptEmptyView);
		setOnClickListenerSingle(sendEmptyView);
	}
	
	
	@Override
	protected void onTabRightClick(View v) {
		if(clearDialog == null) {
			//inflate title dailog anchor view
			View clearAnchorView = LayoutInflater.from(applyActivity).inflate(R.layout.dailog_clear_all_apply, null);
			clearDialog = MenuDialog.makeNewDialog(applyActivity, clearAnchorView, null, null);
			//set on click listener to dialog view
			setOnClickListenerSingle(clearAnchorView.findViewById(R.id.dialog_cancel_btn));
			setOnClickListenerSingle(clearAnchorView.findViewById(R.id.dialog_sumbit_btn));
		}
		clearDialog.show();
	}
	
	@Override
	public void OnClickSingle(View v) {
		super.OnClickSingle(v);
		switch (v.getId()) {
		case R.id.dialog_cancel_btn:
			if(clearDialog != null && clearDialog.isShowing())
				clearDialog.dismiss();
			break;

		case R.id.dialog_sumbit_btn:
			if(clearDialog != null && clearDialog.isShowing()) {
				clearDialog.dismiss();
				showLoading("正在处理", false);
				presenter.clearApplies(SleepApplication.getInstance().getAccountId());
			}
			break;
			
		case R.id.apply_accept_list_empty_view:
			showLoading("刷新中", true);
			acceptPage = 0;
			presenter.loadApplyList(userId, acceptPage, State.REFRESH);
			break;
			
		case R.id.apply_send_list_empty_view:
			showLoading("刷新中", true);
			sendPage = 0;
			presenter.loadApplyHistory(userId, sendPage, State.REFRESH);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void OnClicked(View v) {
		super.OnClicked(v);
		switch (v.getId()) {
			case R.id.apply_accept_btn:
			case R.id.apply_send_btn:
				if(v.getId() == R.id.apply_send_btn && acceptTab.isChecked()) {
					acceptTab.setChecked(false);
					sendTab.setChecked(true);
					acceptLayout.setVisibility(View.INVISIBLE);
					sendLayout.setVisibility(View.VISIBLE);
					if(sendApplies.size() > 0) {
						showRightBtn(true);
					}
				} else if(v.getId() == R.id.apply_accept_btn && sendTab.isChecked()) {
					acceptTab.setChecked(true);
					sendTab.setChecked(false);
					sendLayout.setVisibility(View.INVISIBLE);
					acceptLayout.setVisibility(View.VISIBLE);
					showRightBtn(false);
				}
				break;
				
			default:
				break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		Apply apply = (Apply) a.getAdapter().getItem(position);
		ApplyDetailFragment apply_detail_fragment = ApplyDetailFragment.newInstance(apply);
		FragmentUtils.replaceFragment(getFragmentManager(), applyActivity.getFramentLayout(), apply_detail_fragment);
	}

	@Override
	public void onItemClick(View parentView, Object object) {
		switch (parentView.getId()) {
		case R.id.msg_accept_face_iamge:
		case R.id.msg_send_face_iamge:
			ActivityNavigator.openGalleryByAccount(applyActivity, (Integer)object, false);
			break;
			
		case R.id.msg_accept_agree:
			Apply apply = (Apply) object;
			showLoading("请求中", false);
			presenter.handleApply(SleepApplication.getInstance().getAccountId(), apply, true);
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean requestNetError(int errorCode) {
		return super.requestNetError(errorCode);
	}

	public void onAcceptLoaded(List<Apply> results,State state) {
		switch (state) {
			case INIT:
				hideLoading();
			case REFRESH:
				hideLoading();
				acceptApplies.clear();
				acceptList.setPullLoadEnable(true);
			default:
				break;
		}
		acceptPage++;
		acceptApplies.addAll(results);
		if(results.size() < 20)
			acceptList.setPullLoadEnable(false);
		acceptAdapter.notifyDataSetChanged();
		acceptList.setRefreshTime(TimeUtils.getCurrentDateTime());
		acceptList.stopRefresh();
		acceptList.stopLoadMore();
	}
	
	public void onSendLoaded(List<Apply> results,State state) {
		switch (state) {
			case INIT:
			case REFRESH:
				hideLoading();
				sendApplies.clear();
				sendList.setPullLoadEnable(true);
			default:
				break;
		}
		sendPage++;
		sendApplies.addAll(results);
		if(results.size() < 20)
			sendList.setPullLoadEnable(false);
		sendAdapter.notifyDataSetChanged();
		sendList.setRefreshTime(TimeUtils.getCurrentDateTime());
		sendList.stopRefresh();
		sendList.stopLoadMore();
	}
	
	public void onAgreeResult(String result, Apply apply) {
		hideLoading();
		//更新UI
		if("success".equals(result)) {
			//发消息
			User user = new User();
			user.setAccount_id(apply.getAccount_id());
			user.setLogo_image_addr(apply.getLogo_image_addr());
			user.setGender(apply.getGender());
			user.setNickname(apply.getNickname());
			MessageUtils.sendMessage(getResources().getString(R.string.message_agree), 
					getResources().getString(R.string.message_agree_my), user, 
					2,0);
			apply.setStatus(1);
			acceptAdapter.notifyDataSetChanged();
		}else{
			showToast("同意申请失败");
		}
	}
	
	public void clearSendApplies() {
		sendApplies.clear();
		sendAdapter.notifyDataSetChanged();
		hideLoading();
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
	}

	@Override
	public void onRefresh() {
		if(acceptTab.isChecked()) {
			acceptPage = 0;
			presenter.loadApplyList(userId, acceptPage, State.REFRESH);
		} else if(sendTab.isChecked()){
			sendPage = 0;
			presenter.loadApplyHistory(userId, sendPage, State.REFRESH);
		}
	}
	
	@Override
	public void onLoadMore() {
		LogUtils.e("apply_debug", "onLoadMore");
		if(acceptTab.isChecked()) {
			presenter.loadApplyList(userId, acceptPage, State.LOADMORE);
		} else if(sendTab.isChecked()){
			presenter.loadApplyHistory(userId, sendPage, State.LOADMORE);
		}
	}
}
