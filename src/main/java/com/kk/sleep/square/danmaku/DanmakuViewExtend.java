/*
 * Passes each of the three standard view constructors straight to f and adds no behaviour of its
 * own. The (Context, AttributeSet) form is the one layout inflation calls.
 */
package com.kk.sleep.square.danmaku;

import android.content.Context;
import android.util.AttributeSet;

import master.flame.danmaku.a.f;

/**
 * The square's danmaku view, declared in its layout.
 */
public class DanmakuViewExtend extends f {

    public DanmakuViewExtend(Context context) {
        super(context);
    }

    public DanmakuViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuViewExtend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
