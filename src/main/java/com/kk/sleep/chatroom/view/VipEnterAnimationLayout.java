/*
 * A frame layout that builds one banner in code (an avatar image plus text) and plays queued enter
 * notices through it one after another. addEnterInfo puts a notice in the shared EnterInfoQueue
 * and starts playback when idle. playNext takes the next notice, fills the banner and slides it in
 * from the right over 500 ms, then calls itself again after SHOW_MILLIS; it hides the banner once
 * the queue is empty. The playing flag keeps a second chain from starting while one runs.
 */
package com.kk.sleep.chatroom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 进房播报: shows one entering user at a time (avatar, level, nickname) sliding in from the right;
 * the others wait in EnterInfoQueue.
 */
public class VipEnterAnimationLayout extends FrameLayout {

    /**
     * Time a banner stays in place after its slide ends, so each notice takes 500 + 2000 = 2.5 s
     * in all.
     */
    private static final long SHOW_MILLIS = 2000;

    private final LinearLayout banner;
    private final ImageView avatarView;
    private final TextView textView;
    private boolean playing;

    public VipEnterAnimationLayout(Context context) {
        this(context, null);
    }

    public VipEnterAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        banner = new LinearLayout(context);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setBackgroundColor(0xCC7B1FA2);
        avatarView = new ImageView(context);
        // A 30 dp square avatar; a third of that size is reused as the text's side padding.
        int size = ImageUtils.dpToPx(30.0F);
        banner.addView(avatarView, new LinearLayout.LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        textView.setPadding(size / 3, 0, size / 3, 0);
        banner.addView(textView);
        // Hidden until the first notice plays.
        banner.setVisibility(GONE);
        addView(banner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public void addEnterInfo(EnterInfoHost.EnterInfo enterInfo) {
        EnterInfoQueue.getInstance().enqueue(enterInfo);
        // While a chain is running, the new notice only waits in the queue; the running chain
        // picks it up in turn.
        if (!playing) {
            playNext();
        }
    }

    private void playNext() {
        EnterInfoHost.EnterInfo info = EnterInfoQueue.getInstance().dequeue();
        if (info == null) {
            playing = false;
            banner.setVisibility(GONE);
            return;
        }
        playing = true;
        ImageLoader.getInstance().displayImage(info.getEnterAvatarUrl(), avatarView,
                DisplayImageOptionsHolder.getDefaultAvatarOptions());
        textView.setText("Lv" + info.getEnterLevel() + " " + info.getEnterNickname() + " 进入了房间");
        banner.setVisibility(VISIBLE);
        // Starts one layout width to the right. Before layout the width is 0, so the screen width
        // is used instead to start off screen.
        int from = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        ObjectAnimator slide = ObjectAnimator.ofFloat(banner, "translationX", from, 0);
        slide.setDuration(500);
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The pause begins only when the slide has ended; the next notice, or the hide,
                // follows after SHOW_MILLIS.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playNext();
                    }
                }, SHOW_MILLIS);
            }
        });
        slide.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the shared queue and the flag, so a later addEnterInfo starts a fresh chain.
        EnterInfoQueue.getInstance().clear();
        playing = false;
    }
}
