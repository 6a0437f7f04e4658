/*
 * Shows one check mark for whether message reminders are accepted, stored as the boolean
 * preference "accept_message_notify". The mark is loaded on setup, and each click flips it and
 * writes the new value at once, so the view and the stored setting match.
 */
package com.kk.sleep.mine.messagenotify.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.CommonTitleBarFragment;
import com.kk.sleep.utils.PreferenceUtils;

public class MessageNotifyFragment extends CommonTitleBarFragment{
	
	private CheckedTextView acceptCheckbox;

	public static MessageNotifyFragment newInstance() {
		return new MessageNotifyFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle extras) {
		return inflater.inflate(R.layout.fragment_message_notify, container, false);
	}

	@Override
	protected void findView(View rootView) {
		acceptCheckbox = (CheckedTextView) rootView.findViewById(R.id.message_notify_accept);
	}

	@Override
	protected void initData() {
		// The check mark starts from the stored setting, on by default as MessageNotifier reads it.
		acceptCheckbox.setChecked(PreferenceUtils.getBoolean(mActivity, "accept_message_notify", true));
		setTitleContent("消息提醒设置");
	}

	@Override
	protected void setListener() {
		setOnClickListener(acceptCheckbox);
	}
	
	@Override
	public void OnClicked(View v) {
		super.OnClicked(v);
		switch (v.getId()) {
		case R.id.message_notify_accept:
			// CheckedTextView does not flip its own check mark on click, so this branch sets the
			// opposite state and stores that same value; the checked branch turns reminders off.
			if(acceptCheckbox.isChecked()){
				acceptCheckbox.setChecked(false);
				PreferenceUtils.putBoolean(mActivity, "accept_message_notify", false);
			}else{
				acceptCheckbox.setChecked(true);
				PreferenceUtils.putBoolean(mActivity, "accept_message_notify", true);
			}			
			break;

		default:
			break;
		}
	}
	
}
