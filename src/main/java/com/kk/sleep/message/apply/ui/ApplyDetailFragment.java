package com.kk.sleep.message.apply.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.message.apply.biz.ApplyDetailBiz;
import com.kk.sleep.model.Apply;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.FragmentUtils;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.MessageUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.MenuDialog;

import java.io.Serializable;
import java.util.List;

public class ApplyDetailFragment extends ShowLoadingTitleBarFragment{

	//控件
	private CircleImageView faceImage;
	private TextView nickNameView, timeView, msgContentView;
	private Button agreeButton, refuseButton;
	private TextView statusView;
	//数据
	private Apply apply;
	//dialog
	private MenuDialog dialog;
	//biz
	private ApplyDetailBiz presenter;
	private ApplyPageHost host;
	
	public static ApplyDetailFragment newInstance(Apply apply) {
		ApplyDetailFragment newFragment = new ApplyDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", apply);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		apply = (Apply) getArguments().get("data");
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_apply_detail, container, false);
	}
	
	@Override
	protected void findView(View view) {
		faceImage = (CircleImageView) view.findViewById(R.id.apply_detail_face_iamge);
		nickNameView = (TextView) view.findViewById(R.id.apply_detail_nick_name);
		timeView = (TextView) view.findViewById(R.id.apply_detail_time);
		msgContentView = (TextView) view.findViewById(R.id.apply_detail_msg_content);
		agreeButton = (Button) view.findViewById(R.id.apply_detail_agree_btn);
		refuseButton = (Button) view.findViewById(R.id.apply_detail_refuse_btn);
		statusView = (TextView) view.findViewById(R.id.apply_detail_status);
	}

	@Override
	protected void initData() {
		setTitleContent("收到的申请");
		presenter = new ApplyDetailBiz(mActivity,this);
		host = (ApplyPageHost) getActivity();
		setTabRightBtnDrawable(R.drawable.more_selector);
		ImageUtils.loadAvatar(faceImage, apply.getLogo_image_addr(), apply.getGender());
		nickNameView.setText(apply.getNickname());
		timeView.setText(TimeUtils.formatDayRelative(apply.getCreated_at()));
		if("f".equals(apply.getGender())) {
			ImageUtils.setCompoundDrawables(nickNameView, null, R.drawable.female, null, null);
		} else {
			ImageUtils.setCompoundDrawables(nickNameView, null, R.drawable.male, null, null);
		}
		if(StringUtils.isEmpty(apply.getDescription())){
			msgContentView.setText("附加消息：向您申请通话");
		}else{
			msgContentView.setText(apply.getDescription());
		}
		if(apply.getStatus() != 0) {
			agreeButton.setVisibility(View.INVISIBLE);
			refuseButton.setVisibility(View.INVISIBLE);
			statusView.setText(apply.getStatus() == 1 ? "已同意" : "已拒绝");
			statusView.setVisibility(View.VISIBLE);
		} else {
			statusView.setVisibility(View.INVISIBLE);
		}
		
		//加载更多描述
		presenter.loadDescription(apply.getId());
	}

	@Override
	protected void setListener() {
		setOnClickListenerSingle(faceImage);
		setOnClickListenerSingle(agreeButton);
		setOnClickListenerSingle(refuseButton);
	}

	@Override
	public void OnClickSingle(View v) {
		super.OnClickSingle(v);
		switch (v.getId()) {
			case R.id.choose_cancel_btn:
				if(dialog != null)
					dialog.cancel();
				break;
			
			case R.id.apply_detail_face_iamge:
				ActivityNavigator.openGalleryByAccount(mActivity, apply.getAccount_id(), false);
				break;
				
			case R.id.apply_detail_agree_btn:
				showLoading("正在处理", false);
				presenter.handleApply(SleepApplication.getInstance().getAccountId(), apply, true);
				break;
				
			case R.id.apply_detail_refuse_btn:
				showLoading("正在处理", false);
				presenter.handleApply(SleepApplication.getInstance().getAccountId(), apply, false);
				break;
				
			default:
				break;
		}
	}
	
	@Override
	protected void onTabRightClick(View v) {
		if(dialog == null) {
			//inflate title dailog view
			View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.dailog_feeling_state_choose, null);
			dialog = MenuDialog.makeNewDialog(mActivity, dialogView, new int[]{1, Gravity.BOTTOM}, R.style.dailogstyle);
			//list view
			ListView listView = (ListView) dialogView.findViewById(R.id.choose_feeling_state_list);
			listView.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.item_list_textview,  new String[]{"举报", "拉黑"}));
			
			//set on click listener to cancel button
			setOnClickListenerSingle(dialogView.findViewById(R.id.choose_cancel_btn));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					switch (position) {
					case 0:
						User user = new User();
						user.setAccount_id(apply.getAccount_id());
						user.setNickname(apply.getNickname());
						ActivityNavigator.openReportUser((Activity)mActivity, (Serializable)user, false);
						break;
						
					case 1:
						presenter.requestFriend(SleepApplication.getInstance().getAccountId(), apply.getAccount_id());
						break;
						
					default:
						break;
					}
					dialog.dismiss();
				}
			});
		}
		if(!dialog.isShowing())
			dialog.show();
	}
	
	public void onAgreeResult(String result, boolean isAgree) {
		hideLoading();
		if("success".equals(result)) {
			apply.setStatus(isAgree ? 1 : -1);//修改当前页面的数据
			if(isAgree) {
				//发消息
				User user = new User();
				user.setAccount_id(apply.getAccount_id());
				user.setLogo_image_addr(apply.getLogo_image_addr());
				user.setGender(apply.getGender());
				user.setNickname(apply.getNickname());
				MessageUtils.sendMessage(getResources().getString(R.string.message_agree), 
						getResources().getString(R.string.message_agree_my), user, 
						2,0);
			}
			FragmentUtils.popBack(getFragmentManager());
		}
	}
	
	@Override
	public boolean requestNetError(int errorCode) {
		boolean netError = super.requestNetError(errorCode);
		hideLoading();
		return netError;
	}
	
	public void onBlacklistResult(String result, VolleyError error) {
		hideLoading();
		if("success".equals(result)){
			showToast("已经把 "+apply.getNickname()+" 加入黑名单");
		}else{
			showToast("把 "+apply.getNickname()+" 加入黑名单失败");
		}
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
	}

	public void showDescriptions(List<String> descriptionList) {
		StringBuilder builder = new StringBuilder();
		for(String description : descriptionList) {
			if(!StringUtils.isEmpty(description)) {
				builder.append("附加消息:").append(description).append("\n");
			} else builder.append("附加消息:").append("向您申请通话").append("\n");
		}
		String originText = builder.append("&&&&&&").toString(); 
		originText = originText.replace("\n&&&&&&", "");
		msgContentView.setText(originText);
	}
}
