package com.kk.sleep.base.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.StringUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 总Fragment: the fragment twin of BaseFragmentActivity. Binds the view (ButterKnife), then runs
 * findView(View), initData() and setListener() from onActivityCreated.
 */
public abstract class BaseFragment extends Fragment {

    protected FragmentActivity mActivity;

    private Toast mToast;
    private Unbinder mUnbinder;
    private boolean stopped;

    @SuppressLint("HandlerLeak")
    protected Handler mUiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleUiMessage(msg);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (FragmentActivity) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            findView(getView());
        }
        initData();
        setListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (stopped) {
            stopped = false;
            onReStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUiHandler.removeCallbacksAndMessages(null);
    }

    protected void findView(View view) {
    }

    protected void initData() {
    }

    protected void setListener() {
    }

    /**
     * Called before the fragment is popped or its activity finished by the title bar.
     */
    public void onLeave() {
    }

    /**
     * Called when the fragment above this one is popped and this one shows again.
     */
    public void onReload() {
    }

    /**
     * Called when the fragment starts again after it was stopped (e.g. its activity comes back to
     * the front).
     */
    public void onReStart() {
    }

    protected void handleUiMessage(Message msg) {
    }

    public void sendUiMessage(Message msg) {
        mUiHandler.sendMessage(msg);
    }

    public void sendEmptyUiMessage(int what) {
        mUiHandler.sendEmptyMessage(what);
    }

    public void sendEmptyUiMessageDelayed(int what, long delayMillis) {
        mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void removeUiMessages(int what) {
        mUiHandler.removeMessages(what);
    }

    public Message obtainUiMessage() {
        return mUiHandler.obtainMessage();
    }

    public void showToast(String string) {
        if (mActivity == null) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(mActivity.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        mToast.setText(string);
        mToast.show();
    }

    public void showToast(int resId) {
        if (mActivity != null) {
            showToast(mActivity.getString(resId));
        }
    }

    /**
     * Always returns true, whatever the code.
     */
    public boolean requestNetError(int errorCode) {
        switch (errorCode) {
            case 10101:
                EventMessage msg = new EventMessage(3);
                msg.arg1 = 10101;
                EventBusHelper.post(msg);
                break;
            default:
                ErrorHandler.handleErrorCode(errorCode);
                break;
        }
        return true;
    }

    /**
     * The page name the host reports to analytics while this fragment is shown.
     */
    public String getUmengPageName() {
        return StringUtils.getClassName(this);
    }
}
