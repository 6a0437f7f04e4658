/*
 * Binds RaceGiftView's icon ImageView and price TextView by id when ButterKnife.bind(this) runs in
 * init, failing if either is missing or has another type. unbind nulls both fields and forgets the
 * target.
 */
package com.kk.sleep.liveroom.view.race;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class RaceGiftView_ViewBinding<T extends RaceGiftView> implements Unbinder {
    protected T target;

    public RaceGiftView_ViewBinding(T target, View source) {
        this.target = target;

        target.raceResultGiftIconIv = Utils.findRequiredViewAsType(source, R.id.race_result_gift_icon_iv, "field 'raceResultGiftIconIv'", ImageView.class);
        target.raceResultGiftPriceTv = Utils.findRequiredViewAsType(source, R.id.race_result_gift_price_tv, "field 'raceResultGiftPriceTv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target marks a binder that has already been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.raceResultGiftIconIv = null;
        target.raceResultGiftPriceTv = null;

        this.target = null;
    }
}
