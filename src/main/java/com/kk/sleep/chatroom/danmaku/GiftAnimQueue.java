/*
 * Plays gift GIF animations one after another in a single view inflated from a ViewStub. enqueue
 * adds an entry and starts the head of the list when the view is hidden. The AnimationListener's
 * end callback removes the finished head and either plays the next entry or hides the view, so the
 * head of the list is the one playing. setStub must be called before enqueue has any effect, and
 * clear drops the queue, the stub and the view together.
 */
package com.kk.sleep.chatroom.danmaku;

import android.view.View;
import android.view.ViewStub;

import com.kk.sleep.R;
import com.kk.sleep.model.chatroom.GifAnimInfo;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.gif.AnimationListener;
import com.kk.sleep.view.gif.GifImageView;

import java.util.ArrayList;

public class GiftAnimQueue {
    private static GiftAnimQueue instance;

    /**
     * Index 0 is the entry currently playing; it is removed only when its animation ends.
     */
    private ArrayList<GifAnimInfo> queue = new ArrayList<GifAnimInfo>();
    private GifImageView gifView;

    private ViewStub stub;

    private AnimationListener animationListener = new AnimationListener() {
        @Override
        public void onGifAnimationStart() {
        }

        @Override
        public void onGifAnimationLoadFailed() {
        }

        @Override
        public void onGifAnimationRepert(int loop) {
        }

        @Override
        public void onGifAnimationEnd() {
            if (gifView == null) return;

            // Drops the finished head before choosing the next entry.
            if (queue.size() > 0) queue.remove(0);

            if (queue.size() > 0) {
                GifAnimInfo info = queue.get(0);
                // A positive times uses the loop-count overload; zero or less uses the default
                // playback.
                if (info.times > 0) {
                    ImageUtils.loadGif(info.url, gifView, animationListener, info.times);
                }else{
                    ImageUtils.loadGif(info.url, gifView, animationListener);
                }
            } else {
                gifView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGifAnimationCancelled() {
        }
    };

    private GiftAnimQueue() {
    }

    public static GiftAnimQueue getInstance() {
        if (instance == null) {
            synchronized ("lock") {
                if (instance == null) {
                    instance = new GiftAnimQueue();
                }
            }
        }
        return instance;
    }

    public void enqueue(String url, int times, boolean allowDuplicate) {
        // Without a stub nothing is recorded, so calls made before setStub or after clear are
        // lost.
        if (stub == null) return;
        GifAnimInfo info = new GifAnimInfo();
        info.url = url;
        info.times = times;
        if (allowDuplicate) {
            queue.add(info);
        } else {
            // Without allowDuplicate, an entry equal to one already in the list under
            // GifAnimInfo's equality is skipped.
            if (!queue.contains(info)) {
                queue.add(info);
            }
        }

        // The stub is inflated only the first time. A ViewStub can only be inflated once, so after
        // clear a fresh stub has to be set.
        if (gifView == null) {
            View gifLayout = stub.inflate();
            gifView = (GifImageView) gifLayout.findViewById(R.id.gift_iv);
        }

        // Playback is started here only while the view is GONE. If it is already showing, the end
        // callback picks up the new entry.
        if (queue.size() > 0 && gifView.getVisibility() == View.GONE) {
            GifAnimInfo headInfo = queue.get(0);
            if (times > 0) {
                ImageUtils.loadGif(headInfo.url, gifView, animationListener, headInfo.times);
            } else {
                ImageUtils.loadGif(headInfo.url, gifView, animationListener);
            }
        }
    }

    public void enqueue(String url, int times) {
        enqueue(url, times, false);
    }

    public GiftAnimQueue setStub(ViewStub stub) {
        this.stub = stub;
        return this;
    }

    /**
     * After clearing, enqueue does nothing until setStub is called again.
     */
    public void clear() {
        queue.clear();
        stub = null;
        gifView = null;
    }
}
