// Stand-in for the karaoke in-ear monitoring helper (a device vendor's audio service, absent on
// this host): initialize() reports it unavailable, so PlayController records through its own path.
package com.karaoke.media;

import android.content.Context;

public class KaraokeMediaHelper {
    private int mode;
    private int source;
    private int volume;
    private int active;

    public KaraokeMediaHelper(Context context) {
    }

    public boolean initialize() {
        return false;
    }

    public void reset() {
        mode = 0;
        source = 0;
        volume = 0;
        active = 0;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void release() {
        active = 0;
    }
}
