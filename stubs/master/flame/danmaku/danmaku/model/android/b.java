// Stand-in for the DanmakuFlameMaster danmaku library (obfuscated names kept as the app imports them): measures items for drawing (BaseCacheStuffer); b.a is told before an item is drawn and when it is let go.
package master.flame.danmaku.danmaku.model.android;

import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.c;

public abstract class b {

    public static abstract class a {
        public abstract void a(c danmaku, boolean fromWorkerThread);

        public abstract void a(c danmaku);
    }

    /** Measures the item into its o (width) and p (height). */
    public abstract void a(c danmaku, TextPaint paint, boolean fromWorkerThread);
}
