/*
 * Hosts the followed-contacts screen. initData places a new ContactsFragment in the base layout's
 * fragment container without a back stack entry.
 */
package com.kk.sleep.mine.contacts.ui;

import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class ContactsActivity extends BaseWorkerShowFragmentActivity {
	private FragmentManager fragmentManager;
	private ContactsFragment fragment;

	@Override
	protected void initData() {
		fragmentManager = getSupportFragmentManager();
		fragment = ContactsFragment.newInstance();
		FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), fragment);
	}
}
