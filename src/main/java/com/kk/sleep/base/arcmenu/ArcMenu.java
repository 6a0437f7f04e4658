/*
 * A ViewGroup that keeps its first child as a toggle button in one of four corners and fans the
 * other children out along an arc of radius pixels between startAngle and endAngle degrees. The
 * constructor reads the style attributes. onLayout places the center view and each item at its
 * final arc spot, hidden. Clicking the center view runs animateItems, which slides the items from
 * the corner to those spots or back again and then flips status. status in turn picks the center
 * background, the dimmed overlay, and whether a touch on the menu itself closes it.
 */
package com.kk.sleep.base.arcmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.kk.sleep.R;
import com.kk.sleep.utils.LogUtils;

/**
 * 扇形菜单
 */
public class ArcMenu extends ViewGroup implements View.OnClickListener {

    private static final String LOG_TAG = ArcMenu.class.getSimpleName();

    /**
     * When true, a click spins the center view one turn and each item spins two turns while it
     * slides.
     */
    private boolean rotating = false;

    private Position position = Position.RIGHT_BOTTOM;

    /**
     * Starts CLOSE and is changed only by toggleStatus, which runs at the end of every
     * animateItems call.
     */
    private Status status = Status.CLOSE;

    /**
     * Distance in pixels used for each item's offset from the corner: horizontal offset
     * radius*sin(angle), vertical offset radius*cos(angle).
     */
    private int radius;

    /**
     * -1 means no attribute was given, and updateBackground then leaves the center background as
     * it is.
     */
    private final int openBackgroundRes;

    private final int closeBackgroundRes;

    /**
     * Angles in degrees measured from the vertical edge: 0 puts an item straight along the
     * vertical edge (sin 0 = 0), 90 straight along the horizontal edge.
     */
    private final int startAngle;

    private final int endAngle;

    /**
     * The four margins inset both the center view and every item from the corner's edges.
     */
    private final int rightMargin;

    private final int bottomMargin;

    private final int leftMargin;

    private final int topMargin;
    private View centerView;

    public ArcMenu(Context context) {
        this(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Values read here are fixed for the view's lifetime; only radius stays mutable.
     */
    public ArcMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 默认 100dp
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArcMenu, defStyle, 0);
        // 1、先获取方向
        int position = typedArray.getInt(R.styleable.ArcMenu_position, 3);
        switch (position) {
            case 0:
                this.position = Position.LEFT_TOP;
                break;
            case 1:
                this.position = Position.LEFT_BOTTOM;
                break;
            case 2:
                this.position = Position.RIGHT_TOP;
                break;
            case 3:
                this.position = Position.RIGHT_BOTTOM;
                break;
        }
        // 2、获取radius
        int defaultRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        // getDimension returns pixels as a float; the cast truncates, e.g. 100dp at density 2.625
        // gives 262.5 and then 262.
        radius = (int) typedArray.getDimension(R.styleable.ArcMenu_radius, defaultRadius);

        // 3、获取背景
        openBackgroundRes = typedArray.getResourceId(R.styleable.ArcMenu_open_background, -1);
        closeBackgroundRes = typedArray.getResourceId(R.styleable.ArcMenu_close_background, -1);

        // 获取起始位置和结束位置
        startAngle = typedArray.getInt(R.styleable.ArcMenu_start_angle, 0);
        endAngle = typedArray.getInt(R.styleable.ArcMenu_end_angle, 90);

        // 4、Menu item的边距
        int defaultMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
        rightMargin = (int) typedArray.getDimension(R.styleable.ArcMenu_right_margin, defaultMargin);
        bottomMargin = (int) typedArray.getDimension(R.styleable.ArcMenu_bottom_margin, defaultMargin);
        leftMargin = (int) typedArray.getDimension(R.styleable.ArcMenu_left_margin, defaultMargin);
        topMargin = (int) typedArray.getDimension(R.styleable.ArcMenu_top_margin, defaultMargin);

        LogUtils.d(LOG_TAG, "position = " + this.position + " , radius =  " + radius);

        // The TypedArray is recycled only after every attribute has been read; reading it after
        // recycle is not allowed.
        typedArray.recycle();
    }


    /**
     * 菜单条目点击事件的回调接口
     */
    public interface OnMenuItemClickListener {
        /**
         * pos is the child index, so the first item reports 1 because child 0 is the center view.
         */
        void onItemClick(View view, int pos);
    }

    private OnMenuItemClickListener itemClickListener;

