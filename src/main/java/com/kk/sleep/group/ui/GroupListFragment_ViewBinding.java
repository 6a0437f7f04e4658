/*
 * Connects GroupListFragment to its layout. The constructor looks up the loading layout, the
 * header and the list by id and stores them in the fragment's fields, each typed as required.
 * unbind clears those fields and drops the target, and calling it a second time throws
 * IllegalStateException.
 */
package com.kk.sleep.group.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.group.view.GroupListHeader;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

public class GroupListFragment_ViewBinding<T extends GroupListFragment> implements Unbinder {
    protected T target;

    public GroupListFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingLayout'", LoadingLayout.class);
        target.mGroupListHeader = Utils.findRequiredViewAsType(source, R.id.group_list_header, "field 'mGroupListHeader'", GroupListHeader.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'mListView'", XListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run; this call fails instead of clearing the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLoadingLayout = null;
        target.mGroupListHeader = null;
        target.mListView = null;

        this.target = null;
    }
}
