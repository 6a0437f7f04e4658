package com.kk.sleep.group.entity;

import java.io.Serializable;

/**
 * Whether the user may create a faction (create_status 0), else the audit of the one submitted
 * (audit_status 0 in review, 1 passed, 2 failed) with what was submitted.
 */
public class GroupCreateStatusResponse implements Serializable {

    private int code;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String tips;
        private int create_status;
        private int audit_status;
        private String name;
        private String introduce;
        private String img;
        private String img_uri;

        public String getTips() {
            return tips;
        }

        public int getCreate_status() {
            return create_status;
        }

        public int getAudit_status() {
            return audit_status;
        }

        public String getName() {
            return name;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getImg() {
            return img;
        }

        public String getImg_uri() {
            return img_uri;
        }
    }
}
