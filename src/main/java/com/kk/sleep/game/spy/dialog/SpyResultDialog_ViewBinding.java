/*
 * Binds the spy result dialog's child views to its fields. The constructor looks up each id in the
 * source view and assigns the result, and unbind sets every field back to null. It implements
 * ButterKnife's Unbinder, so the owner keeps this object and calls unbind once when the views go
 * away. Each lookup uses Utils.findRequiredViewAsType or findRequiredView, which throw if the id
 * is absent or the view has another type, naming the field in the message.
 */
package com.kk.sleep.game.spy.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.game.spy.widget.AutoNewLineLayout;
import com.kk.sleep.game.spy.widget.SpyResultIdCardView;
import com.kk.sleep.view.roundimageview.RoundedImageView;

/**
 * T is bounded by SpyResultDialog so its fields can be assigned directly. Because they are set
 * from this class, those fields cannot be private.
 */
public class SpyResultDialog_ViewBinding<T extends SpyResultDialog> implements Unbinder {
  /**
   * Becomes null after unbind; that null is how a repeated unbind is detected.
   */
  protected T target;

  public SpyResultDialog_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name serves only the error message. The id and class must match the layout:
    // spy_close_iv has to be an ImageView or the type check throws.
    target.spyCloseIv = Utils.findRequiredViewAsType(source, R.id.spy_close_iv, "field 'spyCloseIv'", ImageView.class);
    target.resultIv = Utils.findRequiredViewAsType(source, R.id.result_iv, "field 'resultIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.coverTv = Utils.findRequiredViewAsType(source, R.id.cover_tv, "field 'coverTv'", TextView.class);
    target.villagerTv = Utils.findRequiredViewAsType(source, R.id.villager_tv, "field 'villagerTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    target.autoNewLineLayoutUp = Utils.findRequiredViewAsType(source, R.id.auto_new_line_layout_up, "field 'autoNewLineLayoutUp'", AutoNewLineLayout.class);
    target.autoNewLineLayoutDown = Utils.findRequiredViewAsType(source, R.id.auto_new_line_layout_down, "field 'autoNewLineLayoutDown'", AutoNewLineLayout.class);
    target.summaryTv = Utils.findRequiredViewAsType(source, R.id.summary_tv, "field 'summaryTv'", TextView.class);
    target.spyResultCoverTv = Utils.findRequiredViewAsType(source, R.id.spy_result_cover_tv, "field 'spyResultCoverTv'", TextView.class);
    target.spyResultVillagerTv = Utils.findRequiredViewAsType(source, R.id.spy_result_villager_tv, "field 'spyResultVillagerTv'", TextView.class);
    target.mineIv = Utils.findRequiredViewAsType(source, R.id.mine_iv, "field 'mineIv'", RoundedImageView.class);
    target.spyResultShareIv = Utils.findRequiredViewAsType(source, R.id.spy_result_share_iv, "field 'spyResultShareIv'", ImageView.class);
    target.spyResultSaveIv = Utils.findRequiredViewAsType(source, R.id.spy_result_save_iv, "field 'spyResultSaveIv'", ImageView.class);
    target.spyResultBeanTv = Utils.findRequiredViewAsType(source, R.id.spy_result_bean_tv, "field 'spyResultBeanTv'", TextView.class);
    target.spyResultBeanGetTotalBeanTv = Utils.findRequiredViewAsType(source, R.id.spy_result_bean_get_total_bean_tv, "field 'spyResultBeanGetTotalBeanTv'", TextView.class);
    target.spyResultLineRl = Utils.findRequiredViewAsType(source, R.id.spy_result_line_rl, "field 'spyResultLineRl'", RelativeLayout.class);
    target.spyResultWinPercentIv = Utils.findRequiredViewAsType(source, R.id.spy_result_win_percent_tv, "field 'spyResultWinPercentIv'", TextView.class);
    target.spyResultBeanGetBeanTv = Utils.findRequiredViewAsType(source, R.id.spy_result_bean_get_bean_tv, "field 'spyResultBeanGetBeanTv'", TextView.class);
    target.spyResultIv = Utils.findRequiredViewAsType(source, R.id.spy_result_iv, "field 'spyResultIv'", ImageView.class);
    target.spyCoverResultAutoNewLineLayout = Utils.findRequiredViewAsType(source, R.id.spy_cover_result_auto_new_line_layout, "field 'spyCoverResultAutoNewLineLayout'", AutoNewLineLayout.class);
    // The type check uses the class given, so the layout must hold a SpyResultIdCardView or a
    // subclass at this id.
    target.spyCoverResultIdcard = Utils.findRequiredViewAsType(source, R.id.spy_cover_result_idcard, "field 'spyCoverResultIdcard'", SpyResultIdCardView.class);
    target.spyVillagerResultAutoNewLineLayout = Utils.findRequiredViewAsType(source, R.id.spy_villager_result_auto_new_line_layout, "field 'spyVillagerResultAutoNewLineLayout'", AutoNewLineLayout.class);
    target.spyVillagerResultIdcard = Utils.findRequiredViewAsType(source, R.id.spy_villager_result_idcard, "field 'spyVillagerResultIdcard'", SpyResultIdCardView.class);
    target.spyResultShareInfoLl = Utils.findRequiredViewAsType(source, R.id.spy_result_share_info_ll, "field 'spyResultShareInfoLl'", LinearLayout.class);
    target.spyResultShareCoverLl = Utils.findRequiredViewAsType(source, R.id.spy_result_share_cover_ll, "field 'spyResultShareCoverLl'", LinearLayout.class);
    target.spyResultShareVillagerLl = Utils.findRequiredViewAsType(source, R.id.spy_result_share_villager_ll, "field 'spyResultShareVillagerLl'", LinearLayout.class);
    // The only lookup without a type argument, because the field is a plain View.
    target.mShareView = Utils.findRequiredView(source, R.id.share_v, "field 'mShareView'");
  }

  @Override
  public void unbind() {
    // Read into a local so the null check and the clearing below use one reference.
    T target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the dialog's references to its views, so the dialog must not use
    // these fields after unbind.
    target.spyCloseIv = null;
    target.resultIv = null;
    target.nameTv = null;
    target.coverTv = null;
    target.villagerTv = null;
    target.timeTv = null;
    target.autoNewLineLayoutUp = null;
    target.autoNewLineLayoutDown = null;
    target.summaryTv = null;
    target.spyResultCoverTv = null;
    target.spyResultVillagerTv = null;
    target.mineIv = null;
    target.spyResultShareIv = null;
    target.spyResultSaveIv = null;
    target.spyResultBeanTv = null;
    target.spyResultBeanGetTotalBeanTv = null;
    target.spyResultLineRl = null;
    target.spyResultWinPercentIv = null;
    target.spyResultBeanGetBeanTv = null;
    target.spyResultIv = null;
    target.spyCoverResultAutoNewLineLayout = null;
    target.spyCoverResultIdcard = null;
    target.spyVillagerResultAutoNewLineLayout = null;
    target.spyVillagerResultIdcard = null;
    target.spyResultShareInfoLl = null;
    target.spyResultShareCoverLl = null;
    target.spyResultShareVillagerLl = null;
    target.mShareView = null;

    // Clearing target last marks this binding as used for the check above.
    this.target = null;
  }
}
