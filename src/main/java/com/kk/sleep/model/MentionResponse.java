package com.kk.sleep.model;

import java.util.List;

/**
 * The users that can be mentioned.
 */
public class MentionResponse {

    private int code;
    private List<MentionInfo> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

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

        public int getAccountId() {
            return account_id;
        }

        public void setAccountId(int accountId) {
            this.account_id = accountId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getLogo_thumb_image_addr() {
            return logo_thumb_image_addr;
        }

        public void setLogo_thumb_image_addr(String logo_thumb_image_addr) {
            this.logo_thumb_image_addr = logo_thumb_image_addr;
        }

        public String getAccountAvatar() {
            return logo_thumb_image_addr;
        }

        public Grade.GradeModel getGrade_info() {
            return grade_info;
        }

        public void setGrade_info(Grade.GradeModel grade_info) {
            this.grade_info = grade_info;
        }
    }
}
