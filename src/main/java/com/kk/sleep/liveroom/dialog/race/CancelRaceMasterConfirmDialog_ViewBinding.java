/*
 * Butter Knife view binding for CancelRaceMasterConfirmDialog. The constructor looks up both image
 * views by id in the source view and stores them in the dialog's fields; unbind clears them once.
 */
package com.kk.sleep.liveroom.dialog.race;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class CancelRaceMasterConfirmDialog_ViewBinding<T extends CancelRaceMasterConfirmDialog> implements Unbinder {
    protected T target;

    public CancelRaceMasterConfirmDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.raceCancelMasterCancelIv = Utils.findRequiredViewAsType(source, R.id.race_cancel_master_cancel_iv, "field 'raceCancelMasterCancelIv'", ImageView.class);
        target.raceCancelMasterSureIv = Utils.findRequiredViewAsType(source, R.id.race_cancel_master_sure_iv, "field 'raceCancelMasterSureIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.raceCancelMasterCancelIv = null;
        target.raceCancelMasterSureIv = null;
    }
}
