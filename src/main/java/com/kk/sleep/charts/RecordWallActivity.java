/*
 * Hosts the record wall by placing a RecordWallFragment in the container from getFramentLayout,
 * through the fragment manager, without a back stack.
 */
package com.kk.sleep.charts;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

/**
 * 记录墙页面
 */
public class RecordWallActivity extends BaseWorkerShowFragmentActivity {

    private FragmentManager fragmentManager;
    private RecordWallFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        fragment = RecordWallFragment.newInstance();
        // Every onCreate builds a fresh RecordWallFragment and places it in the container from
        // getFramentLayout().
        FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), fragment);
    }

    /**
     * Background messages are ignored; all the work happens in the hosted fragment.
     */
    @Override
    protected void handleBackgroundMessage(Message message) {

    }
}
