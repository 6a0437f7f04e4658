/*
 * Static helpers that build MenuDialog instances from inflated layouts and show small PopupWindow
 * prompts next to a view. Each create method inflates a layout and passes it to
 * MenuDialog.makeNewDialog. It then fills the title and content views and wires click handlers
 * before returning the dialog. The set, hide and bind helpers look views up through
 * dialog.findViewById, so they work on any dialog whose layout uses the shared ids
 * dialog_cancel_btn, dialog_sumbit_btn, alert_title and alert_content. Button clicks are routed by
 * view id to an OnDialogClickListener.
 */
package com.kk.sleep.base.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.MenuDialog;

/**
 * 
 * @Description: dialog基本配置
 * 
 */
public class DialogHelper {
    /**
     * Attaches one shared listener to both buttons. A null dialog returns at once, a null listener
     * makes clicks do nothing, and a button missing from the layout is simply left without a
     * listener.
     */
    public static void bindButtonClicks(MenuDialog dialog, final OnDialogClickListener listener) {
        if (dialog == null)
            return;
        TextView sumbit = (TextView) dialog.findViewById(R.id.dialog_sumbit_btn);
        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The switch on view id lets one listener instance serve both buttons; a click
                // from any other view falls to default and is ignored.
                switch (v.getId()) {
                    case R.id.dialog_cancel_btn:
                        if (listener != null)
                            listener.onCancelClick(v);
                        break;
                    case R.id.dialog_sumbit_btn:
                        if (listener != null)
                            listener.onComfirmClick(v);
                        break;

                    default:
                        break;
                }
            }
        };
        if (sumbit != null)
            sumbit.setOnClickListener(clickListener);
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_cancel_btn);
        if (cancel != null)
            cancel.setOnClickListener(clickListener);
    }

    /**
     * leftText goes to the submit button and rightText to the cancel button. A null text or a
     * missing view leaves that label as it was. The dialog itself is not null-checked here, unlike
     * in bindButtonClicks.
     */
    public static void setButtonTexts(MenuDialog dialog, String leftText, String rightText) {
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_cancel_btn);
        TextView sumbit = (TextView) dialog.findViewById(R.id.dialog_sumbit_btn);
        if (leftText != null && sumbit != null)
            sumbit.setText(leftText);
        if (rightText != null && cancel != null)
            cancel.setText(rightText);
    }

    /**
     * Replaces the alert body with plain text; a null content or a layout without alert_content
     * leaves the body unchanged.
     */
    public static void setAlertContent(MenuDialog dialog, String content) {
        TextView alertContent = (TextView) dialog.findViewById(R.id.alert_content);
        if (content != null && alertContent != null)
            alertContent.setText(content);
    }

    /**
     * Takes a CharSequence, so styled text such as a Spanned keeps its spans when set on the body.
     */
    public static void setAlertContentSequence(MenuDialog dialog, CharSequence content) {
        TextView alertContent = (TextView) dialog.findViewById(R.id.alert_content);
        if (content != null && alertContent != null)
            alertContent.setText(content);
    }

    /**
     * Sets the alert_title view, with the same null rules as setAlertContent.
     */
    public static void setAlertTitle(MenuDialog dialog, String title) {
        TextView alertContent = (TextView) dialog.findViewById(R.id.alert_title);
        if (title != null && alertContent != null)
            alertContent.setText(title);
    }

    /**
     * Uses GONE rather than INVISIBLE, so neither the cancel button nor its divider keeps any
     * space in the layout.
     */
    public static void hideCancelButton(MenuDialog dialog) {
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_cancel_btn);
        View divider = (View) dialog.findViewById(R.id.dialog_btn_divider);
        if (cancel != null)
            cancel.setVisibility(View.GONE);
        if (divider != null)
            divider.setVisibility(View.GONE);
    }

    /**
     * Views are looked up on dialogView rather than on the dialog, and their results are used
     * without null checks. dialogView must therefore contain all four ids, or setText or
     * setOnClickListener throws NullPointerException.
     */
    public static MenuDialog createDialogWithViews(Context context, View dialogView, String title, String content, int gravity[], Integer animId, final OnDialogClickListener listener) {
        MenuDialog dialog = null;
        dialog = MenuDialog.makeNewDialog(context, dialogView, gravity, animId);
        TextView cancel = (TextView) dialogView.findViewById(R.id.dialog_cancel_btn);
        TextView submit = (TextView) dialogView.findViewById(R.id.dialog_sumbit_btn);

        TextView alertTitle = (TextView) dialogView.findViewById(R.id.alert_title);
        TextView alertContent = (TextView) dialogView.findViewById(R.id.alert_content);

        // A null title or content passed to TextView.setText shows as empty text.
        alertTitle.setText(title);
        alertContent.setText(content);

        OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_cancel_btn:
                        if (listener != null)
                            listener.onCancelClick(v);
                        break;
                    case R.id.dialog_sumbit_btn:
                        if (listener != null)
                            listener.onComfirmClick(v);
                        break;

                    default:
                        break;
                }
            }
        };
        cancel.setOnClickListener(onClickListener);
        submit.setOnClickListener(onClickListener);
        return dialog;
    }

    public static MenuDialog createAlertDialog(Context context, String title, String content, int gravity[], Integer animId, final OnDialogClickListener listener) {
        // Inflates the standard dialog_base_alert layout with no parent and hands it to
        // createDialogWithViews.
        return createDialogWithViews(context, LayoutInflater.from(context).inflate(R.layout.dialog_base_alert, null), title, content, gravity, animId, listener);
    }

    /**
     * Builds a preset alert whose buttons both cancel the dialog; submit then also calls
     * ActivityNavigator.openSleepBeanExchange. The context must be an Activity, because it is cast
     * on submit and a ClassCastException would surface only at click time.
     */
    public static MenuDialog createEmptyAlert(final Context context) {
        View emptyAlertView = LayoutInflater.from(context).inflate(R.layout.dialog_base_alert, null);
        // Null gravity and animation arguments are passed straight to makeNewDialog.
        final MenuDialog dialog = MenuDialog.makeNewDialog(context, emptyAlertView, null, null);

        TextView cancel = (TextView) emptyAlertView.findViewById(R.id.dialog_cancel_btn);
        TextView submit = (TextView) emptyAlertView.findViewById(R.id.dialog_sumbit_btn);

        TextView alertTitle = (TextView) emptyAlertView.findViewById(R.id.alert_title);
        TextView alertContent = (TextView) emptyAlertView.findViewById(R.id.alert_content);

        alertTitle.setText("");
        alertContent.setText("");

        OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_cancel_btn:
                        if (dialog != null)
                            dialog.cancel();
                        break;
                    case R.id.dialog_sumbit_btn:
                        if (dialog != null)
                            dialog.cancel();
                        // Runs after the dialog is cancelled, so the dialog is already closing
                        // when the navigation starts.
                        ActivityNavigator.openSleepBeanExchange((Activity) context, false);
                        break;

                    default:
                        break;
                }
            }
        };

        cancel.setOnClickListener(onClickListener);
        submit.setOnClickListener(onClickListener);

        // Both arguments are non-null, so they pass setButtonTexts' null checks and overwrite both
        // button labels.
        setButtonTexts(dialog, "", "");
        return dialog;
    }

    /** 创建一个alert样式dialog ， 只有确定按钮 */
    public static MenuDialog createConfirmDialog(Context context) {
        // Built with a null listener, so the buttons first get a handler that does nothing.
        // bindButtonClicks then calls setOnClickListener again, replacing it with one that
        // dismisses the dialog. The dialog variable is final so the anonymous listener can capture
        // it.
        final MenuDialog dialog = createAlertDialog(context, "", "",null, null, null);
        bindButtonClicks(dialog, new OnDialogClickListener() {

            @Override
            public void onComfirmClick(View view) {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(View view) {
                dialog.dismiss();
            }
        });
        // Only the submit button stays visible, which gives the single-button confirm style.
        hideCancelButton(dialog);
        setButtonTexts(dialog, "", "");
        return dialog;
    }

    /**
     * 创建一个loading 的dialog
     */
    public static MenuDialog createLoadingDialog(Context context, String text) {
        // The text goes into loading_show_text_one of the shared common_loading_layout.
        View loadingView = LayoutInflater.from(context).inflate(R.layout.common_loading_layout, null);
        MenuDialog dailog = MenuDialog.makeNewDialog(context, loadingView, null, null);
        TextView textView = (TextView) loadingView.findViewById(R.id.loading_show_text_one);
        textView.setText(text);
        // Touches outside the dialog do not close it, but setCancelable(true) still lets the back
        // key cancel it.
        dailog.setCanceledOnTouchOutside(false);
        dailog.setCancelable(true);
        return dailog;
    }

    /**
     * Same construction as createAlertDialog, but no click listeners are attached, so any buttons
     * in the layout react only if the caller wires them.
     */
    public static MenuDialog createSimpleAlert(Context context, String title, String content, int gravity[], Integer animId) {
        MenuDialog dialog = null;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_base_alert, null);
        dialog = MenuDialog.makeNewDialog(context, dialogView, gravity, animId);

        TextView alertTitle = (TextView) dialogView.findViewById(R.id.alert_title);
        TextView alertContent = (TextView) dialogView.findViewById(R.id.alert_content);

        alertTitle.setText(title);
        alertContent.setText(content);
        return dialog;
    }

    /**
     * Takes string resource ids; TextView.setText(int) resolves them through resources and throws
     * Resources.NotFoundException for an invalid id.
     */
    public static MenuDialog createResourceAlert(Context context, int titleId, int contentId, int gravity[], Integer animId) {
        MenuDialog dialog = null;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_base_alert, null);
        dialog = MenuDialog.makeNewDialog(context, dialogView, gravity, animId);

        TextView alertTitle = (TextView) dialogView.findViewById(R.id.alert_title);
        TextView alertContent = (TextView) dialogView.findViewById(R.id.alert_content);

        alertTitle.setText(titleId);
        alertContent.setText(contentId);
        return dialog;
    }

    /**
     * Shows the adapter's rows in a list dialog. It passes a gravity pair of CENTER_HORIZONTAL and
     * BOTTOM and the dailogstyle style to makeNewDialog. The cancel button dismisses the dialog.
     * Item clicks go only to the caller's listener, so selecting a row does not close the dialog
     * unless that listener does.
     */
    public static MenuDialog createListDialog(Context context, final ArrayAdapter<String> adapter, android.widget.AdapterView.OnItemClickListener listener) {
        View dailogView = LayoutInflater.from(context).inflate(R.layout.dailog_base_list_layout, null);
        final MenuDialog dialog = MenuDialog.makeNewDialog(context, dailogView, new int[] { Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM }, R.style.dailogstyle);
        ListView list = ((ListView) dailogView.findViewById(R.id.dailog_base_list));
        list.setAdapter(adapter);
        dailogView.findViewById(R.id.dailog_base_cancel_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        list.setOnItemClickListener(listener);
        return dialog;
    }

    /**
     * Same list dialog, but the cancel button's behaviour is left entirely to cancelLis. Nothing
     * here dismisses the dialog, so cancelLis must close it if needed.
     */
    public static MenuDialog createListDialogWithCancel(Context context, final ArrayAdapter<String> adapter, android.widget.AdapterView.OnItemClickListener listener, View.OnClickListener cancelLis) {
        View dailogView = LayoutInflater.from(context).inflate(R.layout.dailog_base_list_layout, null);
        final MenuDialog dialog = MenuDialog.makeNewDialog(context, dailogView, new int[] { Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM }, R.style.dailogstyle);
        ListView list = ((ListView) dailogView.findViewById(R.id.dailog_base_list));
        list.setAdapter(adapter);
        dailogView.findViewById(R.id.dailog_base_cancel_btn).setOnClickListener(cancelLis);
        list.setOnItemClickListener(listener);
        return dialog;
    }

    /**
     * @Description: 弹出弹框操作
     */
    public static interface OnDialogClickListener {
        /**
         * Called for clicks on dialog_sumbit_btn.
         */
        public void onComfirmClick(View view);

        /**
         * Called for clicks on dialog_cancel_btn.
         */
        public void onCancelClick(View view);
    }

    /**
     * Shows a prompt bubble just below rootView through showAsDropDown.
     */
    public static void showPromptResource(Context context, View rootView, int rid) {
        View promptView = LayoutInflater.from(context).inflate(R.layout.dailog_prompt_info, null);

        TextView promptTextView = (TextView) promptView.findViewById(R.id.tv_prompt_txt);

        // Concatenating with an empty string always yields a String; a null from getStringRes
        // would appear as the text "null".
        promptTextView.setText(StringUtils.getStringRes(rid) + "");

        // The fourth argument makes the popup focusable. On older Android versions a popup
        // dismisses on outside touch only when a background drawable is set, hence the empty
        // BitmapDrawable.
        PopupWindow popupwindows = new PopupWindow(promptView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        popupwindows.setTouchable(true);
        popupwindows.setOutsideTouchable(true);
        popupwindows.setBackgroundDrawable(new BitmapDrawable());
        popupwindows.showAsDropDown(rootView);
    }

    /**
     * Same bubble as showPromptResource, but with literal text.
     */
    public static void showPromptText(Context context, View rootView, String text) {
        View promptView = LayoutInflater.from(context).inflate(R.layout.dailog_prompt_info, null);

        TextView promptTextView = (TextView) promptView.findViewById(R.id.tv_prompt_txt);

        promptTextView.setText(text);

        PopupWindow popupwindows = new PopupWindow(promptView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        popupwindows.setTouchable(true);
        popupwindows.setOutsideTouchable(true);
        popupwindows.setBackgroundDrawable(new BitmapDrawable());
        popupwindows.showAsDropDown(rootView);
    }

    /**
     * Shows the same bubble centred above rootView, with the background switched to tip_bg_down.
     */
    public static void showPromptAbove(Context context, View rootView, int rid) {
        View promptView = LayoutInflater.from(context).inflate(R.layout.dailog_prompt_info, null);

        TextView promptTextView = (TextView) promptView.findViewById(R.id.tv_prompt_txt);
        promptTextView.setText(StringUtils.getStringRes(rid) + "");

        ((LinearLayout) promptView.findViewById(R.id.prompt_ll)).setBackgroundResource(R.drawable.tip_bg_down);

        PopupWindow popupwindows = new PopupWindow(promptView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        popupwindows.setTouchable(true);
        popupwindows.setOutsideTouchable(true);
        popupwindows.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        rootView.getLocationOnScreen(location);
        // The popup is not laid out yet, so it is measured with no constraints to learn its size
        // before it is positioned.
        promptView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = promptView.getMeasuredWidth();
        int h = promptView.getMeasuredHeight();
        // The bubble is centred horizontally on rootView and its bottom sits on rootView's top.
        // For example, rootView at (100, 500) with width 200 and a 80×40 bubble gives x = 100 +
        // 100 − 40 = 160 and y = 500 − 40 = 460.
        popupwindows.showAtLocation(rootView, Gravity.NO_GRAVITY, location[0] + rootView.getWidth() / 2 - w / 2, location[1] - h);
    }

    /**
     * Shows a two-line prompt: plain text on the first line and a Spanned on the second, so it can
     * carry styling.
     */
    public static void showLevelPrompt(Context context, View rootView, String prompt1, Spanned prompt2) {
        View promptView = LayoutInflater.from(context).inflate(R.layout.dailog_prompt_info_for_level, null);

        TextView promptTextView1 = (TextView) promptView.findViewById(R.id.tv_prompt_txt1);
        promptTextView1.setText(prompt1);

        TextView promptTextView2 = (TextView) promptView.findViewById(R.id.tv_prompt_txt2);
        promptTextView2.setText(prompt2);

        PopupWindow popupwindows = new PopupWindow(promptView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        popupwindows.setTouchable(true);
        popupwindows.setOutsideTouchable(true);
        popupwindows.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        rootView.getLocationOnScreen(location);
        // TOP|CENTER_HORIZONTAL with an x offset of 0 centres the popup across the screen. The y
        // offset places its top at rootView's bottom edge: a view at y = 300 with measured height
        // 50 puts the popup at y = 350.
        popupwindows.showAtLocation(rootView,Gravity.TOP|Gravity.CENTER_HORIZONTAL,0,location[1] + rootView.getMeasuredHeight());
    }

}
