package com.kk.sleep.group.view;

/**
 * One editable part of a faction (name, avatar, introduction) on the edit screen.
 */
public interface GroupEditor {

    void setEditable(boolean editable);

    void setState(int newState);

    String getUploadContent();

    boolean isModified();

    void requestEditorFocus();
}
