/*
 * Request body naming a manager, a room and a status value for the manager setting.
 */
package com.kk.sleep.model.chatroom;

/**
 * 管理员设置请求实体
 */

public class LiveSetManagerRequest {

    public int manager_id;
    public int room_id;
    public int status;

}
