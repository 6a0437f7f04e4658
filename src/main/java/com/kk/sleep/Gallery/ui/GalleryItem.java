/*
 * Read-only entry: header flag, name, count and icon address.
 */
package com.kk.sleep.Gallery.ui;

public interface GalleryItem {

    boolean isRvHeaderItem();

    String getRvItemName();

    int getRvItemNum();

    String getRvItemIconAddr();

}
