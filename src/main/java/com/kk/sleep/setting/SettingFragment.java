/*
 * The settings list page shown inside SettingActivity. It inflates its layout and registers the
 * feedback and logout views for single-click handling. It then sets the title and passes each
 * handled click to the hosting activity.
 */
package com.kk.sleep.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.CommonTitleBarFragment;

/**
 * 设置页
 */
public class SettingFragment extends CommonTitleBarFragment {

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    protected void findView(View view) {
        // setOnClickListenerSingle routes taps on these two views to OnClickSingle below.
        setOnClickListenerSingle(view.findViewById(R.id.setting_feedback_tv));
        setOnClickListenerSingle(view.findViewById(R.id.setting_logout_btn));
    }

    @Override
    protected void initData() {
        setTitleContent("设置");
    }

    @Override
    public void OnClickSingle(View v) {
        // The base handler runs first for every click, before this page's own cases.
        super.OnClickSingle(v);
        // Both casts require the fragment to be attached to a SettingActivity. An mActivity of any
        // other type throws ClassCastException here.
        switch (v.getId()) {
            case R.id.setting_feedback_tv:
                ((SettingActivity) mActivity).showFeedBack();
                break;
            case R.id.setting_logout_btn:
                ((SettingActivity) mActivity).logout();
                break;
        }
    }
}
