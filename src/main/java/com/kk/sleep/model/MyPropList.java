/*
 * Keeps a gift count and a gift list side by side; prop_num is set on its own, so nothing ties it
 * to the list's size.
 */
package com.kk.sleep.model;

import java.io.Serializable;
import java.util.List;

public class MyPropList implements Serializable {
    private int prop_num; // 当前拥有礼物总数
    private List<PropInfoData.PropInfo> prop; // 礼物列表

    public int getProp_num() {
        return prop_num;
    }

    public List<PropInfoData.PropInfo> getProp() {
        return prop;
    }

    public void setProp_num(int prop_num) {
        this.prop_num = prop_num;
    }

    public void setProp(List<PropInfoData.PropInfo> prop) {
        this.prop = prop;
    }
}
