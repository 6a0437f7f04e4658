/*
 * Response envelope carrying a list of T plus the inherited code and message.
 */
package com.kk.sleep.http.retrofit.base.model;

import java.util.List;

public class ListResult<T> extends BaseResult {
    /**
     * server response content
     */
    public List<T> data;
}
