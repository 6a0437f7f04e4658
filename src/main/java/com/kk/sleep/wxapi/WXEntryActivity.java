/*
 * Receives WeChat callbacks through ShareSDK's handler activity. When a shown message carries an
 * app-extension object, its extInfo text appears as a toast; get-message requests and other media
 * types are ignored. onResume and onPause report page start and end plus session resume and pause
 * to Umeng analytics in matching pairs.
 */
package com.kk.sleep.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.kk.sleep.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class WXEntryActivity extends WechatHandlerActivity{
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		
	}
	
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Requires both a message and a media object of the app-extension type before casting.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The page end is reported before the session pause, mirroring the start-then-resume order
		// in onResume.
		MobclickAgent.onPageEnd(StringUtils.getClassName(this));
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(StringUtils.getClassName(this));
		MobclickAgent.onResume(this);
	}
}
