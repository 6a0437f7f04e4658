/*
 * Holds two public int flags that the settings screen reads as stranger switch states.
 */
package com.kk.sleep.mine.model;

/**
 * 陌生人设置返回类
 */
public class StrangerConfigResponse {

    public int call, msg;

}
