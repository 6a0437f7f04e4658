/*
 * Shows chat text as danmaku bubbles with a circular avatar in front of the text. addDanmaku
 * builds a span that starts with a gender-based default avatar and queues the item on the
 * inherited handler. The parser set up in configure then loads the real avatar from the item's
 * stored URL, lays it over the same placeholder character, and passes the item back to the view.
 * BubbleRenderer adds padding when measuring and paints a rounded translucent background whose
 * colour depends on the highlighted flag, while the scaled default avatars are cached per gender
 * for the life of the singleton.
 */
package com.kk.sleep.chatroom.danmaku;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.view.CircleBitmapDrawable;
import com.kk.sleep.view.emojicon.emojilib.EmojiconRenderer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import master.flame.danmaku.danmaku.model.android.b;
import master.flame.danmaku.danmaku.model.android.i;
import master.flame.danmaku.danmaku.model.c;
import master.flame.danmaku.danmaku.model.e;

public class DanmakuManager extends DanmakuController {
    /**
     * Side length in pixels for every avatar, derived from 25sp, so it grows with the user's font
     * scale.
     */
    private final int iconSize = ImageUtils.spToPx(SleepApplication.getInstance(), 25.0F);

    private static DanmakuManager instance = null;

    private DanmakuManager() {
    }

    /**
     * Lazily creates the one shared instance, so every caller gets the same manager and the same
     * cached default avatars.
     */
    public static DanmakuManager getInstance() {
        if (instance == null) {
            synchronized ("lock") {
                if (instance == null) {
                    instance = new DanmakuManager();
                }
            }
        }
        return instance;
    }

    @Override
    protected void configure() {
        danmakuCallback = new BubbleRenderer();
        danmakuParser = new b.a() {
            @Override
            public void a(final c item, boolean fromWorkerThread) {
                // Only items whose text is Spanned get a real avatar. buildAvatarText always
                // returns a SpannableStringBuilder, so items from addDanmaku pass this check.
                if (!(item.b_3 instanceof Spanned)) return;

                // This URL was stored on the item by addDanmaku from its imageUrl argument.
                final String url = item.y;
                ImageLoader.getInstance().loadImage(url, displayOptions,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {

                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                            }

                            @Override
                            public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
                                if (loadedImage == null) return;

                                // The downloaded bitmap is scaled to an iconSize square and
                                // clipped by CircleBitmapDrawable. scaleBitmap may recycle the
                                // loaded bitmap, so it is not touched after this line.
                                CircleBitmapDrawable databmp = new CircleBitmapDrawable(scaleBitmap(loadedImage)); //获取头像
                                if (databmp == null) return;

                                databmp.setBounds(0, 0, iconSize, iconSize);
                                // The new span covers the same first character as the default
                                // avatar span, because createDrawableSpan copies the existing text
                                // together with its spans.
                                item.b_3 = DanmakuManager.getInstance().createDrawableSpan(databmp, item.b_3); //填充弹幕文本
                                if (danmakuView != null) {
                                    danmakuView.a(item, false);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {

                            }
                        });
            }

            @Override
            public void a(c danmaku) {

            }
        };
        super.configure();
    }

    @Override
    protected void applyConfig() {
        if (danmakuView != null) {
            danmakuView.setCallback(new master.flame.danmaku.a.c.a() {
                @Override
                public void a(e e) {

                }

                @Override
                public void a() {

                }

                @Override
                public void a(c danmaku) {

                }

                @Override
                public void b() {
                    danmakuView.d();
                }
            });
        }
    }

    public void addDanmaku(final CharSequence text, final long delay, final String imageUrl,
                           final boolean isMine, final boolean isHighlighted, final String gender) {
        // Calls are silently dropped until the inherited initialized flag is set; the actual work
        // runs later on the inherited handler.
        if (!initialized) return;

        handler.post(new Runnable() {

            @Override
            public void run() {

                if (danmakuContext.t == null) return;

                c danmaku = danmakuContext.t.a(1);
                if (danmaku == null || danmakuView == null) return;

                danmaku.z = isMine;
                danmaku.v = isHighlighted;
                // imageUrl is kept on the item so the parser can later fetch the real avatar for
                // it.
                danmaku.y = imageUrl;
                danmaku.b_3 = buildAvatarText(text, gender);
                danmaku.n = 0;
                // The start time is the view's current time plus 300 plus delay; for example, a
                // current time of 10000 with a delay of 500 gives 10800.
                danmaku.a = danmakuView.getCurrentTime() + 300 + delay;
                // The text size is 11sp converted to pixels, drawn in white.
                danmaku.k = ImageUtils.spToPx(SleepApplication.getInstance(), 11.0F);
                danmaku.f = Color.WHITE;
                danmakuView.a(danmaku);
            }
        });
    }

