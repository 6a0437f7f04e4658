/*
 * Caches the views of a dialog layout by id in a SparseArray, so repeated findView calls from
 * convert run findViewById only once per id.
 */
package com.kk.sleep.common.dialog;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds and keeps the views of a BaseDialog's layout.
 */
public class ViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    /**
     * The caller picks T, and a wrong type surfaces as a ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        // An id with no view yields null each time, and that lookup is repeated on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
