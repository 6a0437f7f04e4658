/*
 * The reply holding an account's contacts: code plus a list of ContactItem, each with an online
 * flag.
 */
package com.kk.sleep.model;

import java.util.List;

/**
 * The contacts of an account.
 */
public class ContactList {

    private int code;
    private List<ContactItem> data;

    public int getCode() {
        return code;
    }

    public List<ContactItem> getData() {
        return data;
    }
}
