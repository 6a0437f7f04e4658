package com.kk.sleep.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.a.a.b.g.a;
import com.a.a.b.g.b;
import com.a.a.b.g.c;
import com.kk.sleep.R;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.pay2.WeChatPayHelper;
import com.kk.sleep.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 微信支付回调Activity
 */
public class WXPayEntryActivity extends Activity implements b {
	private a api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_result);

		api = c.a(this, WeChatPayHelper.appId);
		api.a(getIntent(), this);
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
		api.a(intent, this);
	}

	@Override
	public void a(com.a.a.b.d.a req) {

	}

	@Override
	public void a(com.a.a.b.d.b resp) {
		// 将支付结果通过事件总线发出后关闭页面
		EventMessage event = new EventMessage(24);
		event.payload = resp;
		EventBusHelper.post2(event);
		
		finish();
	}
}
