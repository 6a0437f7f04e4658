// Stand-in for the DanmakuFlameMaster danmaku library (obfuscated names kept as the app imports them): the view's draw-loop events (DrawHandler); c.a is told them.
package master.flame.danmaku.a;

public class c {

    public interface a {
        /** Prepared. */
        void b();

        /** Timer updated. */
        void a(master.flame.danmaku.danmaku.model.e timer);

        /** An item was shown. */
        void a(master.flame.danmaku.danmaku.model.c danmaku);

        /** Drawing finished. */
        void a();
    }
}
