/*
 * Binds and releases the two child views of RaceBeanBalanceView that ButterKnife.bind(this) fills
 * in. The constructor looks up each id under source and casts it, failing if a view is missing or
 * has another type. unbind clears both fields and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.kk.sleep.liveroom.view.race;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class RaceBeanBalanceView_ViewBinding<T extends RaceBeanBalanceView> implements Unbinder {
    protected T target;

    public RaceBeanBalanceView_ViewBinding(T target, View source) {
        this.target = target;

        target.mBeanBalanceText = Utils.findRequiredViewAsType(source, R.id.bean_balance_text, "field 'mBeanBalanceText'", TextView.class);
        target.mBeanChargeIcon = Utils.findRequiredViewAsType(source, R.id.bean_charge_icon, "field 'mBeanChargeIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mBeanBalanceText = null;
        target.mBeanChargeIcon = null;

        this.target = null;
    }
}
