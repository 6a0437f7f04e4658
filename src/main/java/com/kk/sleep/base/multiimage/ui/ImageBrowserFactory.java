/*
 * Picks a gesture detector class by the running platform level (CupcakeGestureDetector below
 * ECLAIR, MultiPointerGestureDetector below FROYO, FroyoGestureDetector otherwise) and attaches
 * the given listener before returning it.
 */
package com.kk.sleep.base.multiimage.ui;

import android.content.Context;
import android.os.Build;

public final class ImageBrowserFactory {
    public static TouchGestureDetector create(Context context, MoveListener listener) {
        TouchGestureDetector detector;
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
            detector = new CupcakeGestureDetector(context);
        } else if (sdkVersion < Build.VERSION_CODES.FROYO) {
            detector = new MultiPointerGestureDetector(context);
        } else {
            detector = new FroyoGestureDetector(context);
        }
        detector.setListener(listener);
        return detector;
    }
}
