package com.kk.sleep.game.hero.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.view.MenuDialog;

/**
 * Builds a MenuDialog over a caller-supplied layout and routes its cancel and submit buttons to
 * one ButtonCallback.
 */
public class HeroDialogHelper {
    /**
     * The view must contain dialog_cancel_btn, dialog_sumbit_btn, alert_title, price and
     * red_bean_count, or the setText and setOnClickListener calls below throw. The dialog is
     * returned without being shown.
     */
    public static MenuDialog createTextDialog(Context context, View view, String title, String price, String redBeanCount, int[] anchorXY,
          Integer bottomMargin, final ButtonCallback callback) {
        MenuDialog menuDialog = MenuDialog.makeNewDialog(context, view, anchorXY, bottomMargin);

        TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel_btn);
        TextView sumbit = (TextView) view.findViewById(R.id.dialog_sumbit_btn);
        TextView titleText = (TextView) view.findViewById(R.id.alert_title);
        TextView priceText = (TextView) view.findViewById(R.id.price);
        TextView redBeanCountText = (TextView) view.findViewById(R.id.red_bean_count);
        titleText.setText(title);
        priceText.setText(price);
        redBeanCountText.setText(redBeanCount);
        // One listener serves both buttons and dispatches on view id. With a null callback both
        // buttons do nothing, and neither button dismisses the dialog here.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_cancel_btn:
                        if (callback != null) {
                            callback.onCancel(v);
                        }
                        break;
                    case R.id.dialog_sumbit_btn:
                        if (callback != null) {
                            callback.onSubmit(v);
                        }
                        break;
                }
            }
        };
        cancel.setOnClickListener(clickListener);
        sumbit.setOnClickListener(clickListener);
        return menuDialog;
    }

    /**
     * Same as createTextDialog, but the layout only needs the two buttons and alert_title.
     */
    public static MenuDialog createSimpleDialog(Context context, View view, String title, int[] anchorXY,
          Integer bottomMargin, final ButtonCallback callback) {
        MenuDialog menuDialog = MenuDialog.makeNewDialog(context, view, anchorXY, bottomMargin);

        TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel_btn);
        TextView sumbit = (TextView) view.findViewById(R.id.dialog_sumbit_btn);
        TextView titleText = (TextView) view.findViewById(R.id.alert_title);
        titleText.setText(title);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_cancel_btn:
                        if (callback != null) {
                            callback.onCancel(v);
                        }
                        break;
                    case R.id.dialog_sumbit_btn:
                        if (callback != null) {
                            callback.onSubmit(v);
                        }
                        break;
                }
            }
        };
        cancel.setOnClickListener(clickListener);
        sumbit.setOnClickListener(clickListener);
        return menuDialog;
    }

    /**
     * Both methods receive the clicked button view.
     */
    public interface ButtonCallback {
        void onSubmit(View view);

        void onCancel(View view);
    }
}
