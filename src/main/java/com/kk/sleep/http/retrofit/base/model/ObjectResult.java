package com.kk.sleep.http.retrofit.base.model;

/**
 * retrofit response object
 */
public class ObjectResult<T> extends BaseResult {
    /**
     * server response content
     */
    public T data;
}
