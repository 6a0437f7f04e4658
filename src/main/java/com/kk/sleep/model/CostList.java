package com.kk.sleep.model;

import java.util.List;

/**
 * The call prices a user may choose from.
 */
public class CostList {

    private int code;
    private List<CostListItem> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<CostListItem> getData() {
        return data;
    }

    public void setData(List<CostListItem> data) {
        this.data = data;
    }

    public static class CostListItem {

        private float cost;

        public float getCost() {
            return cost;
        }

        public void setCost(float cost) {
            this.cost = cost;
        }
    }
}
