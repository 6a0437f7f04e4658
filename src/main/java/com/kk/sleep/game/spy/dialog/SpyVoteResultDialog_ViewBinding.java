/*
 * Binds the four views of SpyVoteResultDialog into its fields through ButterKnife's typed
 * required-view lookup, which fails at bind time if an id is absent or has the wrong class. unbind
 * nulls those fields and then the target, so calling it twice throws IllegalStateException.
 */
package com.kk.sleep.game.spy.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kk.sleep.R;

public class SpyVoteResultDialog_ViewBinding<T extends SpyVoteResultDialog> implements Unbinder {
    /**
     * Null once unbind has run.
     */
    protected T target;

    public SpyVoteResultDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.spyResultTitleIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spy_result_title_iv, "field 'spyResultTitleIv'", ImageView.class);
        target.spyResultTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spy_result_tv, "field 'spyResultTv'", TextView.class);
        target.spyResultContentLl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spy_result_content_ll, "field 'spyResultContentLl'", LinearLayout.class);
        target.spyResultKonwIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spy_result_konw_iv, "field 'spyResultKonwIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.spyResultTitleIv = null;
        target.spyResultTv = null;
        target.spyResultContentLl = null;
        target.spyResultKonwIv = null;

        this.target = null;
    }
}
