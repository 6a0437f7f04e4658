/*
 * Looks up the message text and the cancel and confirm buttons by id, checks each view's type and
 * stores them in the dialog's fields. unbind sets the three fields to null and throws if it has
 * already run.
 */
package com.kk.sleep.liveroom.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class LoveGrabSeatFreeDialog_ViewBinding<T extends LoveGrabSeatFreeDialog> implements Unbinder {
    protected T target;

    public LoveGrabSeatFreeDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
        target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", Button.class);
        target.mConfirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'mConfirm'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mText = null;
        target.mCancel = null;
        target.mConfirm = null;

        this.target = null;
    }
}
