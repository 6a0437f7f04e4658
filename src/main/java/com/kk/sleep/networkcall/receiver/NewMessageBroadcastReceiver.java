/*
 * Logs the message id, sender and integer type carried in a broadcast's Intent extras, and does
 * nothing else with the message.
 */
package com.kk.sleep.networkcall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kk.sleep.utils.LogUtils;

public class NewMessageBroadcastReceiver extends BroadcastReceiver {

	public NewMessageBroadcastReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String msgId = intent.getStringExtra("msgid");
		String msgFrom = intent.getStringExtra("from");
		// A missing "type" extra reads as 0.
		int type = intent.getIntExtra("type", 0);

		LogUtils.log("NewMessageBroadcastReceiver",
				"new message id:" + msgId + " from:" + msgFrom + " type:"
						+ type);
	}
}
