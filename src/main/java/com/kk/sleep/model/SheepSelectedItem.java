package com.kk.sleep.model;

/**
 * One choice of a user filter: its text, the value sent, and 1 when chosen.
 */
public class SheepSelectedItem {

    private String name;
    private String value;
    private int select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getSelect() {
        return select;
    }
}
