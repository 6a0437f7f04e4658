package com.kk.sleep.splash.ui;

import android.content.Intent;
import android.os.Bundle;

import com.kk.sleep.base.ui.BaseActivity;
import com.kk.sleep.main.MainActivity;

/**
 * 启动入口：图标、通知栏消息均由此进入主页，action 与 extras 原样交给 MainActivity
 */
public class EntryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(getIntent().getAction());
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
