/*
 * A selectable tag whose only mutable state is selected; clone gives a field-by-field copy, so
 * toggling selected on the copy leaves the source unchanged.
 */
package com.kk.sleep.model;

/**
 * A selectable tag: key is its id, name its text.
 */
public class CommonTag implements Cloneable {

    private int key;
    private String name;
    private boolean selected;
    private int type;

    public CommonTag() {
    }

    public CommonTag(int key, int type, String name, boolean selected) {
        this.key = key;
        this.type = type;
        this.name = name;
        this.selected = selected;
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public Object clone() {
        // Cannot fail, since the class is Cloneable; the null return only satisfies the checked
        // exception.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
