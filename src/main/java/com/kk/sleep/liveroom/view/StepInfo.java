package com.kk.sleep.liveroom.view;

/**
 * One step of HorizontalStepView: its label and state (-1 to come, 0 current, 1 done).
 */
public class StepInfo {

    private String text;
    private int state;

    public StepInfo(String text, int state) {
        this.text = text;
        this.state = state;
    }

    public String getText() {
        return text;
    }

    public int getState() {
        return state;
    }
}
