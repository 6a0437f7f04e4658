/*
 * Shows the layout pop_random_chat_like_tip as a focusable popup to the left of an anchor view.
 * The popup is placed by the anchor's on-screen position and measured size. The constructor only
 * inflates the layout, and show sets the size, background and position.
 */
package com.kk.sleep.randomcall.guide;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.kk.sleep.R;
import com.kk.sleep.utils.LogUtils;

/**
 * 点亮按钮旁的气泡提示框
 */

public class LikeTipPopup extends PopupWindow {

    private Context context = null;

    private View contentView = null;

    private View anchorView = null;

    /**
     * The layout is inflated with no parent, so its root layout params are not applied until
     * setContentView in show.
     */
    public LikeTipPopup(View anchorView) {
        context = anchorView.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.pop_random_chat_like_tip, null, false);
        this.anchorView = anchorView;
    }

    public void show() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set along with outside-touchable, so a touch outside the popup
        // dismisses it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(contentView);
        // These are the anchor's measured sizes, not the popup's. The anchor must already be
        // measured, or both are 0.
        int popupWidth = anchorView.getMeasuredWidth();
        int popupHeight = anchorView.getMeasuredHeight();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        LogUtils.log("RandomChatLikePop", "location[0]  :" + location[0] + " location[1] :" + location[1]);
        LogUtils.log("RandomChatLikePop", "popupWidth :" + popupWidth + "  popupHeight :" + popupHeight);
        LogUtils.log("RandomChatLikePop","getWidth :" + this.getWidth() + "  getHeight :" + this.getHeight());

        // Anchor at (300, 800) measuring 100×60 gives x = 300 − 100 + 20 = 220 and y = 800 − 30 =
        // 770, which places the popup left of the anchor and near its vertical middle.
        this.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - popupWidth + 20,
                location[1] - popupHeight / 2);
        update();
    }
}
