/*
 * Activity the WeChat SDK opens to deliver payment results. onCreate builds an IWXAPI with
 * WeChatPayHelper's app id and hands it the launching intent. The SDK then calls back onReq or
 * onResp on this handler, and onNewIntent does the same for an intent sent to an existing
 * instance. onResp posts the response as event type 24 on the event bus and closes the screen.
 * onResume and onPause report to Umeng analytics in pairs.
 */
package com.kk.sleep.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.kk.sleep.R;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.pay2.WeChatPayHelper;
import com.kk.sleep.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 微信支付回调Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_result);

		// The api is kept in a field because onNewIntent needs the same instance.
		api = WXAPIFactory.createWXAPI(this, WeChatPayHelper.appId);
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(StringUtils.getClassName(this));
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(StringUtils.getClassName(this));
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		// The new intent is stored, then parsed by the SDK, which calls onResp on this activity.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// 将支付结果通过事件总线发出后关闭页面
		EventMessage event = new EventMessage(24);
		// Receivers get the SDK response object unchanged, including its error code.
		event.payload = resp;
		EventBusHelper.post(event);
		
		// The screen closes right after the event is posted, so the result is shown by whoever
		// receives the event.
		finish();
	}
}
