package com.kk.sleep.certify.model;

/**
 * Answer of the certification result query (sleep/v1/zhima/auth/result).
 */
public class CertifyResult {

    public boolean passed;
    public String failed_reason;
}
