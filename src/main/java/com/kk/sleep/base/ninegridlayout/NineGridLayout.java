/*
 * ViewGroup that shows one image sized from its own dimensions, or several images as square cells
 * in rows of at most three columns. setImageData adds or removes CustomImageView children to match
 * the list and picks the row and column counts. onMeasure and onLayout then work out sizes from
 * viewWidth and gap, and layoutChildren gives each child its URL: the full url for a single image,
 * url_low for grid cells. Each cell is a third of the width minus two gaps. A single image may be
 * as wide as the view and at most two cells tall. Clicks report the position and the list to the
 * listener.
 */
package com.kk.sleep.base.ninegridlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kk.sleep.R;
import com.kk.sleep.model.DynamicInfo;
import com.kk.sleep.utils.ScreenUtils;

import java.util.List;

public class NineGridLayout extends ViewGroup {

    private static final String TAG = NineGridLayout.class.getSimpleName();
    /**
     * Space in pixels between cells; when inflated from XML it comes from the first attribute of
     * the styleable, default 5.
     */
    private int gap = 5;
    /**
     * Width the cells are computed from; starts as the screen width and follows the parent's
     * AT_MOST width once images are set.
     */
    private int viewWidth;
    private int cellWidth;
    private int cellHeight;
    private int maxImageWidth;
    private int maxImageHeight;
    /**
     * When true, a single image is cropped to a square of the shorter side of its box.
     */
    private boolean singleAsSquare = false;

    private int rowCount;
    private int columnCount;

    private List<DynamicInfo.ImageObj> imageList;

    private OnNineGridItemClickListener itemClickListener;


