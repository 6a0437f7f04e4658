/*
 * Pairs a GIF URL with a play count.
 */
package com.kk.sleep.model.chatroom;

public class GifAnimInfo {
    public String url;
    public int times;  //次数
    
    @Override
    public boolean equals(Object o) {
        if (o instanceof GifAnimInfo) {
            GifAnimInfo giftInfo = (GifAnimInfo) o;
            return giftInfo.url.equals(url);
        }
        return super.equals(o);
    }
    
}
