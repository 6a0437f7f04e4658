/*
 * Shows the guide layout and, when its enter button is tapped, opens MainActivity through
 * ActivityNavigator, passing true as the navigator's third argument.
 */
package com.kk.sleep.guide;

import android.os.Bundle;
import android.view.View;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseActivity;
import com.kk.sleep.main.MainActivity;
import com.kk.sleep.utils.ActivityNavigator;

/**
 * 新用户首次登录后的引导页，点击进入主页
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // The button id must exist in activity_guide, since findViewById returns null otherwise
        // and setting the listener would throw.
        findViewById(R.id.guide_enter_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openActivity(GuideActivity.this, MainActivity.class, true);
            }
        });
    }
}
