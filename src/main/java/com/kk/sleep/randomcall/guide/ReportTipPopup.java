/*
 * Shows the layout pop_random_chat_report_tip as a full-width popup just below an anchor view. A
 * touch outside the popup dismisses it.
 */
package com.kk.sleep.randomcall.guide;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.kk.sleep.R;

public class ReportTipPopup extends PopupWindow {

    private Context context = null;

    private View contentView = null;

    private View anchorView = null;

    public ReportTipPopup(View anchorView) {
        context = anchorView.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.pop_random_chat_report_tip, null, false);
        this.anchorView = anchorView;
    }

    public void show() {
        // MATCH_PARENT width makes the popup span the window, whatever the anchor's width.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(contentView);
        // showAsDropDown places the popup's top-left at the anchor's bottom-left, with no extra
        // offset.
        this.showAsDropDown(anchorView);
        update();
    }
}
