/*
 * Hosts SquareFragment: on creation it puts a new instance into the frame layout supplied by the
 * base activity, with no back-stack entry, and otherwise leaves key and result handling to its
 * base class.
 */
package com.kk.sleep.square;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class SquareActivity extends BaseWorkerShowFragmentActivity {

    private SquareFragment squareFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        // This is assigned after super.onCreate, so this value replaces whatever the base class
        // set during its own onCreate.
        needAotohideKey = false;
        squareFragment = SquareFragment.newInstance();
        // Replace clears anything already in the container, so this fragment is the only one shown
        // there.
        FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), squareFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the base class; the support FragmentActivity forwards them from there
        // to the fragment that started the request.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
