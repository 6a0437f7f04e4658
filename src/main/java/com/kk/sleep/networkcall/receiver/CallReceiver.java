/*
 * Handles an incoming-call broadcast by reading the caller from the "from" extra and opening
 * VoiceCallActivity in incoming mode, passing that caller under "com.ccp.phone.caller" and
 * "isComingCall" set to true.
 */
package com.kk.sleep.networkcall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kk.sleep.networkcall.ui.VoiceCallActivity;
import com.kk.sleep.utils.LogUtils;

public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("CallReceiver", "onReceive -call");
        String from = intent.getStringExtra("from");
        intent.getStringExtra("type");
        //跳转到通话页面
        context.startActivity(new Intent(context, VoiceCallActivity.class).putExtra("com.ccp.phone.caller", from).putExtra("isComingCall",
                true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
