/*
 * Hosts RandomCallFragment and passes it launch and re-launch extras. The back key is routed to
 * the fragment's exit dialog.
 */
package com.kk.sleep.randomcall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.networkcall.NetworkCallManager;
import com.kk.sleep.utils.FragmentUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.view.EnterSpyMsgDialog;

public class RandomCallActivity extends BaseShowFragmentActivity {

    private FragmentManager fragmentManager;
    private RandomCallFragment fragment;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.log("RandomCallActivity", "onNewIntent....");
        // A share_page_type extra switches to showing the dialog for share_room_id, which is 0 if
        // that key is absent. Submitting the dialog finishes this activity.
        if (intent.getExtras() != null && intent.getExtras().containsKey("share_page_type")) {
            EnterSpyMsgDialog.newInstance(intent.getExtras().getInt("share_room_id")).setSubmitCallback(new EnterSpyMsgDialog.SubmitCallback() {
                @Override
                public void onSubmit() {
                    super.onSubmit();
                    finish();
                }
            }).showAllowingStateLoss(getSupportFragmentManager());
        } else if (intent != null && intent.getExtras() != null) {
            NetworkCallManager.getInstance().setKeepConnected(false);
            // fragment is set in initData; this path relies on initData having run before a new
            // intent arrives.
            fragment.initArguments(intent.getExtras(), null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("RandomCallActivity", "onCreate...");
    }

    @Override
    protected void initData() {
        LogUtils.log("RandomCallActivity", "initData...");
        fragmentManager = getSupportFragmentManager();
        fragment = RandomCallFragment.newInstance();
        // Launch extras become the fragment's arguments only when it has none yet, so arguments
        // set by newInstance are never replaced.
        if (getIntent() != null && getIntent().getExtras() != null &&
                fragment != null && fragment.getArguments() == null) {
            fragment.setArguments(getIntent().getExtras());
        }
        // Without a back stack, back never pops this fragment; onKeyDown handles back instead.
        FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the activity never closes directly on back; the
        // fragment's exit dialog decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            if (fragment != null) {
                fragment.showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
