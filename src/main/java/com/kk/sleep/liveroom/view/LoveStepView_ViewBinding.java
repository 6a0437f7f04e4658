/*
 * Fills LoveStepView's twelve @BindView fields from the inflated layout and clears them again. The
 * constructor looks up each id under source with ButterKnife's required lookups, which throw when
 * an id is missing. The typed variants also check that the view has the expected class, and the
 * quoted field name appears in that error. unbind sets every field and then the stored target to
 * null, so a second call throws IllegalStateException. The step view's setters and countdown,
 * which write to these fields, must not run after unbind.
 */
package com.kk.sleep.liveroom.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

/**
 * LoveStepView.initView reaches this class through ButterKnife.bind(view), where view is the
 * LoveStepView itself because inflate with a root returns that root.
 */
public class LoveStepView_ViewBinding<T extends LoveStepView> implements Unbinder {
  protected T target;

  public LoveStepView_ViewBinding(T target, View source) {
    this.target = target;

    target.loveStepOneTv = Utils.findRequiredViewAsType(source, R.id.love_step_one_tv, "field 'loveStepOneTv'", TextView.class);
    // The line views are bound as plain View, so only their presence is checked.
    target.loveStepOneLine = Utils.findRequiredView(source, R.id.love_step_one_line, "field 'loveStepOneLine'");
    target.loveStepTwoTv = Utils.findRequiredViewAsType(source, R.id.love_step_two_tv, "field 'loveStepTwoTv'", TextView.class);
    target.loveStepTwoLine = Utils.findRequiredView(source, R.id.love_step_two_line, "field 'loveStepTwoLine'");
    target.loveStepThreeTv = Utils.findRequiredViewAsType(source, R.id.love_step_three_tv, "field 'loveStepThreeTv'", TextView.class);
    target.loveStepStartRl = Utils.findRequiredViewAsType(source, R.id.love_step_start_rl, "field 'loveStepStartRl'", LinearLayout.class);
    target.loveStepReadyLeftLine = Utils.findRequiredView(source, R.id.love_step_ready_left_line, "field 'loveStepReadyLeftLine'");
    // This is the ready row's text view, which updateStep fills for steps of 0 or below.
    target.loveStepRealdyTv = Utils.findRequiredViewAsType(source, R.id.love_step_realdy_tv, "field 'loveStepRealdyTv'", TextView.class);
    target.loveStepReadyRightLine = Utils.findRequiredView(source, R.id.love_step_ready_right_line, "field 'loveStepReadyRightLine'");
    target.loveStepReadyRl = Utils.findRequiredViewAsType(source, R.id.love_step_ready_rl, "field 'loveStepReadyRl'", RelativeLayout.class);
    target.loveStepFl = Utils.findRequiredViewAsType(source, R.id.love_step_fl, "field 'loveStepFl'", FrameLayout.class);
    target.loveStepDesTv = Utils.findRequiredViewAsType(source, R.id.love_step_des_tv, "field 'loveStepDesTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of this method, so this check makes a second unbind throw
    // instead of writing to a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loveStepOneTv = null;
    target.loveStepOneLine = null;
    target.loveStepTwoTv = null;
    target.loveStepTwoLine = null;
    target.loveStepThreeTv = null;
    target.loveStepStartRl = null;
    target.loveStepReadyLeftLine = null;
    target.loveStepRealdyTv = null;
    target.loveStepReadyRightLine = null;
    target.loveStepReadyRl = null;
    target.loveStepFl = null;
    target.loveStepDesTv = null;

    this.target = null;
  }
}
