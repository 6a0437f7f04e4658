/*
 * Abstract base activity with a shared title bar. Subclasses supply a layout that includes the
 * common title bar views; onCreate inflates it, wires the bar, then runs findView, initData2 and
 * setListener in that order. The left and right icons get single-click listeners routed through
 * OnClickSingle to onLeftClick, which finishes the activity by default, and to onTabRightClick. A
 * double tap on the bar reaches onTitleBarDoubleClick, and the RequestFactory created in onCreate
 * is cancelled in onDestroy.
 */
package com.kk.sleep.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.utils.DoubleClickHelper;
import com.kk.sleep.utils.LogUtils;

import java.util.List;

public abstract class BaseCommonTitleBarActivity extends BaseWorkerOnClickActivity implements
        DoubleClickHelper.ClickListener {

    private static final String TAG = CommonTitleBarFragment.class.getSimpleName();
    protected ImageView leftIcon; // 左边btn 图片
    protected TextView titleText; // 标题栏 文字描述控件
    protected TextView rightIcon; // 标题栏右边 控件

    protected RelativeLayout titleBar;

    /**
     * 设置当前 标题栏 的标题
     *
     * @param title 标题名称
     */
    protected void setTitle(String title) {
        // titleText is null before initTitleBar has run or when the layout lacks common_title_tv;
        // the title is then only logged as an error.
        if (titleText != null) {
            titleText.setText(title);
        } else {
            LogUtils.e(TAG, "the mTitleTextView is null,the method must call after onActivityCreated() method");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化子类布局
        setContentView(getLayoutId());
        titleBarHelper = new RequestFactory(this);
        initTitleBar();
        // 初始化UI
        findView();
        // 初始化数据
        initData2();
        // 初始化监听器
        setListener();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	titleBarHelper.cancelAll();
    }

    /**
     * 请求网络接口的对象
     */
    private RequestFactory titleBarHelper;

    public RequestFactory getTitleBarHelper() {
        return titleBarHelper;
    }

    /**
     * 子类布局的资源 id
     */
    public abstract int getLayoutId();

    private void initTitleBar() {
        leftIcon = (ImageView) findViewById(R.id.common_left_iv);
        titleText = (TextView) findViewById(R.id.common_title_tv);
        rightIcon = (TextView) findViewById(R.id.common_right_iv);
        titleBar = (RelativeLayout) findViewById(R.id.common_title_bar);
        // Missing views are only logged; setRightIconVisible and showRightIcon assume rightIcon is
        // present.
        if (leftIcon == null || titleText == null || rightIcon == null) {
            LogUtils.e(TAG, "the fragment must include the common_title_bar layout in the content view");
        }
        if (titleBar != null) {
            DoubleClickHelper.setOnSingleOrDoubleClick(titleBar, this);
        }
        if (leftIcon != null) {
            setOnClickListenerSingle(leftIcon);
        }
        if (rightIcon != null) {
            setOnClickListenerSingle(rightIcon);
        }

        // Makes the right icon visible and clickable by default; subclasses can hide it with
        // setRightIconVisible(false).
        if (rightIcon != null) {
            showRightIcon(rightIcon); // 为了避免 出现空指针
        }
    }

    /**
     * 将 onActivityResult 的结果分发给 fragment 及其所有子 fragment
     *
     * @param fragment
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected void dispatchActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // Nothing is delivered when data is null. Each fragment receives the code masked to its
        // low 16 bits, so 0x10005 becomes 5; every recursive call gets the unmasked code and masks
        // it again.
        if (data != null && fragment != null) {
            // 第一步将值往下分发
            fragment.onActivityResult(requestCode & 65535, resultCode, data);
            // 第二步将值遍历往下分发
            List<Fragment> mlist = fragment.getChildFragmentManager().getFragments();
            if (mlist != null) {
                for (Fragment f : mlist) {
                    if (f != null) {
                        dispatchActivityResult(f, requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    @Override
    public void OnClickSingle(View view) {
        switch (view.getId()) {
            case R.id.common_left_iv:
                onLeftClick(view);
                break;
            case R.id.common_right_iv:
                onTabRightClick(view);
                break;
        }
    }

    /**
     * 点击右边的 文字类型的 button 或是 图标的 button 会触发这个方法
     *
     * @param mRightView 右边的 view
     */
    protected void onTabRightClick(View mRightView) {

    }

    /**
     * 点击左边的 文字类型的 button 或是 图标的 button 会触发这个方法
     *
     * @param mLeftView 左边的 view
     */
    protected void onLeftClick(View mLeftView) {
        finish();
    }

    public void setRightIconResource(int pathRight) {
        if (rightIcon != null) { // 为了避免 出现空指针
            rightIcon.setBackgroundResource(pathRight);
            setRightIconVisible(true);
        }
    }

    /**
     * Requires rightIcon to be non-null; hiding uses GONE, so the view takes no space and stops
     * taking clicks.
     */
    public void setRightIconVisible(boolean visible) {
        if (visible) {
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setClickable(true);
        } else {
            rightIcon.setVisibility(View.GONE);
            rightIcon.setClickable(false);
        }
    }

    /**
     * Acts on the rightIcon field, not on the view argument.
     */
    public void showRightIcon(TextView view) {
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setClickable(true);
    }

    @Override
    protected void handleBackgroundMessage(Message message) {
    }

    /**
     * 单击事件没有实现，让子类实现
     */
    @Override
    public void OnSingleClick(View v) {
    }

    @Override
    public void OnDoubleClick(View v) {
        // Only a double tap on the title bar id is handled; other views are ignored.
        switch (v.getId()) {
            case R.id.common_title_bar:
                onTitleBarDoubleClick();
                break;
        }
    }

    /**
     * 标题栏 双击方法
     */
    public void onTitleBarDoubleClick() {
        // 子类实现这个方法
    }
}
