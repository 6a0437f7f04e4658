/*
 * Connects SquareFragment's view fields to the views of its inflated layout, and later releases
 * them. The constructor must run after the layout exists. It looks up each id in source and stores
 * the view in the matching field of the target. unbind clears the same fields and may be called
 * only once per binding, because it throws when the target is already null.
 */
package com.kk.sleep.square;

import android.view.View;
import android.view.ViewStub;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.square.gift.SquareGiftAnimItem;
import com.kk.sleep.view.NoScrollGridView;

public class SquareFragment_ViewBinding<T extends SquareFragment> implements Unbinder {
  protected T target;

  public SquareFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws IllegalStateException if the id is missing from
    // source or the view is not of the given class; the quoted field name appears in that message.
    target.mSquareChatFunctionCtv = Utils.findRequiredViewAsType(source, R.id.square_chat_show_function_ctv, "field 'mSquareChatFunctionCtv'", CheckedTextView.class);
    target.mSquareChatFunctionGv = Utils.findRequiredViewAsType(source, R.id.square_chat_funtion_gv, "field 'mSquareChatFunctionGv'", NoScrollGridView.class);
    // findRequiredView checks only that the id exists and returns a plain View, as it also does
    // for the title bar and the two divider lines below.
    target.mUnreadMsgPoint = Utils.findRequiredView(source, R.id.square_unread_message_point, "field 'mUnreadMsgPoint'");
    target.mTitleBar = Utils.findRequiredView(source, R.id.common_title_bar, "field 'mTitleBar'");
    target.mTopEnvelopLv = Utils.findRequiredViewAsType(source, R.id.square_top_envelop_gv, "field 'mTopEnvelopLv'", GridView.class);
    target.mGiftAnimLl = Utils.findRequiredViewAsType(source, R.id.square_gift_animation_ll, "field 'mGiftAnimLl'", LinearLayout.class);
    target.mGiftAnimItem1 = Utils.findRequiredViewAsType(source, R.id.gift_anim_item1, "field 'mGiftAnimItem1'", SquareGiftAnimItem.class);
    target.mGiftAnimItem2 = Utils.findRequiredViewAsType(source, R.id.gift_anim_item2, "field 'mGiftAnimItem2'", SquareGiftAnimItem.class);
    target.mGiftGifViewStub = Utils.findRequiredViewAsType(source, R.id.square_gift_gif_viewstub, "field 'mGiftGifViewStub'", ViewStub.class);
    target.mSquareEmptyText = Utils.findRequiredViewAsType(source, R.id.square_empty_text, "field 'mSquareEmptyText'", TextView.class);
    target.mDuobaoLl = Utils.findRequiredViewAsType(source, R.id.square_duobao_ll, "field 'mDuobaoLl'", LinearLayout.class);
    target.mHeroLl = Utils.findRequiredViewAsType(source, R.id.square_hero_ll, "field 'mHeroLl'", LinearLayout.class);
    target.mDragonLl = Utils.findRequiredViewAsType(source, R.id.square_dragon_ll, "field 'mDragonLl'", LinearLayout.class);
    target.mDuobaoLineView = Utils.findRequiredView(source, R.id.square_duobao_line_v, "field 'mDuobaoLineView'");
    target.mHeroLineView = Utils.findRequiredView(source, R.id.square_hero_line_v, "field 'mHeroLineView'");
    target.mGameLl = Utils.findRequiredViewAsType(source, R.id.square_game_ll, "field 'mGameLl'", LinearLayout.class);
    target.squareChatFunctionLl = Utils.findRequiredViewAsType(source, R.id.square_chat_function_ll, "field 'squareChatFunctionLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSquareChatFunctionCtv = null;
    target.mSquareChatFunctionGv = null;
    target.mUnreadMsgPoint = null;
    target.mTitleBar = null;
    target.mTopEnvelopLv = null;
    target.mGiftAnimLl = null;
    target.mGiftAnimItem1 = null;
    target.mGiftAnimItem2 = null;
    target.mGiftGifViewStub = null;
    target.mSquareEmptyText = null;
    target.mDuobaoLl = null;
    target.mHeroLl = null;
    target.mDragonLl = null;
    target.mDuobaoLineView = null;
    target.mHeroLineView = null;
    target.mGameLl = null;
    target.squareChatFunctionLl = null;

    // Dropping the target reference lets the fragment be garbage-collected and marks the binding
    // as cleared for the check above.
    this.target = null;
  }
}
