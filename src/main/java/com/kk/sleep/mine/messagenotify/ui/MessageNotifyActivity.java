/*
 * Hosts the message reminder setting screen: on data setup, a new MessageNotifyFragment replaces
 * the container content through FragmentUtils.replaceFragmentNoStack.
 */
package com.kk.sleep.mine.messagenotify.ui;

import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class MessageNotifyActivity extends BaseWorkerShowFragmentActivity {

	private MessageNotifyFragment messageNotifyFragment;
	private FragmentManager fragmentManager;
	
    @Override
    protected void initData() {
    	fragmentManager = getSupportFragmentManager();
    	messageNotifyFragment = MessageNotifyFragment.newInstance();
    	// The container id comes from getFramentLayout() of the worker base activity.
    	FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), messageNotifyFragment);
    }
    
}
