/*
 * Fills the four button fields of a SpyInviteDialog from its inflated view and clears them again
 * on unbind.
 */
package com.kk.sleep.game.spy.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class SpyInviteDialog_ViewBinding<T extends SpyInviteDialog> implements Unbinder {
  protected T target;

  public SpyInviteDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is by id and checks the view type; findRequiredViewAsType throws if the layout
    // lacks the id, naming the field in its message.
    target.spyInviteFriend = Utils.findRequiredViewAsType(source, R.id.spy_invite_friend, "field 'spyInviteFriend'", TextView.class);
    target.spyInviteWx = Utils.findRequiredViewAsType(source, R.id.spy_invite_wx, "field 'spyInviteWx'", TextView.class);
    target.spyInviteQQ = Utils.findRequiredViewAsType(source, R.id.spy_invite_QQ, "field 'spyInviteQQ'", TextView.class);
    target.spyInviteCancelTv = Utils.findRequiredViewAsType(source, R.id.spy_invite_cancel_tv, "field 'spyInviteCancelTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails loudly because the target reference was already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.spyInviteFriend = null;
    target.spyInviteWx = null;
    target.spyInviteQQ = null;
    target.spyInviteCancelTv = null;

    this.target = null;
  }
}
