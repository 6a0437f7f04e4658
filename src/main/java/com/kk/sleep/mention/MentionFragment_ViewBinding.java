/*
 * Fills the two tab fields and the pager of a MentionFragment from the given root by ID, and nulls
 * them in unbind.
 */
package com.kk.sleep.mention;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class MentionFragment_ViewBinding<T extends MentionFragment> implements Unbinder {
    protected T target;

    public MentionFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails when the ID is missing or the view has another type, so layout errors
        // show at bind time.
        target.mTabFollow = Utils.findRequiredViewAsType(source, R.id.tab_follow, "field 'mTabFollow'", CheckedTextView.class);
        target.mTabFans = Utils.findRequiredViewAsType(source, R.id.tab_fans, "field 'mTabFans'", CheckedTextView.class);
        target.mMentionList = Utils.findRequiredViewAsType(source, R.id.mention_list, "field 'mMentionList'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Nulling target at the end of unbind makes a second call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTabFollow = null;
        target.mTabFans = null;
        target.mMentionList = null;

        this.target = null;
    }
}
