/*
 * Shows square messages as bubble-style danmaku on the given view. Construction rejects a null
 * view, converts the dp and sp sizes to pixels, configures the DanmakuContext with BubbleRenderer
 * and a click listener, and hands a parser and that context to the view. addSquareMsg loads the
 * message image at avatar size and, on success or failure, builds a danmaku whose text is a
 * circular avatar span followed by rich text and emoji, timed at the view's current time. Taps
 * come back to the OnSquareMsgClickListener with the SquareMsg stored in the danmaku's e field.
 */
package com.kk.sleep.square.danmaku;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.kk.sleep.R;
import com.kk.sleep.model.SquareMsg;
import com.kk.sleep.view.CircleBitmapDrawable;
import com.kk.sleep.view.WeakDrawableSpan;
import com.kk.sleep.view.emojicon.emojilib.EmojiconRenderer;
import com.kk.sleep.view.richcontent.RichTextBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

import master.flame.danmaku.a.f;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.d;
import master.flame.danmaku.danmaku.model.android.i;
import master.flame.danmaku.danmaku.model.c;
import master.flame.danmaku.danmaku.model.e;
import master.flame.danmaku.danmaku.model.l;

public class SquareDanmakuManager {
    public interface OnSquareMsgClickListener {
        void onMsgClick(SquareMsg msg);
    }

    private static final int STROKE_COLOR = Color.parseColor("#919191");

    private static final int FILL_COLOR = Color.parseColor("#525252");

    private static final int TEXT_COLOR = Color.parseColor("#e2e2e2");

    private Context context;
    /**
     * These start in dp (textSize in sp) and initSizes overwrites them with pixels, so they hold
     * dp only until construction finishes.
     */
    private int avatarSize = 32;
    private int textSize = 13;
    private int paddingLeft = 13;
    private int padding = 5;
    private int radius = 32;
    private float bottomOffset = 2.8f;
    private float leftOffset = 5.8f;
    private f danmakuView;
    private DanmakuContext danmakuContext;
    private Bitmap maleAvatar;
    private Bitmap femaleAvatar;
    private ImageSize imageSize;

    private OnSquareMsgClickListener listener;

    private DisplayImageOptions displayOptions;

    /**
     * No-op callbacks, installed together with BubbleRenderer in setupDanmaku.
     */
    private master.flame.danmaku.danmaku.model.android.b.a emptyListener =
            new master.flame.danmaku.danmaku.model.android.b.a() {
                @Override
                public void a(c c, boolean byUser) {
                }

                @Override
                public void a(c c) {
                }
            };

    public SquareDanmakuManager(f danmakuView) {
        this.danmakuView = danmakuView;
        // Must precede setupDanmaku, which dereferences the view immediately.
        checkView();
        setupDanmaku();
    }

    public void pause() {
        danmakuView.a();
    }

    public void setListener(OnSquareMsgClickListener listener) {
        this.listener = listener;
    }

