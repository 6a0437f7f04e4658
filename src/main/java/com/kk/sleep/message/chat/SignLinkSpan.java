/*
 * Clickable text span colored com_night_blue. When tapped, it opens NetSignWebViewActivity with
 * the stored url and sentinel key in a Bundle.
 */
package com.kk.sleep.message.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.kk.sleep.R;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.LogUtils;

public class SignLinkSpan extends ClickableSpan {
	
	private String url;
	private int sentinelKey;
	private Context context;
	
	public SignLinkSpan(Context context, String url, int sentinelKey) {
		this.context = context;
		this.url = url;
		this.sentinelKey = sentinelKey;
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		// Only the color is set. super is not called, so this span draws no default underline.
		ds.setColor(context.getResources().getColor(R.color.com_night_blue));
	}

	@Override
	public void onClick(View v) {
		LogUtils.log("tester", "onclick---------------mSentinelKey =" +sentinelKey);
		Bundle b = new Bundle();
		b.putString("key_url", url);
		b.putInt("key_sentinel_key", sentinelKey);
		// The context must be an Activity, or the cast throws.
		ActivityNavigator.openActivityWithBundle((Activity)context, NetSignWebViewActivity.class, b, false);
		
	}
	
}
