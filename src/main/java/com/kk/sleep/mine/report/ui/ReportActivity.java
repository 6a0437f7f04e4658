/*
 * Starts the report screen from its launching Intent, which carries the report target and an
 * action string. A missing action falls back to "report_user". A missing target shows a toast and
 * closes the activity; otherwise a ReportFragment for that target is placed in the frame without a
 * back-stack entry.
 */
package com.kk.sleep.mine.report.ui;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

import java.io.Serializable;

/**
 * 举报详情页的Activity
 */
public class ReportActivity extends BaseWorkerShowFragmentActivity {
	private ReportFragment reportFragment;
	
	private FragmentManager fragmentManager;
	

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// The target is passed through unchecked; ReportFragment casts it to the type that matches
		// the action.
		Serializable target = intent.getSerializableExtra("to_report_user");
		String action = intent.getStringExtra("com_action");
		if(TextUtils.isEmpty(action)) {
			action = "report_user";
		}
		
		if(target == null) {
			showToast(R.string.str_report_noaccountid);
			finish();
		} else {
			fragmentManager = getSupportFragmentManager();
			reportFragment = ReportFragment.newInstance(target, action);
			FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), reportFragment);
		}
	}
}
