/*
 * Holds a single public String result, which is null until it is assigned.
 */
package com.kk.sleep.model;

public class MessageDelteResponse {
    public String result;
}
