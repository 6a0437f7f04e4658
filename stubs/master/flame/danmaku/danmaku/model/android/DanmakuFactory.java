// Stand-in for the DanmakuFlameMaster danmaku library (obfuscated names kept as the app imports them): makes danmaku items.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.c;

public class DanmakuFactory {

    /** Creates an item of the type (1 = scrolls right to left). */
    public c a(int type) {
        return new c(type);
    }
}
