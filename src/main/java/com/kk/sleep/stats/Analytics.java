package com.kk.sleep.stats;

/**
 * statistics.Analytics under the package some callers import.
 */
public class Analytics extends com.kk.sleep.statistics.Analytics {
}
