/*
 * Binds RandomCallFragment's views to its fields and clears them again. The constructor looks up
 * each id in the source view and stores it, cast to the expected type, in the matching target
 * field. findRequiredViewAsType throws if a view is missing or has the wrong type, so every id
 * must exist in the inflated layout. unbind nulls the same fields and drops the target, so calling
 * it a second time throws IllegalStateException. This keeps the fragment from holding views after
 * the binder is released. Any field added to the fragment needs a line in both methods.
 */
package com.kk.sleep.randomcall.ui;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.AutoScrollTextView;
import com.kk.sleep.view.roundimageview.RoundedImageView;

public class RandomCallFragment_ViewBinding<T extends RandomCallFragment> implements Unbinder {
  protected T target;

  public RandomCallFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text names the field in the error thrown when that id is missing.
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'closeBtn'", ImageView.class);
    target.reportBtn = Utils.findRequiredViewAsType(source, R.id.report_btn, "field 'reportBtn'", TextView.class);
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", RoundedImageView.class);
    target.muteBtn = Utils.findRequiredViewAsType(source, R.id.mute_btn, "field 'muteBtn'", TextView.class);
    target.giftBtn = Utils.findRequiredViewAsType(source, R.id.gift_btn, "field 'giftBtn'", TextView.class);
    target.loudBtn = Utils.findRequiredViewAsType(source, R.id.loud_btn, "field 'loudBtn'", TextView.class);
    target.changeBtn = Utils.findRequiredViewAsType(source, R.id.change_btn, "field 'changeBtn'", TextView.class);
    target.likeBtn = Utils.findRequiredViewAsType(source, R.id.like_btn, "field 'likeBtn'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", Chronometer.class);
    target.layout1 = Utils.findRequiredViewAsType(source, R.id.layout_1, "field 'layout1'", LinearLayout.class);
    target.layout2 = Utils.findRequiredViewAsType(source, R.id.layout_2, "field 'layout2'", LinearLayout.class);
    target.mHint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'mHint'", AutoScrollTextView.class);
    target.mGiftListView = Utils.findRequiredViewAsType(source, R.id.call_gift_listview, "field 'mGiftListView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; the exception marks that second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.closeBtn = null;
    target.reportBtn = null;
    target.headImg = null;
    target.muteBtn = null;
    target.giftBtn = null;
    target.loudBtn = null;
    target.changeBtn = null;
    target.likeBtn = null;
    target.nameTv = null;
    target.timeTv = null;
    target.layout1 = null;
    target.layout2 = null;
    target.mHint = null;
    target.mGiftListView = null;

    // Dropping the target makes any later unbind call fail the check above.
    this.target = null;
  }
}
