package com.kk.sleep.Gallery.ui;

import android.os.Bundle;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

/**
 * 画廊
 */
public class GalleryActivity extends BaseWorkerShowFragmentActivity {
    private GalleryFragment galleryFragment;

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // -1 marks a missing account id.
        int accountId = -1;
        int type = 1;
        if (bundle != null) {
            accountId = bundle.getInt("account_id", -1);
            type = bundle.getInt("TYPE", 1);
        }
        String nikeName = null;
        if (bundle != null) {
            nikeName = bundle.getString("nickname");
        }

        // Either an account id or a nickname is enough; the activity finishes only when both are
        // absent. TYPE defaults to 1.
        if (-1 == accountId && nikeName == null) {
            showToast(R.string.str_space_noaccountid);
            finish();
        } else {
            galleryFragment = GalleryFragment.newInstance(accountId, nikeName, type);
            FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), galleryFragment);
        }
    }

}
