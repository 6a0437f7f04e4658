/*
 * A horizontal card with a fixed identity background and 5dp padding, holding a text line and an
 * image from its own inflated layout. The image can be preset by an XML attribute, and callers set
 * the text later through setText.
 */
package com.kk.sleep.game.spy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.utils.ScreenUtils;

public class SpyResultIdCardView extends LinearLayout {
    private TextView contentText;
    private ImageView cardImage;

    public SpyResultIdCardView(Context context) {
        this(context, null);
    }

    public SpyResultIdCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpyResultIdCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context,AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.result_bg_identity);
        // 5dp is converted to pixels for the current screen density and applied equally to all
        // four sides.
        int padding = ScreenUtils.dpToPx(getContext(), 5.0F);
        setPadding(padding, padding, padding, padding);

        // Inflation must come before the two lookups below, because both child views exist only in
        // the inflated layout.
        View.inflate(getContext(), R.layout.spy_result_idcard_view, this);
        contentText = (TextView) findViewById(R.id.spy_result_idcard_tv);
        cardImage = (ImageView) findViewById(R.id.spy_result_idcard_iv);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SpyResultIdCardView);
            // Index 0 is the first attribute of the SpyResultIdCardView styleable; when it is
            // absent, the image view is left as inflated.
            Drawable drawable = array.getDrawable(0);
            if (drawable != null) {
                cardImage.setImageDrawable(drawable);
            }
            // The TypedArray must be recycled once it has been read.
            array.recycle();
        }
    }

    public void setText(CharSequence charSequence) {
        contentText.setText(charSequence);
    }

}
