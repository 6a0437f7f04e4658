/*
 * Holds a host ip and port as public fields, set by the constructor and open to change afterwards.
 */
package com.kk.sleep.model;

/**
 * socket配置
 */

public class SocketConfig {
    public String ip;
    public int port;

    public SocketConfig(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}
