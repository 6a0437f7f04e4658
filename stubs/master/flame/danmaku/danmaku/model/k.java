// Stand-in for the DanmakuFlameMaster danmaku library (obfuscated names kept as the app imports them): iterator over danmaku items.
package master.flame.danmaku.danmaku.model;

public interface k {

    /** Has next. */
    boolean b();

    /** Next. */
    c a();
}
