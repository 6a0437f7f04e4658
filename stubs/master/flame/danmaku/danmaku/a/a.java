// Stand-in for the DanmakuFlameMaster danmaku library (obfuscated names kept as the app imports them): the source of a view's first items (BaseDanmakuParser).
package master.flame.danmaku.danmaku.a;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.l;

public abstract class a {

    protected DanmakuContext config;

    /** Parses the items. */
    protected abstract l a();

    /** Sets the config. */
    public a a(DanmakuContext context) {
        config = context;
        return this;
    }

    public l getDanmakus() {
        return a();
    }
}
