/*
 * Wraps an int code and a LabelData that holds a LabelModel list and a list of boxed Integer
 * values.
 */
package com.kk.sleep.model;

import java.util.List;

public class LabelDataModel {


    public int code;
    public LabelData data;

    public static class LabelData{
        public List<LabelModel> labels;
        public List<Integer> user_labels;
    }
}
