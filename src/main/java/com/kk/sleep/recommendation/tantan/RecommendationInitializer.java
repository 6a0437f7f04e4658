package com.kk.sleep.recommendation.tantan;

import android.content.Context;

/**
 * The card stack's geometry: how many cards show, and how much smaller and lower each card under
 * the top one is drawn.
 */
public class RecommendationInitializer {

    public static final int MAX_SHOW_COUNT = 3;
    public static final float SCALE_GAP = 0.05f;
    public static int translateYGap;

    public static void initialize(Context context) {
        translateYGap = (int) (12 * context.getResources().getDisplayMetrics().density);
    }
}
