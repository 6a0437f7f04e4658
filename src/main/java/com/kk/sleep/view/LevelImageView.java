/*
 * An ImageView whose initView is empty and whose onMeasure only calls super, so it draws and
 * measures like ImageView. Both constructors take an AttributeSet, so it is built from XML.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LevelImageView extends ImageView {
    public LevelImageView(Context paramContext, AttributeSet attrs,
                          int defStyle) {
        super(paramContext, attrs, defStyle);
        initView();
    }

    public LevelImageView(Context paramContext, AttributeSet attrs) {
        super(paramContext, attrs);
        initView();
    }

    private void initView() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
