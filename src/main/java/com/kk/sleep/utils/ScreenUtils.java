/*
 * Adds screen, system-bar and soft-keyboard helpers on top of the size conversions inherited from
 * ImageUtils. Bar heights come from the platform's own dimen resources. The keyboard height is
 * kept in PreferenceUtils under KEYBOARD_HEIGHT, so saveKeyboardHeight writes what
 * getKeyboardHeight and getInputPanelHeight later read, with 260 dp before anything is saved.
 * Showing and hiding the keyboard goes through InputMethodManager.
 */
package com.kk.sleep.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.kk.sleep.base.multiimage.ui.ImageUtils;

/**
 * Screen sizes and the soft keyboard. The dp/sp conversions and screen sizes are those of
 * base.multiimage.ui.ImageUtils; dp2px, dip2px and dipToPx are dpToPx under other names.
 */
public class ScreenUtils extends ImageUtils {

    private static final String KEYBOARD_HEIGHT = "keyboard_height";

    public static int dp2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest value: 301 px at density 2.0 gives
        // 150.5 + 0.5 = 151 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getDisplayHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimen. A missing resource gives id 0, and the
        // method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static boolean hasNavigationBar() {
        // Taken as the sign of an on-screen navigation bar: true only when the device reports no
        // hardware Back key.
        return !android.view.KeyCharacterMap.deviceHasKey(android.view.KeyEvent.KEYCODE_BACK);
    }

    /**
     * The keyboard counts as shown when it covers more than a quarter of the screen.
     */
    public static boolean isSoftInputShowing(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int screenHeight = getScreenHeight(activity);
        // Compares the strip hidden below the visible frame with a quarter of the screen. On a
        // 1920 px screen with the frame ending at 1100, 820 > 480, so the keyboard counts as
        // showing.
        return screenHeight - rect.bottom > screenHeight / 4;
    }

    public static void saveKeyboardHeight(Context context, int height) {
        PreferenceUtils.putInt(context, KEYBOARD_HEIGHT, height);
    }

    public static int getMinKeyboardHeight(Context context) {
        return dpToPx(context, 150);
    }

    public static int getDefaultPanelHeight(Context context) {
        return dpToPx(context, 260);
    }

    /**
     * Last measured keyboard height, or the default panel height before any was measured.
     */
    public static int getKeyboardHeight(Context context) {
        return PreferenceUtils.getInt(context, KEYBOARD_HEIGHT, getDefaultPanelHeight(context));
    }

    public static int getInputPanelHeight(Context context) {
        return getKeyboardHeight(context);
    }

    public static void showKeyboard(Context context, View view) {
        // The view must hold focus for showSoftInput to attach the keyboard to it.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard when a touch goes down outside the focused text field.
     */
    public static void autoHideKeyboard(Activity activity, MotionEvent ev) {
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus instanceof EditText) {
            int[] location = new int[2];
            focus.getLocationInWindow(location);
            // The field's bounds are in window coordinates, so the event's coordinates must be
            // too, as they are for events given to Activity.dispatchTouchEvent. Touches inside the
            // field keep the keyboard open.
            Rect rect = new Rect(location[0], location[1], location[0] + focus.getWidth(), location[1] + focus.getHeight());
            if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
                hideKeyboard(activity, focus);
            }
        }
    }
}
