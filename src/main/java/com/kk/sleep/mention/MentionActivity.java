/*
 * Hosts the screen for picking a user to mention and returns the pick to its caller as an activity
 * result. Intent extras supply the title, a subtitle and a filter flag. The list fragment is shown
 * first, and its search button makes the activity swap in the search fragment. A selection arrives
 * in onMentionSelected, which packs the user into the result and finishes.
 */
package com.kk.sleep.mention;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class MentionActivity extends BaseWorkerShowFragmentActivity implements MentionFragment.SearchRequestListener, OnMentionSelectListener {
    private MentionFragment mentionFragment;
    private MentionSearchFragment searchFragment;

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("request_page_title");
        String action = getIntent().getStringExtra("request_subtitle");
        boolean onlySleeper = getIntent().getBooleanExtra("request_only_sleeper", false);

        // Both fragments are built up front with the same filter flag. The search one waits until
        // openSearch puts it in the container.
        mentionFragment = MentionFragment.newInstance(buildTitle(title, action), onlySleeper);
        searchFragment = MentionSearchFragment.newInstance(onlySleeper);
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), mentionFragment);
    }

    @Override
    public void openSearch() {
        FragmentUtils.replaceFragment(getSupportFragmentManager(), getFramentLayout(), searchFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fm = getSupportFragmentManager();
            // Back pops one fragment entry when the stack has any; otherwise the result is set to
            // canceled. In both cases the key still goes on to the default handling.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                setResult(RESULT_CANCELED);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMentionSelected(MentionUser user) {
        // Packs the nickname, account ID, avatar and gender under fixed extra keys, and the caller
        // must read them back under the same keys.
        Intent intent = new Intent();
        intent.putExtra("extras_mention_nickname", user.getNickname());
        intent.putExtra("extras_mention_account_id", user.getAccountId());
        intent.putExtra("extras_mention_account_avatar", user.getAccountAvatar());
        intent.putExtra("extras_mention_account_sex", user.getGender());

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * An empty title falls back to the default string. A non-empty subtitle is then merged with
     * the title through a format string and parsed as HTML, so a null title with a subtitle gives
     * the formatted default title.
     */
    private CharSequence buildTitle(String title, String subTitle) {
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(R.string.mention_default_title);
        }

        if (!TextUtils.isEmpty(subTitle)) {
            return Html.fromHtml(getResources().getString(R.string.mention_title_format, title, subTitle));
        }

        return title;
    }
}
