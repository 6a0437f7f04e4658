/*
 * Login reply: user id, session id and is_send_reg_bag, all read-only; LoginUserModel wraps it
 * with code and also offers getData.
 */
package com.kk.sleep.model;

/**
 * The reply to a login.
 */
public class LoginUser {

    private int user_id;
    private String session_id;
    /**
     * An int flag, not a boolean.
     */
    private int is_send_reg_bag;

    public int getUser_id() {
        return user_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public int getIs_send_reg_bag() {
        return is_send_reg_bag;
    }

    public static class LoginUserModel {
        public int code;
        public LoginUser data;

        public LoginUser getData() {
            return data;
        }
    }
}
