/*
 * Parsed body returned after a notice is published: a code field, plus data holding the new
 * notice's id, title, content, publisher and creation time, each read back through its getter.
 */
package com.kk.sleep.group.entity;

import java.io.Serializable;

/**
 * The notice just published.
 */
public class NoticeCreateResponse implements Serializable {

    private int code;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int notice_id;
        private String title;
        private String content;
        private String publisher;
        /**
         * Kept as an int with no conversion; any formatting is left to the caller.
         */
        private int created_at;

        public int getNotice_id() {
            return notice_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPublisher() {
            return publisher;
        }

        public int getCreated_at() {
            return created_at;
        }
    }
}
