/*
 * ImageView whose setPath lets an ObjectAnimator "path" property move it; each PathPoint becomes
 * its translation, an offset in pixels from its laid-out position.
 */
package com.kk.sleep.liveroom.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Description: 带路径的ImagView
 */

public class PathImagView extends ImageView {

    public PathImagView(Context context) {
        this(context, null);
    }

    public PathImagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PathImagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 由属性动画通过 "path" 属性调用
    public void setPath(PathPoint pathPoint) {
        // 仅仅是改点x和y的值
        setTranslationX(pathPoint.pointX);
        setTranslationY(pathPoint.pointY);
    }

}
