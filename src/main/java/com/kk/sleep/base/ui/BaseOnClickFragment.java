/*
 * Fragment base that sends registered views' clicks through one final onClick. Views from
 * registerSingleClick fire onSingleClick at most once per 1000 ms per view id; other views always
 * get onFirstClick.
 */
package com.kk.sleep.base.ui;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

/**
 * 
 * 重写onclick事件，防止多次触发 每隔clickIntervalMs毫秒才能触发一次按钮点击事件，防止多次触发按钮点击事件
 * 
 */
public abstract class BaseOnClickFragment extends BaseFragment implements
		View.OnClickListener {

	private int clickIntervalMs = 1000; // 在这个规定时间之内只能触发按钮点击事件一次

	private SparseArray<Long> lastClickTimes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastClickTimes = new SparseArray<Long>();
	}

	@Override
	public final void onClick(View view) {
		final long now = System.currentTimeMillis();
		
		final Long lastClickTmp = lastClickTimes.get(view.getId());
		if (lastClickTmp!=null) {
			// Seeded at 0, so a first click passes; a click at 4500 after one at 4000 is dropped,
			// and the time updates only on clicks that pass.
			if (Math.abs(now - lastClickTimes.get(view.getId())) >= clickIntervalMs) {
				// 触发方法
				onSingleClick(view);
				// 更新点击时间
				lastClickTimes.put(view.getId(), now);
			}
		} else {
			onFirstClick(view);
		}
			

	}

	/**
	 * 注册onclick事件
	 * 
	 * @param v
	 */
	public void registerSingleClick(View v) {
		// Works only after onCreate, which creates lastClickTimes.
		v.setOnClickListener(this);
		lastClickTimes.put(v.getId(), (long) 0L);
	}
	
	/**
	 * 注册普通onclick事件
	 * 
	 * @param v
	 */
	public void registerClick(View v) {
		v.setOnClickListener(this);
	}

	public void onSingleClick(View v) {
		// 子类实现
	}
	
	public void onFirstClick(View v) {
		// 子类实现
	}
}
