/*
 * Tells single clicks from double clicks on a view. A first click opens a 350 ms window on a
 * background thread, and a second click inside it fires OnDoubleClick at once. Otherwise
 * OnSingleClick is posted through a Handler.
 */
package com.kk.sleep.utils;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 判断控件单双击的方法：单击有效，双击有效
 * 
 */
public class DoubleClickHelper {

	public interface ClickListener {
		void OnSingleClick(View v);

		void OnDoubleClick(View v);
	}

	/**
	 * 为一个控件设置单双击事件监听接口
	 */
	public static void setOnSingleOrDoubleClick(View view,
			final ClickListener listener) {
		if (listener != null) {
			view.setOnClickListener(new View.OnClickListener() {

				private boolean firstClick = true;

				@Override
				public void onClick(final View clickedView) {
					if (firstClick) {
						firstClick = false;
						// 子线程
						new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(350);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// A second click during the sleep resets firstClick to true, so
								// the thread finds it true and sends no single click.
								if (!firstClick) {
									firstClick = true;

									// 单击
									Message msg;
									msg = handler.obtainMessage();
									msg.obj = clickedView;
									handler.sendMessage(msg);
								}
							}
						}.start();

					} else {
						// 双击
						firstClick = true;
						listener.OnDoubleClick(clickedView);
					}
				}

				// handler接收返回信息，回调单击接口
				private Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						listener.OnSingleClick((View) msg.obj);
					}
				};
			});

		}
	}

}
