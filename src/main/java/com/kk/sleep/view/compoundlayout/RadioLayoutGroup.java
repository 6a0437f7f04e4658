/*
 * Tracks the checked child by view id. Each RadioLayout added gets an id, generated when it has
 * none, plus the group's child listener. When a child becomes checked, the former one is unchecked
 * and the group's listener gets the new id. protectFromCheckedChange is set while the group
 * changes a child itself, so the child listener ignores those changes and nothing loops.
 */
package com.kk.sleep.view.compoundlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * LinearLayout in which at most one RadioLayout child is checked, as a RadioGroup does for
 * RadioButtons.
 */
public class RadioLayoutGroup extends LinearLayout {

    private int checkedId = View.NO_ID;
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final RadioLayout.OnCheckedChangeListener childListener = new RadioLayout.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioLayout layout, boolean checked) {
            // Unchecks are ignored; only a child turning on moves the selection.
            if (protectFromCheckedChange || !checked) {
                return;
            }
            protectFromCheckedChange = true;
            if (checkedId != View.NO_ID) {
                setCheckedStateForView(checkedId, false);
            }
            protectFromCheckedChange = false;
            setCheckedId(layout.getId());
        }
    };

    public RadioLayoutGroup(Context context) {
        super(context);
    }

    public RadioLayoutGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup routes its other addView overloads, and XML inflation, through this one, so
        // all children are covered.
        if (child instanceof RadioLayout) {
            RadioLayout radio = (RadioLayout) child;
            if (radio.getId() == View.NO_ID) {
                radio.setId(View.generateViewId());
            }
            radio.setOnCheckedChangeListener(childListener);
            // A child added already checked takes over the selection and unchecks the former one,
            // without calling the group listener.
            if (radio.isChecked()) {
                protectFromCheckedChange = true;
                if (checkedId != View.NO_ID) {
                    setCheckedStateForView(checkedId, false);
                }
                protectFromCheckedChange = false;
                checkedId = radio.getId();
            }
        }
        super.addView(child, index, params);
    }

    public void check(int id) {
        // Checking the current id again does nothing, but check(NO_ID) still runs, unchecking and
        // reporting NO_ID. E.g. with 5 checked, check(7) unchecks 5, checks 7 silently and reports
        // 7 once.
        if (id != View.NO_ID && id == checkedId) {
            return;
        }
        if (checkedId != View.NO_ID) {
            setCheckedStateForView(checkedId, false);
        }
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true);
        }
        setCheckedId(id);
    }

    public void clearCheck() {
        check(View.NO_ID);
    }

    private void setCheckedId(int id) {
        checkedId = id;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById also searches deeper descendants; an unknown id, or a view that is not a
        // RadioLayout, is left alone.
        View view = findViewById(viewId);
        if (view instanceof RadioLayout) {
            protectFromCheckedChange = true;
            ((RadioLayout) view).setChecked(checked);
            protectFromCheckedChange = false;
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioLayoutGroup group, int checkedId);
    }
}
