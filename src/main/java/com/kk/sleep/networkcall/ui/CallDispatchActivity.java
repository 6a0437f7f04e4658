package com.kk.sleep.networkcall.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kk.sleep.networkcall.VoipCallHelper;
import com.kk.sleep.randomcall.ui.RandomCallActivity;
import com.kk.sleep.randomcall.ui.RandomCallFragment;
import com.yuntongxun.ecsdk.ECDevice;

/**
 * Opened by the SDK for an incoming call: hands the call id and caller to the call screen. While a
 * random-call screen is the one listening for calls, the call is its matched partner's.
 */
public class CallDispatchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent incoming = getIntent();
        Class<?> target = VoipCallHelper.getCallListener() instanceof RandomCallFragment
                ? RandomCallActivity.class : VoiceCallActivity.class;
        Intent intent = new Intent(this, target);
        intent.putExtra("com.ccp.phone.callId", incoming.getStringExtra(ECDevice.CALLID));
        intent.putExtra("com.ccp.phone.caller", incoming.getStringExtra(ECDevice.CALLER));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