    /**
     * This constructor leaves viewWidth at 0, so cells stay 0 wide unless onMeasure adopts an
     * AT_MOST width.
     */
    public NineGridLayout(Context context) {
        super(context);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewWidth = ScreenUtils.getScreenWidth(this.getContext());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NineGridLayout, 0, 0);
        gap = typedArray.getDimensionPixelSize(0, 5);
        computeCellSize();
    }

    private void computeCellSize() {
        // Three cells and two gaps fill viewWidth: width 1080 with gap 5 gives (1080-10)/3 = 356,
        // and integer division drops the leftover pixels at the right edge.
        cellWidth = (viewWidth - gap * 2) / 3;
        cellHeight = cellWidth;

        maxImageWidth = viewWidth;
        // With cells of 356, a single image may be at most 1080 wide and 712 tall.
        maxImageHeight = cellWidth * 2;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        // Adopts the parent's width only under AT_MOST and when it differs from viewWidth; for a
        // single image it is also skipped when the measured width already equals it.
        if (imageList != null
                && ((imageList.size() > 1 && specMode == MeasureSpec.AT_MOST && viewWidth != specWidth)
                || (imageList.size() == 1 && specMode == MeasureSpec.AT_MOST && viewWidth != specWidth && getMeasuredWidth() != specWidth))) {
            viewWidth = specWidth;
            computeCellSize();
        }
        int[] size = measureGridSize();
        // With no images set, the layout measures like a plain ViewGroup.
        if (size == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(size[0], size[1]);
        }
    }

    private int[] measureGridSize() {
        int[] size = null;
        if (imageList == null) return null;
        int len = imageList.size();
        if (len == 1) {
            DynamicInfo.ImageObj imageObj = imageList.get(0);
            size = calcImageSize(imageObj);
        } else {
            computeGridShape(len);
            // Height is the rows of cells plus the gaps between them: 2 rows of 356 with gap 5
            // gives 717. Width is the full viewWidth even with fewer columns.
            size = new int[]{viewWidth, rowCount * cellHeight + (rowCount - 1) * gap};
        }
        return size;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Ignores the given bounds and places the children from the cached cell sizes.
        layoutChildren();
    }

    private void layoutChildren() {
        if (imageList == null) {
            return;
        }
        int len = imageList.size();
        if (len == 1) {
            DynamicInfo.ImageObj imageObj = imageList.get(0);
            int[] size = calcImageSize(imageObj);
            // Writes its own height into its layout params during layout; setLayoutParams requests
            // another layout pass.
            LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = size[1];
            setLayoutParams(layoutParams);
            CustomImageView cih = (CustomImageView) getChildAt(0);
            // A single image loads the full-size url, while grid cells below load url_low.
            cih.setImageUrl(imageObj.getUrl());
            cih.layout(0, 0, size[0], size[1]);
        } else {
            LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = rowCount * cellHeight + (rowCount - 1) * gap;
            setLayoutParams(layoutParams);
            for (int i = 0; i < len; i++) {
                CustomImageView cih = (CustomImageView) getChildAt(i);
                cih.setImageUrl(imageList.get(i).getUrl_low());
                int[] position = getCellPosition(i);
                // Offsets step by cell plus gap: column 2 with cell 356 and gap 5 starts at 2*361
                // = 722.
                int l = 0 + (cellWidth + gap) * position[1];
                int t = 0 + (cellHeight + gap) * position[0];
                int r = l + cellWidth;
                int b = t + cellHeight;
                cih.layout(l, t, r, b);
            }
        }
    }

    /**
     * An image smaller than a cell on either side gets a one-cell box. Otherwise the box follows
     * the image, scaled down to the limits, and a fixed-ratio box is used once the long-to-short
     * ratio reaches 12.
     */
    private int[] calcImageSize(DynamicInfo.ImageObj image) {
        float ratio;
        int booleanFlag;
        boolean isLong;
        int imageWidth = image.getImg_width();
        int imageHeight = image.getImg_height();
        int[] size = new int[2];
        // E.g. with cell 356 and limits 1080x712, a 2000x1000 image has ratio 2, so its width is
        // capped at 1080 and its height is 1080/2 = 540.
        if (imageWidth >= cellWidth && imageHeight >= cellHeight) {
            if (imageWidth > imageHeight) {
                ratio = 1.0f * imageWidth / imageHeight;
                booleanFlag = 1;
            } else {
                ratio = 1.0f * imageHeight / imageWidth;
                booleanFlag = 0;
            }
            // Very long images are shown in a 16:9 box instead of their own ratio
            isLong = ratio >= 2.0f * 6;
            if (!isLong) {
                if (booleanFlag == 1) {
                    if (imageWidth > maxImageWidth) {
                        size[0] = maxImageWidth;
                        size[1] = Float.valueOf(size[0] / ratio).intValue();
                    } else {
                        size[0] = imageWidth;
                        size[1] = imageHeight;
                    }
                } else {
                    if (imageHeight > maxImageHeight) {
                        size[1] = maxImageHeight;
                        // A tall 1000x3000 image has ratio 3, so its height becomes 712 and its
                        // width 712/3 = 237. That is below a cell, so the box later becomes
                        // 356x356.
                        size[0] = Float.valueOf(size[1] / ratio).intValue();
                    } else {
                        size[0] = imageWidth;
                        size[1] = imageHeight;
                    }
                }
            } else {
                // A 3000x200 image (ratio 15) keeps height 200, so its width is 200*16/9 = 355.
                // That is below a cell of 356, so the box is replaced by the cell size.
                if (booleanFlag == 1) {
                    if (imageHeight > maxImageHeight) {
                        size[1] = maxImageHeight;
                    } else {
                        size[1] = imageHeight;
                    }
                    int width = Float.valueOf(size[1] * 16.f / 9).intValue();
                    size[0] = width > maxImageWidth ? maxImageWidth : width;
                } else {
                    // For tall images the width is kept and the height is derived as width*16/9,
                    // so the box is 9:16 and capped at maxImageHeight.
                    if (imageWidth > maxImageWidth) {
                        size[0] = maxImageWidth;
                    } else {
                        size[0] = imageWidth;
                    }
                    int height = Float.valueOf(size[0] * 16.f / 9).intValue();
                    size[1] = height > maxImageHeight ? maxImageHeight : height;
                }
            }
            // Any box narrower or shorter than a cell is replaced by exactly one cell, dropping
            // the image's ratio.
            if (size[0] < cellWidth || size[1] < cellHeight) {
                size[0] = cellWidth;
                size[1] = cellHeight;
            }
            // Applied after all limits, so the square uses the shorter side of the final box.
            if (singleAsSquare) {
                if (size[1] > size[0]) {
                    size[1] = size[0];
                } else if (size[1] < size[0]) {
                    size[0] = size[1];
                }
            }
        } else {
            size[0] = cellWidth;
            size[1] = cellHeight;
        }
        return size;
    }

    /**
     * Returns {row, column} for index num, i.e. num / columnCount and num % columnCount; an index
     * at or past rowCount*columnCount stays at {0, 0}.
     */
    private int[] getCellPosition(int num) {
        int[] position = new int[2];
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                if (num == columnCount * i + j) {
                    position[0] = i;
                    position[1] = j;
                    break;
                }
            }
        }
        return position;
    }

    public int getGap() {
        return gap;
    }

    /**
     * Recomputes only the cell sizes, not the single-image height limit, and does not request a
     * layout.
     */
    public void setGap(int gap) {
        this.gap = gap;
        cellWidth = (viewWidth - 2 * gap) / 3;
        cellHeight = cellWidth;
    }

    public void setImageData(List<DynamicInfo.ImageObj> imageList) {
        // A null or empty list is ignored, leaving the previous images and children in place.
        if (imageList == null || imageList.isEmpty()) return;
        computeGridShape(imageList.size());
        // The first call adds one child per image. Later calls trim or append children so the
        // count matches, and reused children get their URLs again in layoutChildren.
        if (this.imageList == null) {
            for (int i = 0; i < imageList.size(); i++) {
                addView(createImageView(i), generateDefaultLayoutParams());
            }
        } else {
            int newSize = imageList.size();
            int oldSize = getChildCount();
            if (oldSize > newSize) {
                // Extra children are removed from the end.
                removeViews(newSize, oldSize - newSize);
            } else if (oldSize < newSize) {
                for (int i = oldSize; i < newSize; i++) {
                    addView(createImageView(i), generateDefaultLayoutParams());
                }
            }
        }
        this.imageList = imageList;
        requestLayout();
    }

    private void computeGridShape(int size) {
        // 1 to 3 images go in one row, 4 as 2x2, 5 or 6 as 2x3, and 7 or more as 3x3.
        if (size <= 3) {
            rowCount = 1;
            columnCount = size;
        } else if (size <= 6) {
            rowCount = 2;
            columnCount = 3;
            if (size == 4) {
                columnCount = 2;
            }
        } else {
            rowCount = 3;
            columnCount = 3;
        }
    }

    private CustomImageView createImageView(final int position) {
        // The touch tint is on only if a listener was already set when the child is made;
        // setNineGridImageItemCallBack turns it on for existing children.
        CustomImageView imageView = new CustomImageView(this.getContext(), itemClickListener != null);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set later still gets clicks, along
                // with the list current at that moment.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position, imageList);
                }
            }
        });
        return imageView;
    }

    public void setNineGridImageItemCallBack(OnNineGridItemClickListener callback) {
        itemClickListener = callback;
        // Setting null leaves the children touchable; only a non-null listener changes them.
        if (itemClickListener != null) {
            for (int i = 0; i < getChildCount(); i++) {
                CustomImageView customImageView = (CustomImageView) getChildAt(i);
                customImageView.setTouchable(true);
            }
        }
    }

    /**
     * Takes effect on the next measure and layout, since no layout is requested here.
     */
    public void setSingleAsSquare(boolean singleAsSquare) {
        this.singleAsSquare = singleAsSquare;
    }

    public interface OnNineGridItemClickListener {
        void onItemClick(View v, int position, List<DynamicInfo.ImageObj> list);
    }
}
