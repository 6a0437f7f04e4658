/*
 * Assigns GameFragment's game_list view, cast to BaseXListView, from the inflated source. unbind
 * clears that field and the target, and a second unbind throws.
 */
package com.kk.sleep.game;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseXListView;

public class GameFragment_ViewBinding<T extends GameFragment> implements Unbinder {
    protected T target;

    public GameFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.game_list, "field 'mListView'", BaseXListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mListView = null;

        this.target = null;
    }
}
