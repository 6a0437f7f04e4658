// Stand-in for the DanmakuFlameMaster danmaku library (obfuscated names kept as the app imports them): the danmaku view; it keeps the items the app adds, measures them and draws nothing.
package master.flame.danmaku.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.d;
import master.flame.danmaku.danmaku.model.c;
import master.flame.danmaku.danmaku.model.k;
import master.flame.danmaku.danmaku.model.l;

public class f extends View {

    /** Told of taps on items. */
    public interface a {
        void a(c latest);

        void a(l danmakus);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final d items = new d();
    private final TextPaint paint = new TextPaint();
    private DanmakuContext config;
    private master.flame.danmaku.a.c.a callback;
    private a clickListener;
    private boolean drawingCache;
    private boolean prepared;
    private long startTime = -1;

    public f(Context context) {
        super(context);
    }

    public f(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public f(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Prepares with the parser's items; the callback is told when prepared. */
    public void a(master.flame.danmaku.danmaku.a.a parser, DanmakuContext context) {
        config = context;
        parser.a(context);
        l parsed = parser.getDanmakus();
        if (parsed != null) {
            k iterator = parsed.e();
            while (iterator.b()) {
                a(iterator.a());
            }
        }
        prepared = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (prepared && callback != null) {
                    callback.b();
                }
            }
        });
    }

    /** Drawing cache on or off. */
    public void a(boolean enabled) {
        // The flag is only recorded here; nothing reads it.
        drawingCache = enabled;
    }

    /** Starts the timer. */
    public void d() {
        if (prepared && startTime < 0) {
            startTime = SystemClock.uptimeMillis();
        }
    }

    /** Stops and lets go of the items. */
    public void a() {
        prepared = false;
        startTime = -1;
        mainHandler.removeCallbacksAndMessages(null);
        k iterator = items.e();
        while (iterator.b()) {
            c item = iterator.a();
            if (config != null && config.getCacheStufferProxy() != null) {
                config.getCacheStufferProxy().a(item);
            }
        }
        items.clear();
    }

    /** Adds an item. */
    public void a(c item) {
        a(item, true);
        items.a(item);
    }

    /** The item changed; it is measured again. */
    public void a(c item, boolean remeasure) {
        if (config == null) {
            return;
        }
        if (remeasure && config.getCacheStufferProxy() != null) {
            config.getCacheStufferProxy().a(item, false);
        }
        if (config.getCacheStuffer() != null) {
            config.getCacheStuffer().a(item, paint, false);
        }
    }

    public long getCurrentTime() {
        return startTime < 0 ? 0 : SystemClock.uptimeMillis() - startTime;
    }

    /** The items whose time has come. */
    public l getCurrentVisibleDanmakus() {
        // Returns every item whose time has passed since d(), including ones that would have
        // scrolled off, unlike the library, which gives only the items on screen now.
        d visible = new d();
        long now = getCurrentTime();
        k iterator = items.e();
        while (iterator.b()) {
            c item = iterator.a();
            if (startTime >= 0 && item.a <= now) {
                visible.a(item);
            }
        }
        return visible;
    }

    public void setCallback(master.flame.danmaku.a.c.a callback) {
        this.callback = callback;
    }

    public void setOnDanmakuClickListener(a listener) {
        // The listener is only stored; this stub handles no touches and never calls it, unlike the
        // library, which calls it when an item is tapped.
        clickListener = listener;
    }

    public a getOnDanmakuClickListener() {
        return clickListener;
    }

    public View getView() {
        return this;
    }
}
