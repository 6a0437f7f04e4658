/*
 * Serializable holder of four public int flags, all 0 by default.
 */
package com.kk.sleep.model;

import java.io.Serializable;

public class BtnContrller implements Serializable {

    public int show_gift;
    public int show_msg;
    public int show_record;
    public int show_lover;

}
