/*
 * Hosts the profile editing screens in one fragment container. On start it shows an EditorFragment
 * built from the launching intent's action. It can also swap in the phone-check or
 * not-received-code fragments from the check flow.
 */
package com.kk.sleep.mine.editor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.check.ui.NotReceiveCodeFragment;
import com.kk.sleep.check.ui.RegisterCheckPhoneFragment;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.FragmentUtils;

public class EditorActivity extends BaseShowFragmentActivity {
    
    private FragmentManager fragmentManager;
    private EditorFragment editorFragment;

    @Override
    protected void initData() {
        // This must be set before showEditorFragment runs, because that method uses it.
        fragmentManager = getSupportFragmentManager();
        showEditorFragment();
    }
    
    public void showEditorFragment() {
        editorFragment = EditorFragment.newInstance(getIntent().getAction());
        // This replacement adds no back stack entry, unlike the other two screens, which use
        // replaceFragment.
        FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), editorFragment);
    }
    
    public void showRegisterCheckPhone(User thirdParty) {
    	Fragment fragment = RegisterCheckPhoneFragment.newInstance();
    	// Arguments are attached only for a third-party user, under third_party_user_info;
    	// otherwise the fragment gets none.
    	if (thirdParty != null) {
    		Bundle args = new Bundle();
    		args.putSerializable("third_party_user_info", thirdParty);
    		fragment.setArguments(args);
    	}
    	FragmentUtils.replaceFragment(fragmentManager, getFramentLayout(), fragment);
    }
    
    public void showNotReceiveCode() {
    	Fragment fragment = NotReceiveCodeFragment.newInstance();
    	FragmentUtils.replaceFragment(fragmentManager, getFramentLayout(), fragment);
    }
}
