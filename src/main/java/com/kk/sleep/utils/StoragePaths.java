package com.kk.sleep.utils;

/**
 * The same folders as common.constant.StoragePaths, under the name the utils callers use.
 */
public class StoragePaths extends com.kk.sleep.common.constant.StoragePaths {
}
