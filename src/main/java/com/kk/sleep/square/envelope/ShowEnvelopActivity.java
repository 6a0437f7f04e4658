/*
 * Shows one envelope whose id comes from the "extras_envelope_id" intent extra, opening a
 * ShowEnvelopeFragment with zoom animations. When that fragment asks for the luck list through
 * OnLuckListListener, the activity swaps in the detail fragment.
 */
package com.kk.sleep.square.envelope;

import android.text.TextUtils;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class ShowEnvelopActivity extends BaseWorkerShowFragmentActivity implements ShowEnvelopeFragment.OnLuckListListener {
    private ShowEnvelopeFragment mFragment;

    @Override
    protected void initData() {
        super.initData();
        // A null intent only shows the toast and leaves the activity open, while a missing or
        // empty id also finishes the activity.
        if (getIntent() == null) {
            showNotFound();
            return;
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("extras_envelope_id"))) {
            mFragment = ShowEnvelopeFragment.newInstance(getIntent().getStringExtra(
                    "extras_envelope_id"));
            FragmentUtils.replaceFragmentAnimated(getSupportFragmentManager(), getFramentLayout(), mFragment,
                    R.anim.packet_zoomin, R.anim.packet_zoomout);
        } else {
            showNotFound();
            finish();
        }
    }

    @Override
    public void onLuckRequested(String id) {
        if (mFragment != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity state
            // has been saved.
            getSupportFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
        }
        ShowEnvelopeDetailFragment detailFragment = ShowEnvelopeDetailFragment.newInstance(id);
        FragmentUtils.replaceFragmentAnimated(getSupportFragmentManager(), getFramentLayout(), detailFragment,
                R.anim.packet_zoomin, R.anim.packet_zoomout);
    }

    private void showNotFound() {
        showToast("该红包不存在");
    }
}
