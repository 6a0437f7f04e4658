/*
 * Shows a static help screen titled "网络检查" for users who do not receive verification codes; it
 * inflates its layout, looks up one text view and sets the title.
 */
package com.kk.sleep.check.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;

public class NotReceiveCodeFragment extends ShowLoadingTitleBarFragment {

	private TextView contactText;

	public static Fragment newInstance() {
		return new NotReceiveCodeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.not_receive_code_fragment, container, false);
	}

	@Override
	protected void findView(View view) {
		super.findView(view);
		contactText = (TextView) view.findViewById(R.id.no_code_contact);
	}

	@Override
	protected void initData() {
		// The title is set first, and then the base class finishes its own initialisation.
		setTitleContent("网络检查");
		super.initData();
	}

}
