/*
 * A rounded avatar image that can draw a rank badge in a bottom corner for ranks 1 to 6. initAttrs
 * reads a badge inset and a horizontal offset from XML, and setRank stores the rank and redraws.
 * onDraw paints the avatar, then scales the matching badge bitmap into a rectangle computed on the
 * first badge draw. Any other rank draws no badge.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.kk.sleep.R;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.roundimageview.RoundedImageView;

/**
 * 数字头像
 */
public class NumberAvatarView extends RoundedImageView {
    private Bitmap rankBadge;
    private Paint badgePaint;
    /**
     * Only read in onDraw and never assigned in this class, so it keeps 0, which selects the
     * bottom-left placement.
     */
    private int badgePosition;
    private int rank;
    private Rect badgeRect;
    private int badgeInset;
    private int badgeOffsetX;

    public NumberAvatarView(Context context) {
        super(context);
        initAttrs(context, null);

    }

    public NumberAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public NumberAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getRankDrawableRes(rank) > 0) {
            // The badge bitmap is decoded from resources on every draw that shows a badge.
            rankBadge = BitmapFactory.decodeResource(getResources(), getRankDrawableRes(rank));
            if (badgePaint == null) {
                badgePaint = new Paint();
                badgePaint.setAntiAlias(true);
                badgePaint.setFilterBitmap(true);
                badgePaint.setDither(true);
            }
            // Computed once and then reused, so it keeps the view size, badge size and offsets
            // from the first badge draw. Example: a 60x60 badge with inset 10 and offset 5 on a
            // 200x200 view is 50x50. Bottom-left gives (5, 150, 55, 200) and bottom-right gives
            // (145, 150, 195, 200).
            if (badgeRect == null) {
                int offsetWidth = rankBadge.getWidth() - badgeInset;
                int offsetHeight = rankBadge.getHeight() - badgeInset;
                int currentWidth = getWidth();
                int currentHeight = getHeight();
                // 1: bottom right, otherwise bottom left
                if (badgePosition == 1) {
                    badgeRect = new Rect(currentWidth - offsetWidth - badgeOffsetX, currentHeight - offsetHeight, currentWidth - badgeOffsetX, currentHeight);
                } else {
                    badgeRect = new Rect(badgeOffsetX, currentHeight - offsetHeight, offsetWidth + badgeOffsetX, currentHeight);
                }
            }
            // A null source rectangle scales the whole bitmap into badgeRect, so the inset shrinks
            // the badge rather than cropping it.
            canvas.drawBitmap(rankBadge, null, badgeRect, badgePaint);
        }
    }

    /**
     * The image is loaded by ImageUtils.loadImage; returns this so setRank can be chained.
     */
    public NumberAvatarView loadAvatar(String uri, int defaultResId) {
        ImageUtils.loadImage(this, uri);
        return this;
    }

    public NumberAvatarView setRank(int rank) {
        this.rank = rank;
        this.invalidate();
        return this;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberAvatarView);
            // Indices 0 and 1 follow the attribute order of the NumberAvatarView styleable.
            // Dimensions are truncated to whole pixels, and both values stay 0 when no attributes
            // are given.
            badgeInset = (int) typedArray.getDimension(0, 0);
            badgeOffsetX = (int) typedArray.getDimension(1, 0);
            typedArray.recycle();
        }
    }

    private int getRankDrawableRes(int rank) {
        int rankRes = 0;
        switch (rank) {
            case 1:
                rankRes = R.drawable.cover_icon_no1;
                break;
            case 2:
                rankRes = R.drawable.cover_icon_no2;
                break;
            case 3:
                rankRes = R.drawable.cover_icon_no3;
                break;
            case 4:
                rankRes = R.drawable.cover_icon_no4;
                break;
            case 5:
                rankRes = R.drawable.cover_icon_no5;
                break;
            case 6:
                rankRes = R.drawable.cover_icon_no6;
                break;
        }
        // 0 means no badge; onDraw only draws when this is positive.
        return rankRes;
    }
}
