/*
 * A process-wide singleton that plays numbered quick-message mp3 files from the app's assets
 * through a single MediaPlayer. A playing flag is set before loading and cleared on completion, on
 * failure or by stop. While it is set, playQuickMessage ignores new requests rather than
 * interrupting the clip in progress.
 */
package com.kk.sleep.game.spy.helper;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.kk.sleep.base.SleepApplication;

public class SpyAudioPlayer {

    private MediaPlayer mediaPlayer;
    private boolean playing;

    public static SpyAudioPlayer getInstance() {
        return InstanceHolder.instance;
    }

    private SpyAudioPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playing = false;
            }
        });
    }

    /**
     * The holder class is initialised by the JVM on the first getInstance call, so the player is
     * created once, lazily and without explicit locking.
     */
    private static class InstanceHolder {
        private static SpyAudioPlayer instance = new SpyAudioPlayer();
    }

    /**
     * For example, no = 3 plays "quick_message_audio_3.mp3". The built name always contains the
     * prefix, so it is never empty.
     */
    public void playQuickMessage(int no) {
        String quickMessageFile = quickMessageFile(no);
        if (!TextUtils.isEmpty(quickMessageFile)) {
            playAsset(quickMessageFile);
        }
    }

    public void stop() {
        playing = false;
        // reset stops any playback and returns the player to its idle state, ready for the next
        // data source.
        mediaPlayer.reset();
    }

    private void playAsset(String fileName) {
        if (!playing) {
            try {
                playing = true;
                // reset is needed before setDataSource, because the player may still be in the
                // started or completed state from the last clip.
                mediaPlayer.reset();
                AssetFileDescriptor afd = SleepApplication.getInstance().getAssets().openFd(fileName);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // MediaPlayer allows the descriptor to be closed once setDataSource has returned.
                afd.close();
                // prepare is synchronous, so loading runs on the calling thread.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                // A missing asset makes openFd throw; clearing the flag lets the next request try
                // again.
                playing = false;
            }
        }
    }

    private String quickMessageFile(int no) {
        return "quick_message_audio_" + no + ".mp3";
    }

}
