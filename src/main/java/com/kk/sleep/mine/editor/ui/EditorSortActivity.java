/*
 * Shows EditorSortFragment as the activity's only content, placing it in the container from
 * getFramentLayout without a back-stack entry.
 */
package com.kk.sleep.mine.editor.ui;

import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class EditorSortActivity extends BaseShowFragmentActivity {
    
    private FragmentManager fragmentManager;
    private EditorSortFragment sortFragment;

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        
        sortFragment = EditorSortFragment.newInstance();

        FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), sortFragment);
    }

}
