/*
 * Finds the fragment's five bound views in the inflated source view by id and assigns them to its
 * fields, then nulls them again on unbind. Each lookup passes a field description, which
 * findRequiredViewAsType uses in its failure message when an id is missing or has the wrong type.
 */
package com.kk.sleep.mine.callsetting.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.loading.LoadingLayout;

@SuppressWarnings("unchecked")
public class CallSettingFragment_ViewBinding<T extends CallSettingFragment> implements Unbinder {
	protected T target;

	public CallSettingFragment_ViewBinding(T target, View source) {
		this.target = target;

		target.priceSettingTitle = Utils.findRequiredViewAsType(source, R.id.price_setting_title, "field 'priceSettingTitle'", TextView.class);
		target.priceSettingBtn = Utils.findRequiredViewAsType(source, R.id.price_setting_btn, "field 'priceSettingBtn'", TextView.class);
		target.priceSettingRl = Utils.findRequiredViewAsType(source, R.id.price_setting_rl, "field 'priceSettingRl'", RelativeLayout.class);
		target.priceSettingDes = Utils.findRequiredViewAsType(source, R.id.price_setting_des, "field 'priceSettingDes'", TextView.class);
		target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind throws, because target is cleared at the end of the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.priceSettingTitle = null;
		target.priceSettingBtn = null;
		target.priceSettingRl = null;
		target.priceSettingDes = null;
		target.loadingLayout = null;

		this.target = null;
	}
}
