/*
 * Robolectric tests for three audio components. Recorder is left to stop at its one-second limit.
 * SoundPlayer toggles a clip served by a local HTTP server. RewardAudioPlayer is stopped just
 * after it has started work on a clip that is already cached. Player progress is observed only
 * through setPlayState on the audio source, and every wait gives up after ten seconds.
 */
package com.kk.component.audiorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;

import com.kk.sleep.R;
import com.kk.sleep.downloader.core.Downloader;
import com.kk.sleep.model.Reward;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioComponentTest {

    @Test
    public void recorderWritesPcmAndEncodedFileUntilMaxDuration() throws Exception {
        File pcm = new File(RuntimeEnvironment.getApplication().getCacheDir(), "take");
        final CountDownLatch stopped = new CountDownLatch(1);
        // A one-element array lets the anonymous listener set the flag; it is read only after the
        // latch has opened.
        final boolean[] maxReached = {false};
        Recorder recorder = new Recorder();
        recorder.setListener(new ListenerAdapter() {
            @Override
            public void onMaxDurationReached() {
                maxReached[0] = true;
            }

            @Override
            public void onRecordStop() {
                stopped.countDown();
            }
        });
        // A one-second limit is expected to make the recorder stop itself, firing
        // onMaxDurationReached and onRecordStop without any stop call.
        recorder.setDuration(1);
        recorder.startRecording(pcm.getPath());

        assertTrue(stopped.await(10, TimeUnit.SECONDS));
        assertTrue(maxReached[0]);
        // one second of 8 kHz 16-bit mono
        assertEquals(16000, pcm.length());
        // The encoded file sits at the take's path plus ".mp3" and is expected to be as long as
        // the PCM file.
        assertEquals(16000, new File(pcm.getPath() + ".mp3").length());
    }

    @Test
    public void tappingSpeakerIconPlaysClipAndTappingAgainStops() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip.mp3", exchange -> {
            // Declares a 4-byte body and then writes exactly those 4 bytes.
            exchange.sendResponseHeaders(200, 4);
            try (OutputStream out = exchange.getResponseBody()) { out.write(new byte[]{1, 2, 3, 4}); }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp3";
            // The shadow MediaPlayer only plays data sources it knows, so the path Downloader
            // caches this URL under is registered with 60000 ms of media and no preparation delay.
            // Playing therefore has to go through the downloaded copy.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Downloader.getInstance(app).getCacheFile(url).getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
            Clip clip = new Clip(url);
            ImageView icon = new ImageView(app);
            SoundPlayer player = SoundPlayer.getInstance(app);

            player.play(icon, clip);
            // play sets state 1 on the source before it returns.
            assertEquals(1, clip.state);
            long end = System.currentTimeMillis() + 10000;
            // Sleeping lets the download thread work, and idling the main looper runs the
            // callbacks it posts; the loop stops at state 2 or after ten seconds.
            while (clip.state != 2 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, clip.state);
            assertEquals(R.drawable.sound_play, shadowOf(icon.getDrawable()).getCreatedFromResId());

            // A second play on the same clip stops it, setting state 0 and switching the icon to
            // audio_selector.
            player.play(icon, clip);
            assertEquals(0, clip.state);
            assertEquals(R.drawable.audio_selector, shadowOf(icon.getDrawable()).getCreatedFromResId());
        } finally {
            // Stopping with delay 0 frees the port even when an assertion above fails.
            server.stop(0);
        }
    }

    @Test
    public void stoppingARewardClipWhoseDownloadJustEndedPlaysNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://localhost/reward.mp3";
        File cached = Downloader.getInstance(app).getCacheFile(url);
        // Puts a file at the path Downloader uses for this URL, so the clip is already cached when
        // play is called.
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        Reward reward = new Reward();
        reward.setAudio_url(url);
        RewardAudioPlayer player = RewardAudioPlayer.getInstance(app);

        player.play(new ImageView(app), reward, 0);
        long end = System.currentTimeMillis() + 10000;
        // Polls until play's background step has posted work to the main looper. stop runs before
        // that work is idled, so the posted callback runs only after stop.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        player.stop();
        shadowOf(Looper.getMainLooper()).idle();
        // The late callback must leave the reward at state 0 rather than start playback.
        assertEquals(0, reward.getPlayState());
    }

    /**
     * AudioSource that only records the last state the player set.
     */
    private static class Clip implements AudioSource {
        final String url;
        int state;

        Clip(String url) {
            this.url = url;
        }

        @Override
        public String getAudioUrl() {
            return url;
        }

        @Override
        public void setPlayState(int playState) {
            state = playState;
        }
    }

    /**
     * No-op callbacks, so a test overrides only the ones it checks.
     */
    private static class ListenerAdapter implements Recorder.RecordListener {
        public void onNoPermission() {}
        public void onPlayComplete() {}
        public void onPlayStop() {}
        public void onPlayStart() {}
        public void onMaxDurationReached() {}
        public void onRecordTooShort() {}
        public void onReadFail() {}
        public void onRecordStop() {}
        public void onRecordDuration(float duration) {}
        public void onVolumeChanged(int volume) {}
        public void onCreateRecordFail() {}
        public void onPlayProgress(float playProgress) {}
        public void onEncodeTime(long encodeTime) {}
    }
}
