/*
 * Stream reply: a status code and data holding an array of URL strings.
 */
package com.kk.sleep.liveroom.model;

public class StreamResponse {

    public int code;
    public StreamData data;

    public class StreamData {

        public String[] url;
    }

}
