/*
 * Gson model of a search response, holding a code plus the total count and a page of users.
 */
package com.kk.sleep.http.model;

import com.kk.sleep.model.User;

import java.util.List;

/**
 * @ Description 搜索
 */
public class SearchModel {

    public int code;
    public SearchItem data;

    public static class SearchItem{

        public int count;
        public List<User> objects;
    }
}
