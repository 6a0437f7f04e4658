/*
 * Connects CreateGroupNoticeFragment's five view fields to the views with matching ids in the
 * inflated layout, and clears them again. The constructor fills every field from source, and
 * unbind sets each back to null and drops the target, so a second unbind throws.
 */
package com.kk.sleep.group.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class CreateGroupNoticeFragment_ViewBinding<T extends CreateGroupNoticeFragment> implements Unbinder {
  protected T target;

  public CreateGroupNoticeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, if the id is missing or the
    // view is of another type; the fields must not be private for these assignments to compile.
    target.notice_content = Utils.findRequiredViewAsType(source, R.id.notice_content, "field 'notice_content'", EditText.class);
    target.release_notice_title = Utils.findRequiredViewAsType(source, R.id.release_notice_title, "field 'release_notice_title'", EditText.class);
    target.text_nums = Utils.findRequiredViewAsType(source, R.id.text_nums, "field 'text_nums'", TextView.class);
    target.text_title_nums = Utils.findRequiredViewAsType(source, R.id.text_title_nums, "field 'text_title_nums'", TextView.class);
    target.release_notice_layout = Utils.findRequiredViewAsType(source, R.id.release_notice_layout, "field 'release_notice_layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a repeat call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.notice_content = null;
    target.release_notice_title = null;
    target.text_nums = null;
    target.text_title_nums = null;
    target.release_notice_layout = null;

    this.target = null;
  }
}
