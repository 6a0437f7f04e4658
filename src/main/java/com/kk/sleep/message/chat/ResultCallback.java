/*
 * Callback that receives a single address string as its result.
 */
package com.kk.sleep.message.chat;

public interface ResultCallback {
	
	public void onResult(String address);

}
