package com.kk.sleep.certify.model;

/**
 * Answer of the certification start (sleep/v1/zhima/auth/init): the number the result query asks
 * about.
 */
public class CertifyInit {

    public String biz_no;
}
