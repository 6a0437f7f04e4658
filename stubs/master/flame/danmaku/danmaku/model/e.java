// Stand-in for the DanmakuFlameMaster danmaku library (obfuscated names kept as the app imports them): the view's timer.
package master.flame.danmaku.danmaku.model;

public class e {

    public long currMillisecond;
}
