/*
 * Hosts up to four stacked fragment layers in the shared common_activity_layout, and gives each
 * new fragment a container chosen by how many fragments and back-stack entries already exist.
 * Subclasses call getFramentLayout before each add, so the next fragment lands in the next layer.
 * The back key goes to the last-listed CommonTitleBarFragment if there is one; otherwise it pops
 * the back stack or finishes. Activity results are passed to every attached fragment, and touches
 * can hide the soft keyboard first.
 */
package com.kk.sleep.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.kk.sleep.R;
import com.kk.sleep.utils.ErrorReporter;
import com.kk.sleep.utils.FragmentUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.ScreenUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 本类作为具有只显示功能的activity
 * 
 * 说明： 本base类的作用是在想显示若干个fragment时使用，加载 common_activity_layout
 *  中的多层布局，就可以显示
 */
public class BaseShowFragmentActivity extends BaseOnClickFragmentActivity {

	private static final String tag = BaseShowFragmentActivity.class
			.getSimpleName();

	/**
	 * Fetched lazily on the first getFramentLayout call and reused after that.
	 */
	private FragmentManager mManager;

	//是否需要自动隐藏键盘功能
	protected boolean needAotohideKey = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData runs only on a fresh start; on recreation the fragment manager restores the
		// fragments and it is not repeated. The new layout's views are bound on every create.
		setContentView(R.layout.common_activity_layout);
		
		findView();
		if (savedInstanceState == null) {
			initData();
		}
		setListener();
	}

	/**
	 * Picks the container for the next fragment: the first layer when none is attached, otherwise
	 * the layer after the back-stack depth. For example, one root fragment with no back-stack
	 * entry gives the second layer, and after one addToBackStack it gives the third. A depth of
	 * three or more reports an error and returns 0, which is no layout id.
	 */
	public int getFramentLayout() {
		int fragmentLayout = 0;
		if (mManager == null) {
			mManager = getSupportFragmentManager();
		}

		// 没有fragment时候，使用初始化布局（同样也需要多层布局）
		if (mManager.getFragments() == null
				|| mManager.getFragments().size() == 0) {
			LogUtils.e(tag, "现在加载初始化布局");
			fragmentLayout = R.id.common_fisrt_layout_root;
		} else {
			//要考虑到activity 的生命恢复的问题 ，直接根据activity 回退栈内容，判断 root layout的位置的ID
			int stackCount = mManager.getBackStackEntryCount();
			switch (stackCount) {
			case 0:
				fragmentLayout = R.id.common_second_layout_root;
				break;
			case 1:
				fragmentLayout = R.id.common_third_layout_root;
				break;
			case 2:
				fragmentLayout = R.id.common_four_layout_root;
				break;

			default:
				ErrorReporter
				.reportError("当前activity最多只能加载4层fragment，当前已经超出限制或异常, BackStackEntryCount = "
						+ stackCount);
				break;
			}
			LogUtils.e(tag, "现在加载的是第" + (stackCount + 1) +"层布局");
		}

		return fragmentLayout;
	}

	public int getFirstFrameLayout() {
		return R.id.common_fisrt_layout_root;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each attached fragment gets the same result. The list may be null and may hold null
		// slots, and both are skipped.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments != null) {
			Iterator<Fragment> iterator = fragments.iterator();
			while (iterator.hasNext()) {
				Fragment fragment = iterator.next();
				if (fragment != null) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;

		switch (keyCode) {

		// Only ACTION_DOWN acts, but every back-key event returns true, so the default back
		// handling never runs. With no fragments at all, the key is consumed and nothing happens.
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// 获取当前最上层的fragment， 如果是自定义的title fragment,则执行onTabLeft()
				List<Fragment> fragments = getSupportFragmentManager()
						.getFragments();

				if (fragments != null && fragments.size() >= 1) {

					Fragment terminalFragment = null;

					//从后往前找到第一个自定义的titlefragment
					for (int i = fragments.size() - 1; i >= 0; i--) {
						Fragment fragment = fragments.get(i);
						if (fragment != null
								&& fragment instanceof CommonTitleBarFragment) {
							terminalFragment = fragment;
							break;
						}
					}

					if (terminalFragment != null
							&& terminalFragment instanceof CommonTitleBarFragment) {
						((CommonTitleBarFragment) terminalFragment)
								.runOnTabLeft();
					}  else {

						// With no title-bar fragment, back removes the top back-stack entry, or
						// closes the activity when the stack is empty.
						if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
							FragmentUtils.popBack(getSupportFragmentManager());
						} else {
							finish();
						}
					}
				}
			}
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Subclasses set needAotohideKey to false to skip the keyboard check. The event is
		// dispatched either way.
		if (needAotohideKey) {
			ScreenUtils.autoHideKeyboard(this, ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

}
