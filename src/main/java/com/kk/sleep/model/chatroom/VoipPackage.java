package com.kk.sleep.model.chatroom;

/**
 * Describes one package by its hash and url, together with filePath for the copy on the device.
 */
public class VoipPackage {
    public String hash; // package hash
    public String url;  // package url
    public String filePath;  // 升级包本地路径
}
