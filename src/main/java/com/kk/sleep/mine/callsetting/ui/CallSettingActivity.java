/*
 * Hosts the call settings screen: launch starts this activity from any context, and initData
 * places a fresh CallSettingFragment in the base layout's fragment container without adding a back
 * stack entry.
 */
package com.kk.sleep.mine.callsetting.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class CallSettingActivity extends BaseShowFragmentActivity {
    private FragmentManager fragmentManager;
    private CallSettingFragment fragment;


    /**
     * Builds an explicit intent with no extras.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context,CallSettingActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        fragment = CallSettingFragment.newInstance();
        FragmentUtils.replaceFragmentNoStack(fragmentManager,getFramentLayout(), fragment);
    }



}
