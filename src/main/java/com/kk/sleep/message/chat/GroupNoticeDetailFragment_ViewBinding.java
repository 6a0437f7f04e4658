/*
 * Binds fifteen views from an inflated layout into the fields of a GroupNoticeDetailFragment and
 * later releases them. The constructor looks up each view by id in source, checks its class and
 * assigns it to the matching field. unbind sets the same fields to null and then drops its own
 * target reference, so a second unbind call fails instead of running twice.
 */
package com.kk.sleep.message.chat;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.CircleImageView;

public class GroupNoticeDetailFragment_ViewBinding<T extends GroupNoticeDetailFragment> implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how unbind detects a repeated call.
   */
  protected T target;

  /**
   * Each lookup fails at once if the id is absent from source or the view is not of the given
   * class, and the quoted field text names the field in that error, so a layout change shows up
   * here rather than as a null field later.
   */
  public GroupNoticeDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mGroupAvatar = Utils.findRequiredViewAsType(source, R.id.group_avatar, "field 'mGroupAvatar'", CircleImageView.class);
    target.mGroupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'mGroupName'", TextView.class);
    target.mGroupInfoView = Utils.findRequiredViewAsType(source, R.id.group_info_view, "field 'mGroupInfoView'", RelativeLayout.class);
    target.mGroupDescriptionTitle = Utils.findRequiredViewAsType(source, R.id.group_description_title, "field 'mGroupDescriptionTitle'", TextView.class);
    target.mGroupDescription = Utils.findRequiredViewAsType(source, R.id.group_description, "field 'mGroupDescription'", TextView.class);
    target.mInviterTitle = Utils.findRequiredViewAsType(source, R.id.inviter_title, "field 'mInviterTitle'", TextView.class);
    target.mInviterAvatar = Utils.findRequiredViewAsType(source, R.id.inviter_avatar, "field 'mInviterAvatar'", CircleImageView.class);
    target.mInviterName = Utils.findRequiredViewAsType(source, R.id.inviter_name, "field 'mInviterName'", TextView.class);
    target.mInviterLevel = Utils.findRequiredViewAsType(source, R.id.inviter_level, "field 'mInviterLevel'", TextView.class);
    target.mInviterGender = Utils.findRequiredViewAsType(source, R.id.inviter_gender, "field 'mInviterGender'", ImageView.class);
    target.mInviterView = Utils.findRequiredViewAsType(source, R.id.inviter_view, "field 'mInviterView'", RelativeLayout.class);
    target.mReject = Utils.findRequiredViewAsType(source, R.id.reject, "field 'mReject'", Button.class);
    target.mAgree = Utils.findRequiredViewAsType(source, R.id.agree, "field 'mAgree'", Button.class);
    target.mApplyLevel = Utils.findRequiredViewAsType(source, R.id.apply_level, "field 'mApplyLevel'", TextView.class);
    target.mApplyGender = Utils.findRequiredViewAsType(source, R.id.apply_gender, "field 'mApplyGender'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the fields are cleared through one reference even though this.target is
    // set to null at the end.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    // Clearing every field stops the fragment from holding the old view hierarchy after its view
    // is gone.
    target.mGroupAvatar = null;
    target.mGroupName = null;
    target.mGroupInfoView = null;
    target.mGroupDescriptionTitle = null;
    target.mGroupDescription = null;
    target.mInviterTitle = null;
    target.mInviterAvatar = null;
    target.mInviterName = null;
    target.mInviterLevel = null;
    target.mInviterGender = null;
    target.mInviterView = null;
    target.mReject = null;
    target.mAgree = null;
    target.mApplyLevel = null;
    target.mApplyGender = null;

    // Marks the binding as cleared, so a later unbind throws the exception above.
    this.target = null;
  }
}
