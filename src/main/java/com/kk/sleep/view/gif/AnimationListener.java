package com.kk.sleep.view.gif;

/**
 * Callbacks of a GIF played by {@link GifImageView}; only start and end must be handled.
 */
public abstract class AnimationListener {

    public abstract void onGifAnimationStart();

    /**
     * @param times the loops played so far
     */
    public void onGifAnimationRepert(int times) {
    }

    public void onGifAnimationLoadFailed() {
    }

    public abstract void onGifAnimationEnd();

    public void onGifAnimationCancelled() {
    }
}
