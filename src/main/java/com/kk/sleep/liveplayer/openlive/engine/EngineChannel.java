/*
 * Mutable holder pairing a channel name with a user id; clear() resets only the name.
 */
package com.kk.sleep.liveplayer.openlive.engine;

public class EngineChannel {

    public String channelName;
    public int uid;

    public void clear() {
        this.channelName = null;
    }

    EngineChannel() {}

}
