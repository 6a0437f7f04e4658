package com.kk.sleep.view.convenientbanner.holder;

/**
 * Makes a new page holder (a {@link HolderCreator2}) for the banner.
 */
public interface HolderCreator {
    Object createHolder();
}
