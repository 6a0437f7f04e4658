/*
 * Reply to sending or checking an SMS code; CheckPhoneModel wraps it with code.
 */
package com.kk.sleep.model;

/**
 * 发送、校验短信验证码的应答
 */
public class CheckPhone {

    public String result;

    public static class CheckPhoneModel {
        public int code;
        public CheckPhone data;
    }
}
