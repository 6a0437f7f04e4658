/*
 * Assigns UploadImageView's two annotated fields from views found by id in the source view, and
 * nulls them again on unbind. findRequiredViewAsType requires each id to exist with the expected
 * view type.
 */
package com.kk.sleep.certify.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class UploadImageView_ViewBinding<T extends UploadImageView> implements Unbinder {
  protected T target;

  public UploadImageView_ViewBinding(T target, View source) {
    this.target = target;

    target.mUploadImage = Utils.findRequiredViewAsType(source, R.id.upload_image, "field 'mUploadImage'", ImageView.class);
    target.mUploadTitle = Utils.findRequiredViewAsType(source, R.id.upload_title, "field 'mUploadTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUploadImage = null;
    target.mUploadTitle = null;

    this.target = null;
  }
}
