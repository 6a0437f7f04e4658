/*
 * Links the two tab fields of LiveRoomTabsView to views by id. The constructor fills them from
 * source, and unbind sets them back to null and drops the target.
 */
package com.kk.sleep.chatroom.view;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class LiveRoomTabsView_ViewBinding<T extends LiveRoomTabsView> implements Unbinder {
    protected T target;

    public LiveRoomTabsView_ViewBinding(T target, View source) {
        this.target = target;

        // Throws when the id is missing or the view is not a CheckedTextView; the quoted field
        // name goes into that error message.
        target.mLiveRoomTabCommon = Utils.findRequiredViewAsType(source, R.id.live_room_tab_common, "field 'mLiveRoomTabCommon'",
                CheckedTextView.class);
        target.mLiveRoomTabLove = Utils.findRequiredViewAsType(source, R.id.live_room_tab_love, "field 'mLiveRoomTabLove'",
                CheckedTextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLiveRoomTabCommon = null;
        target.mLiveRoomTabLove = null;

        this.target = null;
    }
}
