package com.kk.sleep.utils;

/**
 * ScreenUtils under the name some callers use.
 */
public class DensityUtils extends ScreenUtils {
}
