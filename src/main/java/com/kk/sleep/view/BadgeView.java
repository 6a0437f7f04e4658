/*
 * Puts a text badge on top of another view by placing both in one FrameLayout. setTargetView
 * either joins the target's existing FrameLayout parent or swaps the target for a new FrameLayout
 * holding the target and the badge. The gravity and margin setters then adjust the
 * FrameLayout.LayoutParams set up in the constructor, which default to wrap-content at the top
 * right.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small count badge drawn over a target view (the target is wrapped in a FrameLayout when its
 * parent is not one).
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
    }

    public void setTargetView(View target) {
        // Detaching first lets the badge move to a new target without ending up in two parents.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // With no target, or no parent ViewGroup, the badge stays detached and shows nowhere.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            parent.addView(this);
        } else {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            // The container takes the target's index and layout params, so the surrounding layout
            // keeps the same slot. A later call on the same target finds the container as a
            // FrameLayout parent and does not wrap it again.
            parent.addView(container, index, params);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
        }
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /**
     * Margins in dip.
     */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        float density = getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        // Converts dip to pixels and truncates: 5 dip at density 1.5 gives 7 px.
        params.setMargins((int) (left * density), (int) (top * density), (int) (right * density),
                (int) (bottom * density));
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
