// Stand-in for the live player SDK's video view (a native renderer that cannot run on this host):
// it only keeps whether it is showing a player.
package com.zaltatro.common.player.liveplayer;

public class VideoView {
    private PlayController player;

    public void start(PlayController player) {
        this.player = player;
    }

    public void stop() {
        player = null;
    }

    public void flush() {
    }
}
