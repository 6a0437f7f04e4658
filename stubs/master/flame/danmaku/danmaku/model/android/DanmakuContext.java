// Stand-in for the DanmakuFlameMaster danmaku library (obfuscated names kept as the app imports them): the view's settings.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {

    public final DanmakuFactory t = new DanmakuFactory();

    private int style;
    private float[] styleValues;
    private boolean duplicateMerging;
    private float scrollSpeedFactor = 1f;
    private float scaleTextSize = 1f;
    private b cacheStuffer;
    private b.a cacheStufferProxy;
    private Map<Integer, Integer> maximumLines = new HashMap<>();
    private Map<Integer, Boolean> preventOverlapping = new HashMap<>();

    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    /** Text style (0 none, 2 stroke) and its values. */
    public DanmakuContext a(int style, float[] values) {
        this.style = style;
        this.styleValues = values;
        return this;
    }

    /** Merging of duplicate items. */
    public DanmakuContext a(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    /** Scroll speed factor. */
    public DanmakuContext b(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    /** Text scale. */
    public DanmakuContext a(float scale) {
        scaleTextSize = scale;
        return this;
    }

    /** The measurer and the proxy told before an item is drawn. */
    public DanmakuContext a(b stuffer, b.a proxy) {
        cacheStuffer = stuffer;
        cacheStufferProxy = proxy;
        return this;
    }

    /** Most lines per item type. */
    public DanmakuContext a(Map<Integer, Integer> lines) {
        maximumLines = lines;
        return this;
    }

    /** Overlap prevention per item type. */
    public DanmakuContext b(Map<Integer, Boolean> overlapping) {
        preventOverlapping = overlapping;
        return this;
    }

    public b getCacheStuffer() {
        return cacheStuffer;
    }

    public b.a getCacheStufferProxy() {
        return cacheStufferProxy;
    }
}
