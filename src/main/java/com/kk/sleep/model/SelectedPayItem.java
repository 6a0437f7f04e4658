/*
 * Fixed choice on the pay screen. The constructor sets all four fields and there are no setters,
 * so an instance never changes after it is built.
 */
package com.kk.sleep.model;

/**
 * A way to pay offered on the pay screen.
 */
public class SelectedPayItem {

    private String payName;
    private int payCode;
    private String showText;
    /**
     * iconRes is an int, so the icon is referred to by a numeric id rather than an address.
     */
    private int iconRes;

    public SelectedPayItem(String payName, int payCode, String showText, int iconRes) {
        this.payName = payName;
        this.payCode = payCode;
        this.showText = showText;
        this.iconRes = iconRes;
    }

    public String getPayName() {
        return payName;
    }

    public int getPayCode() {
        return payCode;
    }

    public String getShowText() {
        return showText;
    }

    public int getIconRes() {
        return iconRes;
    }
}
