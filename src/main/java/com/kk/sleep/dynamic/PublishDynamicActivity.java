/*
 * Hosts PublishDynamicFragment and passes the first press of the back key to it. After a
 * recreation the fragment is taken from the fragment manager, and a new one is created only when
 * none is found.
 */
package com.kk.sleep.dynamic;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class PublishDynamicActivity extends BaseWorkerShowFragmentActivity {

    private PublishDynamicFragment fragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        // After a recreation the fragment is looked up by its simple class name, so a second copy
        // is not added.
        if (savedInstanceState != null) {
            fragment = (PublishDynamicFragment) fragmentManager
                    .findFragmentByTag(PublishDynamicFragment.class.getSimpleName());
        }
        if (fragment == null) {
            fragment = PublishDynamicFragment.newInstance();
            FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), fragment);
        }
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value = false;
        // Only the first back event counts; repeats from a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (fragment == null) {
                fragment = (PublishDynamicFragment) getSupportFragmentManager()
                        .findFragmentByTag(PublishDynamicFragment.class.getSimpleName());
            }
            if (fragment != null) {
                value = fragment.handleBackPressed();
            }
        }

        // If the fragment is missing or returns false, the default key handling runs.
        if (!value) {
            return super.onKeyDown(keyCode, event);
        }
        return value;
    }
}
