/*
 * Binds the history fragment's list view and loading layout by id, both of them required; unbind
 * nulls them and the target and throws if called twice.
 */
package com.kk.sleep.game.spy;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

public class SpyGameHistoryFragment_ViewBinding<T extends SpyGameHistoryFragment> implements Unbinder {
    protected T target;

    public SpyGameHistoryFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.spyHistoryListview = Utils.findRequiredViewAsType(source, R.id.spy_history_listview, "field 'spyHistoryListview'", XListView.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.spy_history_loading, "field 'loadingLayout'", LoadingLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run for this binding.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");

        target.spyHistoryListview = null;
        target.loadingLayout = null;

        this.target = null;
    }
}
