// Stand-in for the DanmakuFlameMaster danmaku library (obfuscated names kept as the app imports them): a collection of danmaku items.
package master.flame.danmaku.danmaku.model;

public interface l {

    /** Adds an item. */
    boolean a(c item);

    /** Size. */
    int a();

    /** First item. */
    c d();

    /** Iterator. */
    k e();

    /** Is empty. */
    boolean f();
}
