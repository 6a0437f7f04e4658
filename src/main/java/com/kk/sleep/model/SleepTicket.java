/*
 * Response listing the tickets other accounts gave one account. code comes first, then data, which
 * holds the total as a String (ticket) and a list of TicketBean. Each TicketBean names an account
 * with its type, nickname, gender, image and grade, and the value it gave. Everything is
 * read-only, so the fields are filled only by direct writes.
 */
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

    public SleepTicketBean getData() {
        return data;
    }

    public static class SleepTicketBean {

        /**
         * The total is a String, not a number, so it has to be parsed before any arithmetic.
         */
        private String ticket;
        private List<TicketBean> object;

        public String getTicket() {
            return ticket;
        }

        public List<TicketBean> getObject() {
            return object;
        }

        public static class TicketBean {

            /**
             * account_id is a String here, unlike the int account_id in User.
             */
            private String account_id;
            private int account_type;
            private String nickname;
            private String gender;
            private String image_url;
            private Grade grade;
            /**
             * Each entry's value is a String as well.
             */
            private String value;

            public String getAccount_id() {
                return account_id;
            }

            public int getAccount_type() {
                return account_type;
            }

            public String getNickname() {
                return nickname;
            }

            public String getGender() {
                return gender;
            }

            public String getImage_url() {
                return image_url;
            }

            public Grade getGrade() {
                return grade;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
