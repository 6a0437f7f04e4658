package com.kk.sleep.certify.model;

/**
 * Body of the manual certification request (sleep/v1/account/certification).
 */
public class ManualAuthRequest {

    public String cert_name;
    public String cert_no;
}
