package com.kk.sleep.model;

import java.util.List;

/**
 * The call prices a user may choose from.
 */
public class CostList {

    private int code;
    private List<CostListItem> data;

    public List<CostListItem> getData() {
        return data;
    }

    public static class CostListItem {

        private float cost;

        public float getCost() {
            return cost;
        }
    }
}
