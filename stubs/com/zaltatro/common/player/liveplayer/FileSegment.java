// Stand-in for the live player SDK's merge segment: one file and the time range taken from it.
package com.zaltatro.common.player.liveplayer;

public class FileSegment {
    public String path;
    public long startMs;
    public long endMs;
}
