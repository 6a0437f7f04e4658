/*
 * Fills the fragment's four annotated view fields by looking up required views by id and casting
 * them to the expected types. unbind nulls those fields and drops the target. A second unbind
 * throws IllegalStateException.
 */
package com.kk.sleep.mine.notifcation;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.loading.LoadingLayout;

public class NotificationSettingsFragment_ViewBinding<T extends NotificationSettingsFragment>
        implements Unbinder {
    protected T target;

    public NotificationSettingsFragment_ViewBinding(T target, View source) {
        this.target = target;

        // The description string names the field in the error raised when the view is missing or
        // has the wrong type.
        target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
        target.mSwitchNotification = Utils.findRequiredViewAsType(source, R.id.switch_notification, "field 'mSwitchNotification'", CheckedTextView.class);
        target.mSwitchStrangerChat = Utils.findRequiredViewAsType(source, R.id.switch_stranger_chat, "field 'mSwitchStrangerChat'", CheckedTextView.class);
        target.mSwitchStrangerCall = Utils.findRequiredViewAsType(source, R.id.switch_stranger_call, "field 'mSwitchStrangerCall'", CheckedTextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Target is null only after an earlier unbind, so this rejects a repeated call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLoadingLayout = null;
        target.mSwitchNotification = null;
        target.mSwitchStrangerChat = null;
        target.mSwitchStrangerCall = null;

        this.target = null;
    }
}
