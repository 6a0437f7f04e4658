/*
 * Binds the six views of a SpyInviteMsgDialog, a rounded avatar image and five text views, into
 * the dialog's fields, and releases them on unbind. The constructor needs the inflated layout as
 * its source. unbind may run only once per binding object.
 */
package com.kk.sleep.game.spy.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.roundimageview.RoundedImageView;

public class SpyInviteMsgDialog_ViewBinding<T extends SpyInviteMsgDialog> implements Unbinder {
  protected T target;

  public SpyInviteMsgDialog_ViewBinding(T target, View source) {
    this.target = target;

    // The avatar is checked against RoundedImageView and the rest against TextView; a missing id
    // or a wrong type makes the lookup throw with the field name.
    target.spyInviteMsgHeaderIv = Utils.findRequiredViewAsType(source, R.id.spy_invite_msg_header_iv, "field 'spyInviteMsgHeaderIv'", RoundedImageView.class);
    target.spyInviteMsgNameTv = Utils.findRequiredViewAsType(source, R.id.spy_invite_msg_name_tv, "field 'spyInviteMsgNameTv'", TextView.class);
    target.spyInviteMsgContentTv = Utils.findRequiredViewAsType(source, R.id.spy_invite_msg_content_tv, "field 'spyInviteMsgContentTv'", TextView.class);
    target.spyInviteMsgCloseTv = Utils.findRequiredViewAsType(source, R.id.spy_invite_msg_close_tv, "field 'spyInviteMsgCloseTv'", TextView.class);
    target.spyInviteMsgRejectTv = Utils.findRequiredViewAsType(source, R.id.spy_invite_msg_reject_tv, "field 'spyInviteMsgRejectTv'", TextView.class);
    target.spyInviteMsgAgreeTv = Utils.findRequiredViewAsType(source, R.id.spy_invite_msg_agree_tv, "field 'spyInviteMsgAgreeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against double unbinding; nulling the fields afterwards leaves the dialog holding no
    // views once its view is gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.spyInviteMsgHeaderIv = null;
    target.spyInviteMsgNameTv = null;
    target.spyInviteMsgContentTv = null;
    target.spyInviteMsgCloseTv = null;
    target.spyInviteMsgRejectTv = null;
    target.spyInviteMsgAgreeTv = null;

    this.target = null;
  }
}