    /**
     * 设置菜单条目的点击事件
     *
     * @param listener
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 测量子View
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured with the parent's own specs, then super.onMeasure sizes this view
        // from those specs, not from the children.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 更新圆形按钮背景
     * 打开状态时弹出状态
     */
    private void updateBackground() {
        // Needs centerView, which is set in onLayout, so it must not run before the first layout.
        if (status == Status.CLOSE) {
            if (closeBackgroundRes != -1)
                centerView.setBackgroundResource(closeBackgroundRes);
        } else {
            if (openBackgroundRes != -1)
                centerView.setBackgroundResource(openBackgroundRes);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Items are repositioned and hidden again only when the layout bounds change; a plain
        // relayout keeps their current visibility.
        if (!changed) {
            return;
        }
        // 获取View
        centerView = getChildAt(0);
        centerView.setOnClickListener(this);
        updateBackground();
        layoutCenterView();

        int count = getChildCount();
        // i counts items from 0 while the child index is i+1, skipping the center view.
        for (int i = 0; i < count - 1; i++) {
            View child = getChildAt(i + 1);
            // Items start hidden; animateItems makes them visible when the menu opens.
            child.setVisibility(GONE);

            // With count 4 (three items), startAngle 0 and endAngle 90, the step is 90/2 = 45,
            // giving 0, 45 and 90 degrees.
            double angle = calculateAngle(count, i);

            // 根据位置的不同 计算、布局各个View的位置
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();

            // At radius 100 and 45 degrees both offsets are 70.7, truncated to 70.
            int cl = (int) (radius * Math.sin(angle));
            int ct = (int) (radius * Math.cos(angle));

            switch (position) {
                case LEFT_TOP:
                    ct = ct + topMargin;
                    cl = cl + leftMargin;
                    break;
                case LEFT_BOTTOM:
                    // For bottom corners the vertical offset is measured upward from the bottom
                    // edge, so ct is subtracted from the height.
                    ct = getMeasuredHeight() - childH - ct - bottomMargin;
                    cl = cl + leftMargin;
                    break;
                case RIGHT_TOP:
                    ct = ct + topMargin;
                    // For right corners the horizontal offset is measured leftward from the right
                    // edge.
                    cl = getMeasuredWidth() - childW - cl - rightMargin;
                    break;
                case RIGHT_BOTTOM:
                    ct = getMeasuredHeight() - childH - ct - bottomMargin;
                    cl = getMeasuredWidth() - childW - cl - rightMargin;
                    break;
            }

            // This is the opened position; animations only shift how the item is drawn relative to
            // it.
            child.layout(cl, ct, cl + childW, ct + childH);
        }
    }

    /**
     * 布局主View
     */
    private void layoutCenterView() {
        // Puts the center view flush against the chosen corner, inset by the margins on those two
        // sides.
        int t = 0, l = 0;
        int centerChildWidth = centerView.getMeasuredWidth();
        int centerChildHeight = centerView.getMeasuredHeight();

        switch (position) {
            case LEFT_TOP:
                l = 0 + leftMargin;
                t = 0 + topMargin;
                break;
            case LEFT_BOTTOM:
                l = 0 + leftMargin;
                t = getMeasuredHeight() - centerChildHeight - bottomMargin;
                break;
            case RIGHT_TOP:
                l = getMeasuredWidth() - centerChildWidth - rightMargin;
                t = 0 + topMargin;
                break;
            case RIGHT_BOTTOM:
                l = getMeasuredWidth() - centerChildWidth - rightMargin;
                t = getMeasuredHeight() - centerChildHeight - bottomMargin;
                break;
        }
        centerView.layout(l, t, l + centerChildWidth, t + centerChildHeight);
    }

    @Override
    public void onClick(View v) {
        if (rotating) {
            // 旋转主View
            rotateView(v, 0f, 360f, 300);
        }
        // The same 300 ms duration is used for opening and closing.
        animateItems(300);
    }

    /**
     * 扇形动画
     *
     * @param duration
     */
    public void animateItems(int duration) {
        int count = getChildCount();

        for (int i = 0; i < count - 1; i++) {
            View child = getChildAt(i + 1);
            // Items are made visible even when closing so the collapse can be seen; onAnimationEnd
            // hides them afterwards.
            child.setVisibility(VISIBLE);

            // 动画效果设置为扇形排开
            double angle = calculateAngle(count, i);

            // The offsets equal those used in onLayout, so a translation by them lands exactly on
            // the corner point.
            final int cl = (int) (radius * Math.sin(angle));
            final int ct = (int) (radius * Math.cos(angle));
            int yFlag = 1;
            int xFlag = 1;

            // The flags give the direction from an item's laid-out spot back toward the corner:
            // items of a left corner lie to its right, so x is negated, and items of a top corner
            // lie below it, so y is negated.
            if (position == Position.LEFT_TOP || position == Position.LEFT_BOTTOM) {
                xFlag = -1;
            }

            if (position == Position.LEFT_TOP || position == Position.RIGHT_TOP) {
                yFlag = -1;
            }

            AnimationSet animationSet = new AnimationSet(true);

            Animation tranAnimation = null;
            // 展开动画
            if (status == Status.CLOSE) {
                // Opening: start shifted to the corner and end at offset 0, the arc position.
                tranAnimation = new TranslateAnimation(xFlag * cl, 0, yFlag * ct, 0);
                child.setClickable(true);
                child.setFocusable(true);
            } else {// 收缩动画
                tranAnimation = new TranslateAnimation(0, xFlag * cl, 0, yFlag * ct);
                // Closed items are made non-clickable so a collapsed item cannot receive clicks.
                child.setClickable(false);
                child.setFocusable(false);

            }
            // Fill-after keeps a collapsed item drawn at the corner until it is set GONE.
            tranAnimation.setFillAfter(true);
            tranAnimation.setDuration(duration);
            // 设置动画开始时间
            tranAnimation.setStartOffset((i * 100) / count);

            tranAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 关闭时隐藏子View
                    LogUtils.i("onAnimationEnd", "onAnimationEnd-------------------");
                    // By the time this runs status has already been toggled, so CLOSE here means
                    // this run was a collapse.
                    if (status == Status.CLOSE) {
                        child.setVisibility(View.GONE);
                    }
                }

            });

