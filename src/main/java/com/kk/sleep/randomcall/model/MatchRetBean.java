/*
 * Holds one match result as public fields, used by both the socket message and the status
 * response.
 */
package com.kk.sleep.randomcall.model;

public class MatchRetBean {
    public int type;
    public int status;
    public int is_match;
    public int from_id;
    public int to_id;
    public int match_record_id;
    public String to_sip;
    public String from_sip;
}
