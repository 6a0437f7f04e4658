package com.kk.sleep.task.model;

/**
 * 注册福袋
 */
public class TaskModel {

    /** 福袋标题 */
    public String title;
    /** 福袋内容说明 */
    public String desc;
}