            // 旋转动画
            if (rotating) {
                // Two full turns about the item's own center, lasting as long as the slide.
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360 * 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(duration);
                rotateAnimation.setFillAfter(true);
                animationSet.addAnimation(rotateAnimation);
            }
            animationSet.addAnimation(tranAnimation);
            child.startAnimation(animationSet);

            // Captured per item so the listener receives that item's child index.
            final int index = i + 1;
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(child, index);
                    }
                }
            });
        }
        // 切换Menu状态
        toggleStatus();
    }

    // 计算item位置
    private double calculateAngle(int count, int i) {
        // Divides the span by the number of gaps between items (count-2). With a single item
        // count-2 is 0, so the double division gives Infinity, times i=0 gives NaN; sin and cos of
        // NaN are NaN, which casts to 0, so that item sits at the corner point.
        double angle = startAngle + (((double) endAngle - startAngle) / (count - 2)) * i;
        //角度转弧度，Math.cos 方法要求的是弧度
        angle = angle * Math.PI / 180;
        return angle;
    }

    /**
     * Called once per animateItems run; the background and overlay follow the new status.
     */
    private void toggleStatus() {
        status = (status == Status.CLOSE) ? Status.OPEN : Status.CLOSE;
        updateBackground();
        updateOverlay();
    }

    private void updateOverlay() {
        if (status == Status.CLOSE) {
            // Closed: no overlay, and the menu itself stops taking clicks so touches pass to views
            // below.
            this.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            this.setClickable(false);
        } else {
            // Open: the whole menu area is dimmed and made clickable so touches outside the items
            // reach onTouchEvent.
            this.setBackgroundColor(getResources().getColor(R.color.alpha_black));
            this.setClickable(true);
        }
    }


    /**
     * 是否已经展开
     */
    public boolean isOpen() {
        return status == Status.OPEN;
    }

    /**
     * 旋转动画
     *
     * @param view
     * @param start
     * @param end
     * @param duration
     */
    private void rotateView(View view, float start, float end, int duration) {
        RotateAnimation anim = new RotateAnimation(start, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // When open, DOWN is consumed so the matching UP arrives here, and UP collapses the menu;
        // MOVE is not consumed. When closed nothing is consumed.
        if (status == Status.OPEN) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    return true;
                case MotionEvent.ACTION_MOVE:
                    return false;
                case MotionEvent.ACTION_UP:
                    animateItems(300);
                    return true;
            }
        }
        return false;
    }

    /**
     * 菜单的开闭状态
     */
    public enum Status {
        OPEN, CLOSE
    }

    /**
     * 菜单位置枚举
     */
    public enum Position {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

}
