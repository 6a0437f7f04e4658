/*
 * Turns a touch-down on the danmaku view into click callbacks. It collects every visible danmaku
 * whose rectangle contains the touch point and passes that collection to the view's click
 * listener. It then passes the element returned by d() as well. Only ACTION_DOWN is handled, so
 * any other action returns false.
 */
package com.kk.sleep.square.danmaku;

import android.graphics.RectF;
import android.view.MotionEvent;

import master.flame.danmaku.a.f;
import master.flame.danmaku.danmaku.model.android.d;
import master.flame.danmaku.danmaku.model.c;
import master.flame.danmaku.danmaku.model.k;
import master.flame.danmaku.danmaku.model.l;

public class DanmakuClickDetector {
    /**
     * Reused for every hit test and reset at the start of each search rather than allocated per
     * danmaku.
     */
    private RectF hitRect;
    private f danmakuView;

    private DanmakuClickDetector(f danmakuView) {
        this.danmakuView = danmakuView;
        hitRect = new RectF();
    }

    public static synchronized DanmakuClickDetector create(f danmakuView) {
        return new DanmakuClickDetector(danmakuView);
    }

    public boolean onTouch(MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                l danmakus = findDanmakusAt(event.getX(), event.getY());
                c latestDanmaku = null;
                // The group callback fires before the single-danmaku callback, and both fire only
                // when the hit collection is non-null and f() is false.
                if (danmakus != null && !danmakus.f()) {
                    result = true;
                    notifyDanmakuGroupClick(danmakus);
                    latestDanmaku = getFirstDanmaku(danmakus);
                }
                if (latestDanmaku != null) {
                    notifyDanmakuClick(latestDanmaku);
                }
                break;
        }
        return result;
    }

    private void notifyDanmakuClick(c latest) {
        // If the view has no click listener, the click is dropped silently.
        if (danmakuView.getOnDanmakuClickListener() != null)
            danmakuView.getOnDanmakuClickListener().a(latest);
    }

    private void notifyDanmakuGroupClick(l danmakus) {
        if (danmakuView.getOnDanmakuClickListener() != null)
            danmakuView.getOnDanmakuClickListener().a(danmakus);
    }

    private l findDanmakusAt(float x, float y) {
        l result = new d();
        hitRect.setEmpty();
        // With nothing visible, an empty collection is returned rather than null, so onTouch's
        // null check only guards this method's contract.
        l danmakus = danmakuView.getCurrentVisibleDanmakus();
        if (danmakus == null || danmakus.f()) {
            return result;
        }
        k itr = danmakus.e();
        while (itr.b()) {
            c danmaku = itr.a();
            if (danmaku != null) {
                // The four getters are taken in the left, top, right, bottom order that RectF.set
                // expects.
                hitRect.set(danmaku.j(), danmaku.k(), danmaku.l(), danmaku.m());
                if (hitRect.contains(x, y))
                    result.a(danmaku);
            }
        }
        return result;
    }

    private c getFirstDanmaku(l danmakus) {
        return danmakus.f() ? null : danmakus.d();
    }
}
