/*
 * Fills the four views of one candidate row in the hold hands dialog: avatar, nickname, couple
 * label and choose button. Each is found by id in the row view and checked against its type.
 * unbind sets them back to null and drops the target, and calling it twice throws
 * IllegalStateException.
 */
package com.kk.sleep.liveroom.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.CircleImageView;

public class LoveHoldHandsDialog$CandidateAdapter$ItemViewHolder_ViewBinding<T extends LoveHoldHandsDialog.CandidateAdapter.ItemViewHolder> implements Unbinder {
	protected T target;

	public LoveHoldHandsDialog$CandidateAdapter$ItemViewHolder_ViewBinding(T target, View source) {
		this.target = target;

		// The avatar must be a CircleImageView; any other view type under this id makes the
		// binding fail.
		target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
		target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
		target.mLoverLabel = Utils.findRequiredViewAsType(source, R.id.lover_label, "field 'mLoverLabel'", ImageView.class);
		target.mChoose = Utils.findRequiredViewAsType(source, R.id.choose, "field 'mChoose'", ImageView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mAvatar = null;
		target.mName = null;
		target.mLoverLabel = null;
		target.mChoose = null;

		this.target = null;
	}
}
