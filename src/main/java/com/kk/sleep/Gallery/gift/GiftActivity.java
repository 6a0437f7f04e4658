/*
 * Opens the gift list for one user. The recipient arrives as a serialized User extra, and the
 * screen either shows a GiftListFragment for that user or closes at once if the user is missing.
 */
package com.kk.sleep.Gallery.gift;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.FragmentUtils;

/**
 * 礼物列表
 * 
 */
public class GiftActivity extends BaseWorkerShowFragmentActivity {
	public static String TYPE_KEY = "type";
	private GiftListFragment giftListFragment;
	private FragmentManager fragmentManager;

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		// 需要传入接收礼物的用户
		User sendGiftUser = null;
		if (bundle != null) {
			sendGiftUser = (User) bundle.getSerializable("send_to_gift_user");
		}
		// With no extras, or with no user under that key, the screen shows a toast and finishes
		// without adding any fragment.
		if (sendGiftUser == null) {
			showToast(R.string.str_space_noaccountid);
			finish();
		} else {
			// 构造礼物列表碎片
			giftListFragment = GiftListFragment.newInstance(sendGiftUser);
			fragmentManager = getSupportFragmentManager();
			FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(),
					giftListFragment);
		}

	}

}
