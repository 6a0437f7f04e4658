/*
 * Butter Knife view binding for CancelRaceMasterDialog. The constructor fetches four views by id
 * from the source view, checks each against its field type and assigns it; unbind sets all four
 * back to null.
 */
package com.kk.sleep.liveroom.dialog.race;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.roundimageview.RoundedImageView;

public class CancelRaceMasterDialog_ViewBinding<T extends CancelRaceMasterDialog> implements Unbinder {
    protected T target;

    public CancelRaceMasterDialog_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout or the view is of
        // another class; the quoted field name goes into that error message.
        target.raceCancelMasterCloseIv = Utils.findRequiredViewAsType(source, R.id.race_cancel_master_close_iv, "field 'raceCancelMasterCloseIv'", ImageView.class);
        target.raceCancelMasterNameTv = Utils.findRequiredViewAsType(source, R.id.race_cancel_master_name_tv, "field 'raceCancelMasterNameTv'", TextView.class);
        target.raceCancelMasterIv = Utils.findRequiredViewAsType(source, R.id.race_cancel_master_iv, "field 'raceCancelMasterIv'", ImageView.class);
        target.raceCancelMasterHeaderIv = Utils.findRequiredViewAsType(source, R.id.race_cancel_master_header_iv, "field 'raceCancelMasterHeaderIv'", RoundedImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // After the first call target is null, so calling unbind again throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.raceCancelMasterCloseIv = null;
        target.raceCancelMasterNameTv = null;
        target.raceCancelMasterIv = null;
        target.raceCancelMasterHeaderIv = null;
    }
}
