/*
 * Static wrapper over Umeng's MobclickAgent. Each event call drops the event when the context is
 * null, and an event id given as a string resource is resolved to its text first. A label-only
 * value event is sent as a one-entry map with value 0. Page start and end go straight to
 * MobclickAgent. The many forwarding names all end in one of these calls.
 */
package com.kk.sleep.statistics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts a user action under an event id (given as text or as a string resource). The other names
 * are the same call under the names callers use.
 */
public class Analytics {

    public static void onEvent(Context context, String eventId) {
        if (context != null) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (context != null) {
            MobclickAgent.onEvent(context, eventId, label);
        }
    }

    /**
     * The null check must come before getString, which would otherwise throw on a null context.
     */
    public static void onEvent(Context context, int eventRes) {
        if (context != null) {
            onEvent(context, context.getString(eventRes));
        }
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        if (context != null) {
            MobclickAgent.onEventValue(context, eventId, map, value);
        }
    }

    /**
     * This form has no null check of its own, because the four-argument overload drops the event
     * for a null context. Example: label "vip" sends the map {label=vip} with value 0.
     */
    public static void onEventValue(Context context, String eventId, String label) {
        Map<String, String> map = new HashMap<>();
        map.put("label", label);
        onEventValue(context, eventId, map, 0);
    }

    /**
     * This and each other alias down to onEventById call an onEvent overload, so they keep its
     * null handling.
     */
    public static void trackEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void trackEvent(Context context, int eventRes) {
        onEvent(context, eventRes);
    }

    public static void track(Context context, int eventRes) {
        onEvent(context, eventRes);
    }

    public static void record(Context context, int eventRes) {
        onEvent(context, eventRes);
    }

    public static void onEventRes(Context context, int eventRes) {
        onEvent(context, eventRes);
    }

    public static void trackEventRes(Context context, int eventRes) {
        onEvent(context, eventRes);
    }

    public static void onEventByRes(Context context, int eventRes) {
        onEvent(context, eventRes);
    }

    public static void onEventById(Context context, int eventRes) {
        onEvent(context, eventRes);
    }

    /**
     * The context is neither used nor checked. Only the page name is sent, so a null context still
     * records the page.
     */
    public static void onPageStart(Context context, String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(Context context, String page) {
        MobclickAgent.onPageEnd(page);
    }
}
