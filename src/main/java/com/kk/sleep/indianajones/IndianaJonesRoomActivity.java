/*
 * Hosts the room screen by placing a newly created room fragment into the base activity's fragment
 * container without a back-stack entry. The background-message hook is implemented with an empty
 * body.
 */
package com.kk.sleep.indianajones;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class IndianaJonesRoomActivity extends BaseWorkerShowFragmentActivity {

    private FragmentManager fragmentManager;
    private IndianaJonesRoomFragment roomFragment;

    @Override
    protected void handleBackgroundMessage(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentManager = getSupportFragmentManager();
        roomFragment = IndianaJonesRoomFragment.newInstance();
        FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), roomFragment);
    }
}
