/*
 * Binds the payment dialog's price input, cancel button and confirm button by looking each one up
 * by id in the inflated view and checking its type. unbind clears the three fields and the target,
 * and a second unbind throws IllegalStateException.
 */
package com.kk.sleep.liveroom.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class LoveGrabSeatNeedPayDialog_ViewBinding<T extends LoveGrabSeatNeedPayDialog> implements Unbinder {
	protected T target;

	public LoveGrabSeatNeedPayDialog_ViewBinding(T target, View source) {
		this.target = target;

		// Each lookup is required, so a layout without one of these ids fails at bind time.
		target.mSeatPriceInput = Utils.findRequiredViewAsType(source, R.id.seat_price_input, "field 'mSeatPriceInput'", EditText.class);
		target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", Button.class);
		target.mConfirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'mConfirm'", Button.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mSeatPriceInput = null;
		target.mCancel = null;
		target.mConfirm = null;

		this.target = null;
	}
}
