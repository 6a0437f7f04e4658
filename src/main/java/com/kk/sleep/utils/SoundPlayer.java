/*
 * Plays one asset sound at a time through a MediaPlayer that this object owns. play() releases any
 * earlier player first, and the player is released again when the sound ends or fails, so at most
 * one is held. In both cases the listener's onFinished runs, giving callers one end signal per
 * play whether or not the sound was heard.
 */
package com.kk.sleep.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.kk.sleep.base.SleepApplication;

/**
 * Plays a short sound bundled in the app's assets, telling its listener when it ends.
 */
public class SoundPlayer {

    public interface CompletionListener {
        void onFinished();
    }

    private MediaPlayer player;
    private CompletionListener listener;

    public void setListener(CompletionListener listener) {
        this.listener = listener;
    }

    public void play(String assetName) {
        stop();
        player = new MediaPlayer();
        try {
            // openFd works only for assets stored uncompressed in the package; other assets throw
            // and take the failure path below.
            AssetFileDescriptor fd = SleepApplication.getInstance().getAssets().openFd(assetName);
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            LogUtils.e("SoundPlayer", "cannot play " + assetName, e);
            stop();
            if (listener != null) {
                listener.onFinished();
            }
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