    /**
     * For non-empty text, this returns a copy whose first character carries the given drawable.
     * Empty or null text yields an empty builder with no span.
     */
    public SpannableStringBuilder createDrawableSpan(Drawable drawable, CharSequence text) {
        SpannableStringBuilder ssb;
        if (TextUtils.isEmpty(text)) {
            ssb = new SpannableStringBuilder("");
        } else {
            ssb = new SpannableStringBuilder(text);
            ssb.setSpan(new CenterImageSpan(drawable), 0, "b".length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * The layout is one placeholder character carrying the default avatar, four spaces, then the
     * text, after which emoji codes are rendered at 1.2 times the icon size. Example: "hi" becomes
     * the placeholder, four spaces and "hi", seven characters with the image on index 0.
     */
    public SpannableStringBuilder buildAvatarText(CharSequence text, String gender) {
        SpannableStringBuilder ssb;
        if (TextUtils.isEmpty(text)) {
            ssb = new SpannableStringBuilder("");
        } else {
            Drawable databmp = new CircleBitmapDrawable(getAvatar(gender));
            databmp.setBounds(0, 0, iconSize, iconSize);
            ssb = new SpannableStringBuilder("b");
            ssb.setSpan(new CenterImageSpan(databmp), 0, "b".length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(" ");
            ssb.append("   ");
            ssb.append(text);

            EmojiconRenderer.addEmojis(SleepApplication.getInstance(), ssb, (int) (iconSize * 1.2), false);
        }
        return ssb;
    }

    /**
     * Scales each axis independently to an iconSize square. A 100 by 50 bitmap with iconSize 75
     * gets factors 0.75 and 1.5, so the aspect ratio is not kept.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) iconSize / width, (float) iconSize / height);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // The source bitmap is recycled unless it is returned; callers must not use it afterwards.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    private Bitmap maleAvatar;
    private Bitmap femaleAvatar;

    /**
     * Any gender other than "m", including null, gets the female default. Each default is decoded
     * and scaled once, then reused on later calls.
     */
    private Bitmap getAvatar(String gender) {
        Bitmap bitmap;
        if ("m".equals(gender)) {
            if (maleAvatar == null) {
                maleAvatar = scaleBitmap(BitmapFactory.decodeResource(SleepApplication.getInstance().getResources(), R.drawable.avatar_male_face));
            }
            bitmap = maleAvatar;
        } else {
            if (femaleAvatar == null) {
                femaleAvatar = scaleBitmap(BitmapFactory.decodeResource(SleepApplication.getInstance().getResources(), R.drawable.avatar_female_face));
            }
            bitmap = femaleAvatar;
        }
        return bitmap;
    }

    private static class BubbleRenderer extends i {
        final Paint paint = new Paint();

        @Override
        public void a(c danmaku, TextPaint paint, boolean fromWorkerThread) {
            danmaku.m = ImageUtils.dpToPx(5.0F);//弹幕框直接添加一个内边距
            super.a(danmaku, paint, fromWorkerThread);
        }

        @Override
        public void a(c c, String s, Canvas canvas, float v, float v1, Paint paint) {
        }

        @Override
        public void a(c danmaku, Canvas canvas, float left, float top) {
            Log.e("z", "drawBackground");
            paint.setAntiAlias(true);
            // Items added with isHighlighted true get the tinted background; all others get the
            // dark translucent one.
            if (danmaku.v) {
                paint.setColor(0x7600B18F);//标记弹幕框背景颜色
            } else {
                paint.setColor(0x48000000);//弹幕框背景颜色
            }
            // The background is drawn only for non-empty text, inset by 2 pixels on each side of
            // the item's measured box.
            if (!TextUtils.isEmpty(danmaku.b_3)) {
                canvas.drawRoundRect(new RectF((int) left + 2, (int) top + 2, ((int) left + (int) danmaku.o) - 2, ((int) top + (int) danmaku.p) - 2), ImageUtils.dpToPx(36.0F) / 2, ((int) top + (int) danmaku.p - 2) / 2, paint);
            }
        }
    }
}
