/*
 * Binds the activity's seven view fields by id and clears them again. The constructor looks up
 * each id under the given source view and casts it to the field's type. unbind sets every field
 * and the stored target back to null. The fields must stay non-private in the activity for these
 * assignments to compile.
 */
package com.kk.sleep.chatroom.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.chatroom.view.LiveRoomOnlineUserListTabsView;

public class LiveOnlineUsersActivity_ViewBinding<T extends LiveOnlineUsersActivity> implements Unbinder {
    protected T target;

    public LiveOnlineUsersActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, putting
        // the quoted field name in that message.
        target.mHeaderImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'mHeaderImage'", ImageView.class);
        target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
        target.mCommonTitleBar = Utils.findRequiredViewAsType(source, R.id.common_title_bar, "field 'mCommonTitleBar'", RelativeLayout.class);
        target.mOnlineUserCount = Utils.findRequiredViewAsType(source, R.id.online_user_count, "field 'mOnlineUserCount'", TextView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", LiveRoomOnlineUserListTabsView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so each binding may be unbound
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mHeaderImage = null;
        target.mBack = null;
        target.mCommonTitleBar = null;
        target.mOnlineUserCount = null;
        target.mViewPager = null;
        target.mTabs = null;
        target.mTitle = null;

        this.target = null;
    }
}
