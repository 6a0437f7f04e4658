/*
 * Serializable list of BigHorn entries with an integer code.
 */
package com.kk.sleep.model;

import java.io.Serializable;
import java.util.List;

public class BigHornList implements Serializable {
    public int code;
    public List<BigHorn> data;
}
