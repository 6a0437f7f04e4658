package com.kk.sleep.model;

import java.io.Serializable;

/**
 * A level: its number and the name (the level icon's address).
 */
public class Grade implements Serializable {

    private int grade;
    private String name;

    public int getGrade() {
        return grade;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A user's current and next charm and wealth levels.
     */
    public static class GradeModel implements Serializable {
        public Grade curr_glamour_grade;
        public Grade next_glamour_grade;
        public Grade curr_wealth_grade;
        public Grade next_wealth_grade;
    }
}
