package com.kk.sleep.model;

/**
 * A contact of an account.
 */
public class ContactItem extends UserItem {

    private int online;

    public int getOnline() {
        return online;
    }
}