    public void addSquareMsg(final SquareMsg msg) {
        if (msg != null) {
            // Built on the first message and reused for all later ones.
            if (displayOptions == null) {
                displayOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.pictures_no)
                        .showImageForEmptyUri(R.drawable.pictures_no)
                        .showImageOnFail(R.drawable.pictures_no)
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .build();
            }
            // Success and failure both add a danmaku; failure passes a null bitmap so scaleAvatar
            // falls back to the gender default. A cancelled load adds nothing, so that message
            // never appears.
            ImageLoader.getInstance().loadImage(msg.getImage_url(), imageSize, displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    danmakuView.a(createDanmaku(msg, null));
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    danmakuView.a(createDanmaku(msg, loadedImage));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    private void setupDanmaku() {
        // The application context is stored before initSizes, which reads its display metrics.
        context = danmakuView.getView().getContext().getApplicationContext();

        initSizes();

        // Key 1 is the same value passed to t.a(1) in createDanmaku.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 3);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        danmakuContext = DanmakuContext.a();
        danmakuContext
                .a(0, new float[]{0.0f})
                .a(false)
                .b(1.2f)
                .a(maxLinesPair)
                .a(new BubbleRenderer(), emptyListener)
                .b(overlappingEnablePair);
        danmakuView.a(true);

        danmakuView.setCallback(new master.flame.danmaku.a.c.a() {
            @Override
            public void a(e duration) {
            }

            @Override
            public void a() {
            }

            @Override
            public void a(c danmaku) {
            }

            // The only callback with a body; it calls the view's d().
            @Override
            public void b() {
                danmakuView.d();
            }
        });
        danmakuView.setOnDanmakuClickListener(new f.a() {
            @Override
            public void a(c latest) {
                if (listener != null) {
                    // The cast holds for danmakus made by createDanmaku, which always stores the
                    // SquareMsg in e.
                    listener.onMsgClick((SquareMsg) latest.e);
                }
            }

            @Override
            public void a(l danmakus) {
                // Group clicks are only logged; message handling happens in the single-danmaku
                // callback.
                Log.d("DFM", "onDanmakuClick danmakus size:" + danmakus.a());
            }
        });
        danmakuView.a(new master.flame.danmaku.danmaku.a.a() {
            @Override
            protected l a() {
                // Each call returns a new, empty d.
                return new d();
            }
        }, danmakuContext);
    }

    /**
     * Each line reads the current value and writes it back, so a second call would scale again. At
     * density 2 avatarSize 32 becomes 64, radius 64, padding 10, and leftOffset 5.8 becomes 11.6,
     * truncated to 11.
     */
    private void initSizes() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        avatarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, avatarSize, metrics);
        bottomOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomOffset, metrics);
        leftOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftOffset, metrics);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, metrics);
        paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingLeft, metrics);
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, metrics);
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, metrics);
        // Images are requested at the avatar's pixel size, so they load close to the size drawn.
        imageSize = new ImageSize(avatarSize, avatarSize);
    }


    private c createDanmaku(SquareMsg msg, Bitmap bitmap) {
        c danmaku = danmakuContext.t.a(1);
        // Newlines are removed from the message before the content is built.
        danmaku.b_3 = buildContent(msg.getGender(), msg.getMessage().replace("\n", ""), bitmap);
        danmaku.m = paddingLeft;
        danmaku.n = 0;
        // The danmaku is timed at the view's current position, whenever the image load finishes.
        danmaku.a = danmakuView.getCurrentTime();
        danmaku.k = textSize;
        danmaku.f = TEXT_COLOR;
        danmaku.i = 0;
        // Keeps the source message so the click listener can return it.
        danmaku.e = msg;
        return danmaku;
    }

    /**
     * The text is one space, covered by the avatar span, followed by the rich text. Drawable
     * bounds widen the avatar by leftOffset: at density 2 that is 75 by 64. Emoji size is textSize
     * times 1.2, so 26 px becomes 31.
     */
    private SpannableStringBuilder buildContent(String gender, String content, Bitmap avatar) {
        avatar = scaleAvatar(gender, avatar);
        CircleBitmapDrawable drawable = new CircleBitmapDrawable(avatar);
        drawable.setBounds(0, 0, (int) (avatarSize + leftOffset), avatarSize);
        WeakDrawableSpan span = new WeakDrawableSpan(drawable);
        SpannableStringBuilder richText = new SpannableStringBuilder(" ");
        richText.setSpan(span, 0, " ".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        CharSequence builderText = RichTextBuilder.buildRichText(content, context, null, false, null);
        richText.append(builderText);
        EmojiconRenderer.addEmojis(context, richText, (int) (textSize * 1.2f), false);
        return richText;
    }

    private class BubbleRenderer extends i {

        /**
         * Delegates entirely to the parent class.
         */
        @Override
        public void a(c danmaku, TextPaint textPaint, boolean fromWorkerThread) {
            super.a(danmaku, textPaint, fromWorkerThread);
        }

        /**
         * Left empty, so this overload draws nothing.
         */
        @Override
        public void a(c danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {

        }

        /**
         * Fills and then strokes one rounded rectangle, inset by padding on every side, by
         * leftOffset more on the left, and extended down by bottomOffset. At density 2 with left
         * and top 0, o 200 and p 80, the rect is (21, 10, 190, 75) with radius 64.
         */
        @Override
        public void a(c danmaku, Canvas canvas, float left, float top) {
            // A new Paint has fill style by default, so the first draw fills; the style then
            // switches to an anti-aliased stroke for the outline.
            Paint paint = new Paint();
            paint.setColor(FILL_COLOR);
            RectF rect = new RectF(padding + left + leftOffset,
                    padding + top,
                    left + danmaku.o - padding,
                    top + danmaku.p - padding + bottomOffset);
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(STROKE_COLOR);
            paint.setAntiAlias(true);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    private void checkView() {
        if (danmakuView == null) {
            throw new IllegalStateException("IDanmakuView cannot be null");
        }
    }

    /**
     * Stretches each axis on its own to avatarSize, so aspect ratio is not kept. A 100×50 image at
     * avatarSize 64 gets scaleX 0.64 and scaleY 1.28. A null input is replaced by the gender
     * default first.
     */
    private Bitmap scaleAvatar(String gender, Bitmap raw) {
        raw = raw != null ? raw : loadDefaultAvatar(gender);
        int w = raw.getWidth();
        int h = raw.getHeight();

        Matrix matrix = new Matrix();
        float scaleX = (float) avatarSize / w;
        float scaleY = (float) avatarSize / h;

        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(raw, 0, 0, w, h, matrix, true);
    }

    private Bitmap loadDefaultAvatar(String gender) {
        Bitmap avatar;
        // Any gender other than "m", including null, gets the female avatar. Each default is
        // decoded once and then kept in its field.
        if ("m".equals(gender)) {
            if (maleAvatar == null) {
                maleAvatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_male_face);
            }
            avatar = maleAvatar;
        } else {
            if (femaleAvatar == null) {
                femaleAvatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_female_face);
            }
            avatar = femaleAvatar;
        }
        return avatar;
    }
}
