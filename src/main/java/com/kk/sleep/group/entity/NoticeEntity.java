/*
 * Stores one notice, with publisher, title and content strings, a notice_id and an int created_at.
 * Each field has a matching getter and setter and there is no other logic.
 */
package com.kk.sleep.group.entity;

import java.io.Serializable;

public class NoticeEntity implements Serializable {
    private String publisher;

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNotice_id(int notice_id) {
        this.notice_id = notice_id;
    }

    public String getPublisher() {
        return publisher;
    }

    public int getCreated_at() {
        return created_at;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNotice_id() {
        return notice_id;
    }

    /**
     * Declared after the accessors, which is irrelevant to behaviour. created_at and notice_id
     * read 0 until set, and Serializable derives its id from these fields.
     */
    private int created_at;
    private String title;
    private String content;
    private int notice_id;
}
