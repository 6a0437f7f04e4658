package com.kk.sleep.base.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * DialogFragment that can be shown again while it is already added, and after the host saved its
 * state.
 */
public class BaseDialogFragment extends DialogFragment {

    public void showDialog(FragmentManager manager, String tag) {
        if (isAdded()) {
            return;
        }
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
