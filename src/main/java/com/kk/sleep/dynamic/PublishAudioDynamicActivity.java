/*
 * Hosts PublishAudioDynamicFragment in the activity's fragment layout. After recreation it reuses
 * the existing fragment, looked up by its class's simple name, instead of adding a second one. A
 * first back press is offered to the fragment, and it falls back to default key handling when the
 * fragment does not consume it.
 */
package com.kk.sleep.dynamic;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

/**
 * 录音发布动态
 */
public class PublishAudioDynamicActivity extends BaseWorkerShowFragmentActivity {

    private FragmentManager fragmentManager;

    private PublishAudioDynamicFragment audioFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        // A fragment is created and placed only when none was restored, so recreation does not
        // stack a duplicate.
        if (savedInstanceState != null) {
            audioFragment = (PublishAudioDynamicFragment) fragmentManager
                    .findFragmentByTag(PublishAudioDynamicFragment.class.getSimpleName());
        }
        if (audioFragment == null) {
            audioFragment = PublishAudioDynamicFragment.newInstance();
            FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), audioFragment);
        }
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Repeated key-down events from holding back are not passed to the fragment.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (audioFragment == null) {
                audioFragment = (PublishAudioDynamicFragment) getSupportFragmentManager().findFragmentByTag(PublishAudioDynamicFragment.class.getSimpleName());
            }
            if (audioFragment != null) {
                flag = audioFragment.handleBackPressed();
            }
        }
        // Falls back to super.onKeyDown whenever the fragment did not handle the key, including
        // for other keys.
        flag = flag ? flag : super.onKeyDown(keyCode, event);
        return flag;
    }
}
