/*
 * Parsed reply to joining random-call matching, with its code and a data block. The data block
 * carries the queue lengths, the socket host, port and room, a possible match result and tip
 * texts.
 */
package com.kk.sleep.randomcall.model;

import java.util.List;

public class RandomCallJoinResponse {

    public int code;
    public DataBean data;

    public static class DataBean {
        public int true_queue_len;
        public String over_time_text;
        public int max_record_time;
        public SocketBean socket;
        public MatchRetBean match_ret;
        public int queue_len;
        public List<String> tips;

        public static class SocketBean {
            public String socket_host;
            public int socket_port;
            public int room_id;
        }
    }
}
