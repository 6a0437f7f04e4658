/*
 * Response wrapper pairing a numeric code with a list of User entries.
 */
package com.kk.sleep.model;

import java.util.List;

public class UserByLabelModel {

    public int code;
    public List<User> data;

}
