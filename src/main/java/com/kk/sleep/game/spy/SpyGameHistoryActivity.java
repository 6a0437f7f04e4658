/*
 * Opens the spy game history of one account. start packs the account id as the "accountId" extra,
 * and initData reads it back, falling back to 0 when it is absent. It then shows
 * SpyGameHistoryFragment for that account in the frame without adding it to the back stack.
 */
package com.kk.sleep.game.spy;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class SpyGameHistoryActivity extends BaseShowFragmentActivity {

    public static void start(Context context, int accountId) {
        Intent intent = new Intent(context, SpyGameHistoryActivity.class);
        intent.putExtra("accountId", accountId);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        int accountId = getIntent().getIntExtra("accountId", 0);
        Fragment fragment = SpyGameHistoryFragment.newInstance(accountId);
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), fragment);
    }
}
