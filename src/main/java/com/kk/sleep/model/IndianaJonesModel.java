/*
 * The reply listing treasure rooms: code plus a list of IndianaJonesData items.
 */
package com.kk.sleep.model;

import java.util.List;

/**
 * The treasure rooms on offer.
 */
public class IndianaJonesModel {

    private int code;
    private List<IndianaJonesData> data;

    public int getCode() {
        return code;
    }

    public List<IndianaJonesData> getData() {
        return data;
    }
}
