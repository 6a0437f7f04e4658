package com.kk.sleep.utils;

import android.os.Bundle;

import com.kk.sleep.base.ui.BaseActivity;
import com.kk.sleep.main.MainActivity;

/**
 * 中转页：收到 turn_main_and_refluse 时重新打开主页
 */
public class TurnActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity always finishes at once. Only this action opens MainActivity first; any
        // other intent just closes the screen.
        if ("turn_main_and_refluse".equals(getIntent().getAction())) {
            ActivityNavigator.openActivity(this, MainActivity.class, false);
        }
        finish();
    }
}
