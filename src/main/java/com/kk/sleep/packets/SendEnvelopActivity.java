/*
 * Reads the recipient User from the launching intent's extras under the key send_envelope_to_user
 * and shows a SendEnvelopeFragment for that user in the base activity's frame, with no back stack
 * entry; if there are no extras or no user, it finishes at once.
 */
package com.kk.sleep.packets;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.FragmentUtils;
import com.kk.sleep.utils.LogUtils;

/**
 * 发送红包主界面
 */
public class SendEnvelopActivity extends BaseWorkerShowFragmentActivity {

    private FragmentManager fragmentManager;
    private static final String TAG = SendEnvelopActivity.class.getName();

    @Override
    protected void initData() {
        super.initData();
        fragmentManager = getSupportFragmentManager();

        Bundle mArgument = this.getIntent().getExtras();
        User sendEnvelopToUser = null;
        if(mArgument != null){
            sendEnvelopToUser = (User) mArgument.getSerializable("send_envelope_to_user");
        }
        // Finishing here leaves nothing on screen, because the fragment is only created when a
        // recipient exists.
        if(sendEnvelopToUser == null){
            LogUtils.log(TAG,"when send envelop paras sendEnvelopToUser is null just finish and return");
            finish();
        }else {
            SendEnvelopeFragment packetFragment = SendEnvelopeFragment.newInstance(sendEnvelopToUser);
            FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), packetFragment);
        }

    }

}
