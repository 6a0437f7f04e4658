/*
 * Hosts RegisterCheckPhoneFragment, with the intent extras as its arguments, and finishes when the
 * fragment back stack becomes empty. showNotReceiveCode swaps in NotReceiveCodeFragment.
 */
package com.kk.sleep.check.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

/**
 * Binds a phone to the logged-in account (RegisterCheckPhoneFragment in binding mode); closes once
 * the fragment pops itself after a successful binding.
 */
public class RegisterCheckPhoneActivity extends BaseWorkerShowFragmentActivity {

    @Override
    protected void initData() {
        Fragment fragment = RegisterCheckPhoneFragment.newInstance();
        // The extras may carry "third_party_user_info", which the fragment reads in its initData.
        fragment.setArguments(getIntent().getExtras());
        FragmentUtils.replaceFragment(getSupportFragmentManager(), getFramentLayout(), fragment);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Runs on every back stack change; only a count of zero closes the activity.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                }
            }
        });
    }

    public void showNotReceiveCode() {
        // The notice fragment replaces the current one in the same container.
        FragmentUtils.replaceFragment(getSupportFragmentManager(), getFramentLayout(), NotReceiveCodeFragment.newInstance());
    }
}
