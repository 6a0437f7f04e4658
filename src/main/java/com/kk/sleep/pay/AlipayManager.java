/*
 * Starts a payment on a worker thread and routes the raw result back through a Handler, which
 * parses it into a PayResult and calls the registered listener. The caller creates the manager,
 * sets a PayResultListener, then calls pay with an order string. The handler reports success,
 * pending or failure from the result status, and keeps only weak references so a queued result
 * does not hold the activity or manager in memory.
 */
package com.kk.sleep.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.kk.sleep.model.NewPrice;

import java.lang.ref.WeakReference;

/**
 * 支付宝支付调用与支付结果处理
 */
public class AlipayManager{

	private Activity activity;
	private NewPrice newPrice;
	private PayResultListener resultListener;
	private PayHandler handler;
	private  PayCheckCallback checkListener;
	
	public void setNewPrice(NewPrice newPrice) {
		this.newPrice = newPrice;
	}

	public AlipayManager(Activity activity) {
		this.activity = activity;
		// The no-argument Handler constructor binds to the constructing thread's looper; listener
		// callbacks run on that thread.
		this.handler = new PayHandler(activity, this);
		
	}
	
	/**
	 * 传入orderString参数，调起支付宝支付页面
	 */
	public void pay(final String orderString) {
		// PayTask.pay blocks until the payment page returns, so it runs on a new thread and hands
		// its result string to the handler under code 208897.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				final PayTask alipay = new PayTask(activity);
				Log.i("alipay", orderString);
				String result = alipay.pay(orderString);
				
				Message msg = new Message();
				msg.what = 208897;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		
		// 在子线程中发起支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	 public static class PayHandler extends Handler{
		public final int initialState = 0;
		private final WeakReference<Activity> activityRef;
		private final WeakReference<AlipayManager> managerRef;
		
		private PayHandler(Activity activity, AlipayManager manager) {
			activityRef = new WeakReference<Activity>(activity);
			managerRef = new WeakReference<AlipayManager>(manager);
		}
		@Override
		public void handleMessage(Message msg) {
			AlipayManager manager = managerRef.get();
			switch (msg.what) {
				// 支付结果
				case 208897: {
					
					PayResult payResult = new PayResult((String) msg.obj);
					Log.i("alipay","resultInfo" + payResult.getResultInfo());
					
					String resultStatus = payResult.getResultStatus();
					Log.i("alipay","resultStatus:" + resultStatus);
					
					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						if(manager.resultListener != null)
							manager.resultListener.onPaySuccess(payResult);
					} else if (TextUtils.equals(resultStatus, "8000")) {
						// “8000”代表支付结果还在等待确认
						if(manager.resultListener != null)
							manager.resultListener.onPayProcessing(payResult);
					} else {
						// 其他值判断为支付失败
						if(manager.resultListener != null)
							manager.resultListener.onPayFailure(payResult);
					}
					break;
				}
				// 支付检查结果
				case 208898:{
					Log.d("alipay","接收到检查结果");
					if(manager.checkListener != null){
						// This case needs msg.obj to be a Boolean.
						manager.checkListener.onCheckResult((Boolean)msg.obj);
						Log.d("alipay","回调检查结果");
					}
					break;
				}
				default:
					break;
			}
		}
	}
	
	public void setPayResultListener(PayResultListener listener) {
		this.resultListener = listener;
	}
	 public interface PayResultListener{
			public void onPaySuccess(PayResult result);
			public void onPayFailure(PayResult result);
			public void onPayProcessing(PayResult result);
	}
	 
	 public interface PayCheckCallback{
		 public void onCheckResult(boolean isPaidFor);
	 }
}
