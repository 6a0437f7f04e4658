package com.kk.sleep.model;

import java.util.List;

/**
 * Users found for a mention.
 */
public class MentionSearchResponse {

    private int code;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<MentionSearch> objects;

        public List<MentionSearch> getObjects() {
            return objects;
        }

        /** A found user, with the fields of a mentionable user. */
        public static class MentionSearch extends MentionResponse.MentionInfo {
        }
    }
}
