/*
 * Binds the two tab views and the pager of MsgFragment's layout to the fragment's fields, then
 * clears them. The constructor looks each view up by id under source and checks its type, failing
 * if one is missing; unbind nulls the fields and drops the target.
 */
package com.kk.sleep.message.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class MsgFragment_ViewBinding<T extends MsgFragment> implements Unbinder {
  protected T target;

  public MsgFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.msgChatTab = Utils.findRequiredViewAsType(source, R.id.msg_chat_tab, "field 'msgChatTab'", CheckedTextView.class);
    target.msgFriendTab = Utils.findRequiredViewAsType(source, R.id.msg_friend_tab, "field 'msgFriendTab'", CheckedTextView.class);
    target.msgViewPager = Utils.findRequiredViewAsType(source, R.id.msg_view_pager, "field 'msgViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target at the end makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.msgChatTab = null;
    target.msgFriendTab = null;
    target.msgViewPager = null;

    this.target = null;
  }
}
