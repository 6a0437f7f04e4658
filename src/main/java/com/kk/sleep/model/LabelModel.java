package com.kk.sleep.model;

/**
 * A label to sort users by.
 */
public class LabelModel {

    private int label_id;
    private String name;

    public int getLabel_id() {
        return label_id;
    }

    public String getName() {
        return name;
    }
}
