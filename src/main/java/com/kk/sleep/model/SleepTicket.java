package com.kk.sleep.model;

import java.util.List;

/**
 * The tickets (votes) other users gave an account, with the total.
 */
public class SleepTicket {

    private int code;
    private SleepTicketBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public SleepTicketBean getData() {
        return data;
    }

    public void setData(SleepTicketBean data) {
        this.data = data;
    }

    public static class SleepTicketBean {

        private String ticket;
        private List<TicketBean> object;

        public String getTicket() {
            return ticket;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }

        public List<TicketBean> getObject() {
            return object;
        }

        public static class TicketBean {

            private String account_id;
            private int account_type;
            private String nickname;
            private String gender;
            private String image_url;
            private Grade grade;
            private String value;

            public String getAccount_id() {
                return account_id;
            }

            public void setAccount_id(String account_id) {
                this.account_id = account_id;
            }

            public int getAccount_type() {
                return account_type;
            }

            public void setAccount_type(int account_type) {
                this.account_type = account_type;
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

            public String getImage_url() {
                return image_url;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public Grade getGrade() {
                return grade;
            }

            public void setGrade(Grade grade) {
                this.grade = grade;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
