package com.kk.sleep.model;

/**
 * A way to pay offered on the pay screen.
 */
public class SelectedPayItem {

    private String payName;
    private int payCode;
    private String showText;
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

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public int getPayCode() {
        return payCode;
    }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
