/*
 * Three int playback states, 0 to 2, kept as plain constants.
 */
package com.kk.sleep.model;

public class PlayState {
    
    public static final int INIT = 0;//初始化播放
    public static final int LOADING = 1;//加载中
    public static final int PLAYING = 2;//播放中

}
