/*
 * The users that can be mentioned, as parsed from a reply; the list can be replaced through
 * setData. Each MentionInfo carries id, type, name, gender, thumbnail and level info and
 * implements MentionUser.
 */
package com.kk.sleep.model;

import java.util.List;

/**
 * The users that can be mentioned.
 */
public class MentionResponse {

    private int code;
    private List<MentionInfo> data;

    public List<MentionInfo> getData() {
        return data;
    }

    public void setData(List<MentionInfo> data) {
        this.data = data;
    }

    public static class MentionInfo implements com.kk.sleep.mention.MentionUser {
        private int account_id;
        private int type;
        private String nickname;
        private String gender;
        private String logo_thumb_image_addr;
        private Grade.GradeModel grade_info;

        /**
         * Reads account_id; the getter's name differs from the field's.
         */
        public int getAccountId() {
            return account_id;
        }

        public int getType() {
            return type;
        }

        public String getNickname() {
            return nickname;
        }

        public String getGender() {
            return gender;
        }

        public String getLogo_thumb_image_addr() {
            return logo_thumb_image_addr;
        }

        /**
         * Returns the same value as getLogo_thumb_image_addr.
         */
        public String getAccountAvatar() {
            return logo_thumb_image_addr;
        }

        public Grade.GradeModel getGrade_info() {
            return grade_info;
        }
    }
}
