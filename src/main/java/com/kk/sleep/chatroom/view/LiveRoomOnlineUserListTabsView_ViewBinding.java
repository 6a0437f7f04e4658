/*
 * Links the two tab fields of LiveRoomOnlineUserListTabsView to views by id. The constructor fills
 * them from source, and unbind sets them back to null and drops the target.
 */
package com.kk.sleep.chatroom.view;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class LiveRoomOnlineUserListTabsView_ViewBinding<T extends LiveRoomOnlineUserListTabsView> implements Unbinder {
    protected T target;

    public LiveRoomOnlineUserListTabsView_ViewBinding(T target, View source) {
        this.target = target;

        // Throws when the id is missing or the view is not a CheckedTextView; the quoted field
        // name goes into that error message.
        target.mTabOnlineUser = Utils.findRequiredViewAsType(source, R.id.tab_online_user, "field 'mTabOnlineUser'", CheckedTextView.class);
        target.mTabManager = Utils.findRequiredViewAsType(source, R.id.tab_manager, "field 'mTabManager'", CheckedTextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTabOnlineUser = null;
        target.mTabManager = null;

        this.target = null;
    }
}
