/*
 * Binds LiveRoomFragment's seven view fields from the inflated layout and clears them again on
 * unbind. The constructor looks up each id in source, and Butter Knife's required lookups throw
 * when a view is missing or, for the typed ones, has another class, so the layout must contain all
 * seven ids. unbind nulls every field and the target, and a second call throws
 * IllegalStateException.
 */
package com.kk.sleep.chatroom.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.base.arcmenu.ArcMenu;
import com.kk.sleep.chatroom.view.LiveRoomTabsView;
import com.kk.sleep.chatroom.view.nested.NestedViewPager;
import com.kk.sleep.sheepring.ui.BigHornView;
import com.kk.sleep.view.SwipeRefreshLayout.SwipeRefreshLayout;

public class LiveRoomFragment_ViewBinding<T extends LiveRoomFragment> implements Unbinder {
  protected T target;

  public LiveRoomFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", NestedViewPager.class);
    target.mTabsView = Utils.findRequiredViewAsType(source, R.id.tab_bar, "field 'mTabsView'", LiveRoomTabsView.class);
    target.mLiveAddMenu = Utils.findRequiredViewAsType(source, R.id.live_right_bottom_menu, "field 'mLiveAddMenu'", ArcMenu.class);
    target.mBigHornView = Utils.findRequiredViewAsType(source, R.id.common_horn_view, "field 'mBigHornView'", BigHornView.class);
    target.mAddLoveLiveIv = Utils.findRequiredViewAsType(source, R.id.love_live_iv, "field 'mAddLoveLiveIv'", ImageView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // Uses the untyped lookup because the field is a plain View. The GlamourRankLayout inside it
    // is found by the fragment itself in initData.
    target.mHeader = Utils.findRequiredView(source, R.id.header, "field 'mHeader'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mTabsView = null;
    target.mLiveAddMenu = null;
    target.mBigHornView = null;
    target.mAddLoveLiveIv = null;
    target.mSwipeRefreshLayout = null;
    target.mHeader = null;

    this.target = null;
  }
}
