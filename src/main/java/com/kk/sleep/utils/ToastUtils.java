package com.kk.sleep.utils;

/**
 * ErrorHandler under the name some callers use.
 */
public class ToastUtils extends ErrorHandler {

    public static void show(int code, String text) {
        handle(code, text);
    }
}
