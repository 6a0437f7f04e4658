package com.kk.sleep.analytics;

/**
 * statistics.AnalyticsAgent under the package some callers import.
 */
public class AnalyticsAgent extends com.kk.sleep.statistics.AnalyticsAgent {
}
