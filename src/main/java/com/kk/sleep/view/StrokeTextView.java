/*
 * Draws outlined text by painting the same text twice, first thick and bold in the stroke color,
 * then normally in the fill color on top. Between passes the text color is switched by writing
 * TextView's private current-color field through reflection and by setting the paint color
 * directly.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.kk.sleep.R;

import java.lang.reflect.Field;

/**
 * 带描边文字TextView
 */
public class StrokeTextView extends AppCompatTextView {
  int textColor;// 内部填充颜色
  int strokeColor;// 描边外颜色

  private boolean strokeEnabled = true;
  TextPaint paint;

  /**
   * 基于代码 使用
   *
   * @param strokeColor 描边颜色
   * @param textColor   内部填充颜色
   * @param context     context
   */
  public StrokeTextView(Context context, int strokeColor, int textColor) {
    super(context);
    // The paint is the TextView's own, so changes to it affect the superclass draw.
    paint = this.getPaint();
    this.textColor = textColor;
    this.strokeColor = strokeColor;
  }

  public StrokeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint = this.getPaint();

    TypedArray typedAttrs = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);

    // Style index 1 supplies the fill color and index 0 the stroke color; a missing attribute
    // falls back to the given default.
    textColor = typedAttrs.getColor(1, 0x00ffffff);
    strokeColor = typedAttrs.getColor(0, 0x00ffffff);

  }

  /**
   * 完全自定义 在style中使用
   *
   * @param context      context
   * @param attrs        attributeSet
   * @param defStyleAttr 样式ID
   * @param strokeColor 描边颜色
   * @param textColor   内部填充颜色
   */
  public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr, int strokeColor, int textColor) {
    super(context, attrs, defStyleAttr);
    paint = this.getPaint();
    this.textColor = textColor;
    this.strokeColor = strokeColor;
  }


  @Override
  protected void onDraw(Canvas canvas) {
    if (strokeEnabled) { // 有描边模式
      setTextColorUseReflection(strokeColor);// 描边颜色
      // A stroke width of 10 with FILL_AND_STROKE widens each glyph outward, forming the outline
      // that the second pass leaves showing around the fill.
      paint.setStrokeWidth(10); //描边宽度
      paint.setStyle(Paint.Style.FILL_AND_STROKE); //描边种类
      paint.setFakeBoldText(true); //外层text采用粗体
      paint.setShadowLayer(1, 0, 0, 0); //字体的阴影效果

      super.onDraw(canvas);

      // The paint is restored before the second pass, so the normal draw lays thinner,
      // fill-colored text over the outline.
      setTextColorUseReflection(textColor);
      paint.setStrokeWidth(0);
      paint.setStyle(Paint.Style.FILL_AND_STROKE);
      paint.setFakeBoldText(false);
      paint.setShadowLayer(0, 0, 0, 0);
    }

    super.onDraw(canvas); //普通模式
  }

  /**
   * 使用反射的方法进行字体颜色的更改
   *
   * @param color 设置的颜色
   */
  private void setTextColorUseReflection(int color) {
    Field textColorField;
    try {
      textColorField = TextView.class.getDeclaredField("mCurTextColor");
      textColorField.setAccessible(true);
      textColorField.set(this, color);
      textColorField.setAccessible(false);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }

    // This runs even when the reflection fails, so the paint still carries the requested color.
    paint.setColor(color);
  }
}
