package com.kk.sleep.http.retrofit.base.model;

/**
 * retrofit response basic data
 */
class BaseResult {
    /**
     * error code
     */
    public int code;
    /**
     * error message
     */
    public String message;
}
