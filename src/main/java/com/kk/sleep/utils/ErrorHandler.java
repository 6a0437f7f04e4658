/*
 * Maps a request failure to one user-facing string in a fixed order. Codes 2 and 3 give the
 * network text and code 6 the timeout text, whatever the body says. Any other code uses the
 * message parsed from the text, or the generic server text when none is found. The handle methods
 * show that string through ToastThrottle together with the code. Every other public method
 * forwards to getErrorMessage or handle, with the same arguments or a null text.
 */
package com.kk.sleep.utils;

import android.text.TextUtils;

import com.kk.sleep.http.framework.ToastThrottle;

import org.json.JSONObject;

import java.util.Map;

/**
 * Turns a failed request's code (HttpRequestHelper.getErrorCode: 1 auth, 2 network, 3 no
 * connection, 4 parse, 6 timeout, else HTTP status or the server's code) and its text (an error
 * body or the caller's fallback) into one message, and shows it. The many names below are the
 * names callers use for these two jobs.
 */
public class ErrorHandler {

    private static final String NETWORK_ERROR = "网络连接失败，请检查网络";
    private static final String TIMEOUT_ERROR = "网络超时，请稍后重试";
    private static final String SERVER_ERROR = "服务器开小差,请稍后重试";

    public static String getErrorMessage(int code, String text) {
        // Example: code 6 with body {"message":"x"} still returns the timeout text, while code 500
        // with that body returns "x".
        switch (code) {
            case 2:
            case 3:
                return NETWORK_ERROR;
            case 6:
                return TIMEOUT_ERROR;
        }
        // Codes 1 and 4 also reach this point, so an auth or parse failure shows the body's
        // message when it has one.
        String message = parseErrorMessage(text);
        return TextUtils.isEmpty(message) ? SERVER_ERROR : message;
    }

    /**
     * The "message" (or "msg") of a JSON error body; plain text is returned as it is.
     */
    public static String parseErrorMessage(String text) {
        // Null or empty text gives null, which getErrorMessage turns into the server text.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Only text whose first non-blank character is a brace is parsed as JSON. Any other text,
        // including a JSON array, is returned unchanged.
        if (text.trim().startsWith("{")) {
            try {
                JSONObject json = new JSONObject(text);
                // message takes precedence over msg. Example: {"msg":"busy"} gives busy, but
                // {"message":"","msg":"busy"} gives null, because optString returns the empty
                // message rather than the fallback.
                String message = json.optString("message", json.optString("msg", null));
                return TextUtils.isEmpty(message) ? null : message;
            } catch (Exception e) {
                return null;
            }
        }
        return text;
    }

    /**
     * One-argument forms pass a null text, so they can only yield the network, timeout or server
     * text.
     */
    public static String getErrorMessage(int code) {
        return getErrorMessage(code, null);
    }

    public static String getMessage(int code) {
        return getErrorMessage(code, null);
    }

    public static String getMessageByCode(int code) {
        return getErrorMessage(code, null);
    }

    public static String getErrorText(int code) {
        return getErrorMessage(code, null);
    }

    public static String getErrorText(int code, String text) {
        return getErrorMessage(code, text);
    }

    public static String getMessageOrDefault(int code, String text) {
        return getErrorMessage(code, text);
    }

    public static String getHttpErrorMessage(int code, String text) {
        return getErrorMessage(code, text);
    }

    public static String buildErrorMessage(int code, String text) {
        return getErrorMessage(code, text);
    }

    public static String buildErrorTip(int code, String text) {
        return getErrorMessage(code, text);
    }

    /**
     * Returns the message string, as the other forms do.
     */
    public static String createErrorView(int code, String text) {
        return getErrorMessage(code, text);
    }

    /**
     * Shows the message for the code; custom maps a code to the server's own text.
     */
    public static void handle(int code, Map<Integer, String> custom) {
        // A null map, or a code missing from it, leaves the text null, so the standard message for
        // the code is used.
        String text = custom == null ? null : custom.get(code);
        ToastThrottle.showToastOnce(code, getErrorMessage(code, text));
    }

    public static void handle(int code, String text) {
        ToastThrottle.showToastOnce(code, getErrorMessage(code, text));
    }

    public static void handle(int code) {
        // The cast selects the String overload; a bare null would be ambiguous between String and
        // Map.
        handle(code, (String) null);
    }

    public static void handleError(int code) {
        handle(code, (String) null);
    }

    public static void handleError(int code, String text) {
        handle(code, text);
    }

    public static void handleErrorCode(int code) {
        handle(code, (String) null);
    }

    public static void handleHttpError(int code, String text) {
        handle(code, text);
    }

    public static void handleRequestError(int code, String text) {
        handle(code, text);
    }

    public static void checkErrorCode(int code) {
        handle(code, (String) null);
    }

    public static void showError(int code) {
        handle(code, (String) null);
    }

    public static void showError(int code, String text) {
        handle(code, text);
    }

    public static void showErrorCode(int code) {
        handle(code, (String) null);
    }

    public static void showErrorCode(int code, String text) {
        handle(code, text);
    }

    public static void showErrorToast(int code) {
        handle(code, (String) null);
    }

    public static void showErrorToast(int code, String text) {
        handle(code, text);
    }

    public static void showErrorMessage(int code, String text) {
        handle(code, text);
    }

    public static void showHttpError(int code, String text) {
        handle(code, text);
    }

    public static void showServerError(int code) {
        handle(code, (String) null);
    }

    public static void showErrorDialog(int code, String text) {
        handle(code, text);
    }
}
