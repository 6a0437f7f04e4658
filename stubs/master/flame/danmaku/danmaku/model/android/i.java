// Stand-in for the DanmakuFlameMaster danmaku library (obfuscated names kept as the app imports them): measures an item's (spanned) text; the draw steps are the app's to override and this stand-in never calls them.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.c;

public class i extends b {

    @Override
    public void a(c danmaku, TextPaint paint, boolean fromWorkerThread) {
        CharSequence text = danmaku.b_3 == null ? "" : danmaku.b_3;
        paint.setTextSize(danmaku.k);
        danmaku.o = StaticLayout.getDesiredWidth(text, paint) + 2 * danmaku.m;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        danmaku.p = metrics.descent - metrics.ascent + 2 * danmaku.m;
    }

    /** Draws one line of text. */
    public void a(c danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
    }

    /** Draws the background. */
    public void a(c danmaku, Canvas canvas, float left, float top) {
    }
}
