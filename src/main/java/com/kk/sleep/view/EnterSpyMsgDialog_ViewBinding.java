/*
 * Connects EnterSpyMsgDialog's four TextView fields to views in an inflated layout and later
 * clears them. The constructor does the lookups and keeps the dialog until unbind releases it.
 */
package com.kk.sleep.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class EnterSpyMsgDialog_ViewBinding<T extends EnterSpyMsgDialog> implements Unbinder {
    protected T target;

    public EnterSpyMsgDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not a TextView, naming the field
        // in the message.
        target.alertTitle = Utils.findRequiredViewAsType(source, R.id.alert_title, "field 'alertTitle'", TextView.class);
        target.alertContent = Utils.findRequiredViewAsType(source, R.id.alert_content, "field 'alertContent'", TextView.class);
        target.dialogCancelBtn = Utils.findRequiredViewAsType(source, R.id.dialog_cancel_btn, "field 'dialogCancelBtn'", TextView.class);
        target.dialogSumbitBtn = Utils.findRequiredViewAsType(source, R.id.dialog_sumbit_btn, "field 'dialogSumbitBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.alertTitle = null;
        target.alertContent = null;
        target.dialogCancelBtn = null;
        target.dialogSumbitBtn = null;
        this.target = null;
    }
}
