/*
 * Binds the hold hands dialog's top icon, close, give up and cancel controls and candidate grid by
 * id from its inflated layout. Close, give up and cancel are taken as plain views with no type
 * check, while the icon and grid are checked as ImageView and RecyclerView. unbind nulls all five
 * fields and the target, and a second call throws IllegalStateException.
 */
package com.kk.sleep.liveroom.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class LoveHoldHandsDialog_ViewBinding<T extends LoveHoldHandsDialog> implements Unbinder {
	protected T target;

	public LoveHoldHandsDialog_ViewBinding(T target, View source) {
		this.target = target;

		target.mTopIcon = Utils.findRequiredViewAsType(source, R.id.top_icon, "field 'mTopIcon'", ImageView.class);
		target.mClose = Utils.findRequiredView(source, R.id.close, "field 'mClose'");
		target.mGiveUp = Utils.findRequiredView(source, R.id.give_up, "field 'mGiveUp'");
		target.mCancel = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel'");
		target.mCandidateView = Utils.findRequiredViewAsType(source, R.id.candidate_view, "field 'mCandidateView'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mTopIcon = null;
		target.mClose = null;
		target.mGiveUp = null;
		target.mCancel = null;
		target.mCandidateView = null;

		this.target = null;
	}
}
