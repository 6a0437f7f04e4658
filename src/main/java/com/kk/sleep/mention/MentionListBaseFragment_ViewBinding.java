/*
 * Fills the list view field of a MentionListBaseFragment from the given root by ID and nulls it in
 * unbind.
 */
package com.kk.sleep.mention;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseXListView;

public class MentionListBaseFragment_ViewBinding<T extends MentionListBaseFragment> implements Unbinder {
    protected T target;

    public MentionListBaseFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Fails right away if the ID is missing or the view is not a BaseXListView.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.mention_list, "field 'mListView'", BaseXListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Target is nulled at the end of the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mListView = null;

        this.target = null;
    }
}
