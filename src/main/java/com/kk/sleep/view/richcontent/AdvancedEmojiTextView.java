/*
 * Extends the emoji text view so that every setText call first runs the text through
 * RichTextBuilder, which turns @mentions into colored clickable spans and installs
 * LinkTouchMovementMethod on this view. ColorClickableSpan draws those spans in a fixed color with
 * no underline. LinkTouchMovementMethod maps a touch to the span under the finger, selects that
 * span while it is pressed and fires its onClick on release.
 */
package com.kk.sleep.view.richcontent;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.view.emojicon.emojilib.EmojiconTextView;

/**
 * 包含更丰富文字显示的AdvancedEmojiTextView
 */
public class AdvancedEmojiTextView extends EmojiconTextView {
    private static final String TAG = AdvancedEmojiTextView.class.getSimpleName();

    public AdvancedEmojiTextView(Context context) {
        super(context);
    }

    public AdvancedEmojiTextView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public AdvancedEmojiTextView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    /**
     * Passed to RichTextBuilder on every setText; while it is null, a mention click falls back to
     * opening a gallery by nickname through ActivityNavigator.
     */
    private RichTextBuilder.RichClickListener clickListener;

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null becomes empty text. The incoming CharSequence is turned into a String, so spans it
        // already had are not carried over, and the rich text is rebuilt on every call.
        super.setText(RichTextBuilder.buildRichText(text == null ? "" : text.toString(), getContext(), this, true, clickListener), type);
    }

    /**
     * Subclasses only supply onClick; this class fixes how the span is drawn.
     */
    public abstract static class ColorClickableSpan extends ClickableSpan {

        private int            color;

        /**
         * @param color
         *          span显示的颜色
         */
        public ColorClickableSpan(int color) {
            this.color = color;
        }

        public ColorClickableSpan() {
            // The default color is R.color.com_blue, read through the application singleton.
            this.color = SleepApplication.getInstance().getResources().getColor(R.color.com_blue);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link color and underline, so both are overridden after it;
            // calling super last would undo them.
            super.updateDrawState(ds);
            ds.setColor(color);
            // 设置是否显示下划线
            ds.setUnderlineText(false);
        }
    }
    /**
     * 自定义点击
     */
    public static class LinkTouchMovementMethod extends LinkMovementMethod {
        /**
         * Created lazily on the first getInstance call and then shared by every TextView that uses
         * it; it holds no per-view state.
         */
        private static LinkMovementMethod instance;

        public static MovementMethod getInstance() {
            if (instance == null) {
                instance = new LinkTouchMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Only down, move and up are handled; any other action, such as cancel, is only logged
            // and returns false.
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_DOWN
                    || action == MotionEvent.ACTION_MOVE) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                LogUtils.log(TAG, "into onTouchEvent action=" + action + "" + x + ""
                        + y);
                // Converts view coordinates to layout coordinates by removing padding and adding
                // scroll, e.g. x = 50 with 10 px left padding and no scroll gives 40.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                // The line comes from y, then the character offset nearest x on that line;
                // getSpans(off, off) returns the spans covering that offset.
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] link = buffer.getSpans(off, off,
                        ClickableSpan.class);
                if (link.length != 0) {
                    LogUtils.log(TAG, "into onTouchEvent link.length != 0 action="
                            + action + "" + x + "" + y);
                    // Release fires the first span under the finger, then clears the selection set
                    // when it was pressed.
                    if (action == MotionEvent.ACTION_UP) {
                        // 点击事件的触发
                        link[0].onClick(widget);
                        // Color value 0 is fully transparent, so this span adds no visible
                        // background.
                        buffer.setSpan(new BackgroundColorSpan(0x0),
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Selection.removeSelection(buffer);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        buffer.setSpan(new BackgroundColorSpan(0x0),
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Pressing selects the span's range, which stays until a move or a release
                        // clears it.
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        buffer.setSpan(new BackgroundColorSpan(0x0),
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Selection.removeSelection(buffer);
                    }
                    // The event is consumed whenever a span lies under the touch.
                    return true;
                } else {
                    LogUtils.log(TAG, "into onTouchEvent link.length == 0 action="
                            + action + "" + x + "" + y);
                    Selection.removeSelection(buffer);
                }
            } else {
                LogUtils.log(TAG,
                        "into onTouchEvent action action=" + action);
            }
            // super.onTouchEvent is never called, so touches away from a span are not passed to
            // LinkMovementMethod's own handling.
            return false;
        }
    }

}
