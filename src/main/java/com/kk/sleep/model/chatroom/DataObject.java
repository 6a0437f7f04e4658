/*
 * Room data bundle: announcement, feature flags, the chat room record and its tag list.
 */
package com.kk.sleep.model.chatroom;

import java.util.ArrayList;

public class DataObject {

    public String announcement;
    public int enable_mvs;
    public ChatRoomObject chat_room;
    public int enable_agora;
    public ArrayList<Tags> tags;
}
