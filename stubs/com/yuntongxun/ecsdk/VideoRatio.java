// Stand-in for the Yuntongxun IM/VoIP SDK: the size of a video call's picture.
package com.yuntongxun.ecsdk;

public class VideoRatio {

    private final int width;
    private final int height;

    public VideoRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
