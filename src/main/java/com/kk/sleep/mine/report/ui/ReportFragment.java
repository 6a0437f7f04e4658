/*
 * Collects a reason and an optional picture for a report, then submits it by one of three routes
 * chosen by the action argument. onCreate reads the action and casts the target to User,
 * ReportForReward or ReportCommon; an unknown action closes the screen. Tapping a reason sets
 * reportType from 1 to 5 and uses the button's label as the reason text. On submit, a chosen
 * picture is uploaded first (request code 2), and its returned URI becomes imageId before
 * submitReport runs. Reward and common reports come back through handleHttpSuccess (codes 1 and
 * 3), and user reports come back through ReportBiz to onReportSubmitted.
 */
package com.kk.sleep.mine.report.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.OrderRequestApi;
import com.kk.sleep.http.api.SleepContactApi;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.mine.report.biz.ReportBiz;
import com.kk.sleep.model.CloudUriData;
import com.kk.sleep.model.ReportCommon;
import com.kk.sleep.model.ReportForReward;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback {
	
	/** The action. */
	private String action;
	
	private User user;	
	
	private ReportForReward rewardReport;
	
	private ReportCommon commonReport;
		
	private TextView submitButton;
	
	private ReportBiz reportBiz;
	
	/** 举报的类型 */
	private int reportType;
	
	/** 举报的原因 */
	private String reportReason;
	
	/** 广告骚扰. */
	private RadioButton adsRadio;
	
	private RadioButton sexRadio;
	
	private RadioButton infoRadio;
	
	/** 淫秽信息. */
	private RadioButton dirtyRadio;
	
	/** 政治敏感. */
	private RadioButton politicRadio;
	
	/** 上传举报图片. */
	private ImageView uploadImageView;
	
	private String imagePath;
	
	private String imageId;
	
	private SleepContactApi imageUploadRequester;
	
	private OrderRequestApi reportCommonRequester;

    /**
     * The result is cast to String, so every request made with this fragment as its callback must
     * return a string body.
     */
    @Override
    public void onHttpSuccess(Object resultJson, RequestState requestState) {
        handleHttpSuccess((String) resultJson, requestState);
    }
	
	public static ReportFragment newInstance(Serializable target, String action) {
		ReportFragment reportFragment = new ReportFragment();
		Bundle args = new Bundle();
		args.putSerializable("to_report_user", target);
		args.putString("com_action", action);			 
		reportFragment.setArguments(args);
		return reportFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			Serializable serializable;
			action = args.getString("com_action");
			// The action decides which type the shared "to_report_user" argument is cast to.
			if(action.equals("report_user")) {
				serializable = args
				.getSerializable("to_report_user");
				user = (User) serializable;
			} else if(action.equals("report_reward")) {
				serializable = args
				.getSerializable("to_report_user");
				rewardReport = (ReportForReward) serializable;
			} else if(action.equals("report_common")) {
				serializable = args
				.getSerializable("to_report_user");
				commonReport = (ReportCommon) serializable;
			} else {
				showToast(R.string.str_report_noaccountid);
				mActivity.finish();
				return;
			}
		}
		// This second check closes the screen when a user report arrives with a null target.
		if(user == null && "report_user".equals(action)) {
			showToast(R.string.str_report_noaccountid);
			mActivity.finish();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_report, null, false);
	}
	
	@Override
	protected void findView(View view) {
		super.findView(view);
		submitButton = (TextView) view.findViewById(R.id.dialog_sumbit_btn);			
		
		sexRadio = (RadioButton) view.findViewById(R.id.report_sex_rb);
		adsRadio = (RadioButton) view.findViewById(R.id.report_ads_rb);
		infoRadio = (RadioButton) view.findViewById(R.id.report_info_rb);
		dirtyRadio = (RadioButton) view.findViewById(R.id.report_dirty_rb);
		politicRadio = (RadioButton) view.findViewById(R.id.report_politic_rb);
		uploadImageView = (ImageView) view.findViewById(R.id.report_upload_image_iv);
	}
	
	@Override
	protected void initData() {
		super.initData();
		setTitleContent("");	
		reportBiz = new ReportBiz(mActivity, this);
		// The reason is reset to null so that a submit needs a fresh tap on one of the reason
		// buttons.
		reportReason = null;
        imageUploadRequester = (SleepContactApi) getVolleyFactory().create(4);
        reportCommonRequester = (OrderRequestApi) getVolleyFactory().create(1);
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		setOnClickListener(submitButton);
		setOnClickListener(adsRadio);
		setOnClickListener(sexRadio);
		setOnClickListener(infoRadio);
		setOnClickListener(dirtyRadio);
		setOnClickListener(politicRadio);
		setOnClickListener(uploadImageView);
	}
	
	@Override
	public void OnClicked(View v) {
		super.OnClicked(v);
		switch(v.getId()) {
			case R.id.dialog_sumbit_btn:				
				// Submitting without a reason only shows a toast and sends nothing.
				if(reportReason == null) {
					showToast("");
				}else {
					// With a picture chosen, the report waits for the upload to finish.
					// handleHttpSuccess case 2 stores the image id and calls submitReport, so the
					// return skips the direct submit below.
					if(!StringUtils.isEmpty(imagePath)){
						showLoading("", true);
                        imageUploadRequester.requestWithFlag(imagePath, ReportFragment.this,
                                new RequestState(2), true);
						return;
					}
                    submitReport();
				}
				break;
			case R.id.report_sex_rb:
				// All five buttons are unchecked first, so exactly one stays checked after each
				// tap.
				clearRadioChecks();
				reportType = 1;
				// The label of the tapped button becomes the reason text sent to the server.
				reportReason = sexRadio.getText().toString();
				sexRadio.setChecked(true);
				break;
			case R.id.report_ads_rb:
				clearRadioChecks();
				reportType = 2;
				reportReason = adsRadio.getText().toString();
				adsRadio.setChecked(true);
				break;
			case R.id.report_info_rb:
				clearRadioChecks();
				reportType = 3;
				reportReason = infoRadio.getText().toString();
				infoRadio.setChecked(true);
				break;
			case R.id.report_dirty_rb:
				clearRadioChecks();
				reportType = 4;
				reportReason = dirtyRadio.getText().toString();
				dirtyRadio.setChecked(true);
				break;
			case R.id.report_politic_rb:
				clearRadioChecks();
				reportType = 5;
				reportReason = politicRadio.getText().toString();
				politicRadio.setChecked(true);
				break;
			case R.id.report_upload_image_iv:
				ActivityNavigator.startPhotoSelect(mActivity, true, true, false, 1, 0, null,null,"", 1);
				break;
		}
	}
	
	 @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK with request code 1 is handled. Only the first returned path is used,
		// and if none comes back imagePath keeps its previous value, which is then shown again.
		ArrayList<String> path = null;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null){
                            path = extras.getStringArrayList(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH);
                        }
                    }
                    if (path!=null && path.size() > 0) {
                        imagePath = path.get(0);
                    }
                    showSelectedImage();
                    break;
            }
        }
    }
		
	/**
	 * 提交举报
	 */
	private void submitReport() {
		//获取当前用户的信息
		if (action.equals("report_user")) {
			// A user report goes through ReportBiz, whose answer arrives in onReportSubmitted
			// rather than handleHttpSuccess.
			reportBiz.submitReport(SleepApplication.getInstance().getAccountId(), user,
						reportType, reportReason, imageId);
		} else if (action.equals("report_reward")) {
			((SleepQueryApi) getVolleyFactory().create(
					3)).reportTask(rewardReport.task_id, rewardReport.account_id, reportType,
					reportReason, imageId ,this , new RequestState(1));	
		} else if (action.equals("report_common")) {
			// Any action other than these three sends nothing.
			reportCommonRequester.createReport(commonReport.from_account_id, commonReport.report_obj_type, commonReport.report_obj_id,
					reportType, reportReason, imageId, this , new RequestState(3));
		}
	}
	
	/**
	 * 清除所有的Radio的选择状态
	 */
	private void clearRadioChecks() {
		adsRadio.setChecked(false);
		sexRadio.setChecked(false);
		infoRadio.setChecked(false);
		dirtyRadio.setChecked(false);
		politicRadio.setChecked(false);
	}

	/**
	 * 显示选择的图片
	 */
	private void showSelectedImage(){
        if (!StringUtils.isEmpty(imagePath)) {
            ImageUtils.displayImage("file://" + imagePath, uploadImageView,
                    DisplayImageOptionsHolder.getGiftIconOptions());
        }
    }
	
	/**
	 * 当提交举报后更新一些界面信息
	 * @param reportStatus
	 */
	public void onReportSubmitted(String reportStatus, User user) {
		hideLoading();
		// Only the exact string "success" counts as accepted; any other status keeps the screen
		// open.
		if ("success".equals(reportStatus)) {
			showToast("提交举报成功");
			mActivity.finish();
		} else {
			showToast("");
		}
	}

	public void handleHttpSuccess(String responseBody, RequestState requestState) {
		switch(requestState.requestCode) {
			case 1:
			case 3:
				hideLoading();
				showToast("提交举报成功");
				mActivity.finish();
				break;
			// After the upload the spinner stays visible, because the report request chained here
			// is still to be sent.
			case 2:
				imageId = HttpRequestHelper.parseJson(responseBody, CloudUriData.CloudUriDataModel.class).data.getUri();
				submitReport();
				break;
		}
		
	}

	@Override
	public void onHttpFail(int errorCode, String errorMsg,
			RequestState requestState) {
		// An upload failure (code 2) ends the flow here, so no report is sent. Failures from
		// ReportBiz arrive through requestNetError instead.
		switch(requestState.requestCode) {
			case 2:
			case 1:
			case 3:
				hideLoading();
				showToast("");
				break;
		}
		
	}
}
