/*
 * Drives InternalPlaybackManager against a real InternalPlaybackService that has been created
 * under Robolectric. The service's binder is registered with the shadow application, so the
 * manager's bind call connects to it. The tests start playback or join a voice channel, then wait
 * on latches, the main looper, or OpenLiveAudioManager state. Each test ends with releaseLive and
 * unbind, in that order. The last test drives OpenLiveAudioManager directly and checks how the
 * speakerphone follows the headset plug broadcast.
 */
package com.kk.sleep.liveplayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Looper;

import com.kk.sleep.liveplayer.openlive.OpenLiveAudioManager;
import com.kk.sleep.liveroom.model.UserSpeakingInfo;
import com.kk.sleep.model.chatroom.RoomInfo;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InternalPlaybackManagerTest {

    /**
     * Robolectric does not bind services on its own: the service is created, and its onBind binder
     * is registered under its component name, so bindService in the manager gets that binder.
     * Idling the main looper then delivers the connection callback.
     */
    private static Application bindService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, InternalPlaybackService.class);
        IBinder binder = Robolectric.buildService(InternalPlaybackService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InternalPlaybackService.class), binder);

        InternalPlaybackManager.bind(app);
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    @Test
    public void managerBindsServiceAndPlayerAndChannelEventsReachListener() throws Exception {
        Application app = bindService();
        final CountDownLatch prepared = new CountDownLatch(1);
        final CountDownLatch joined = new CountDownLatch(1);
        // Registered under the key "test". Only onPrepared and onStarted count down a latch; the
        // other callbacks do nothing.
        InternalPlaybackManager.addListener("test", new ILivePlayerStateListener.LivePlayerStateListenerStub() {
            public void onPrepared() { prepared.countDown(); }
            public void onStarted() { joined.countDown(); }
            public void onPaused() {}
            public void onCompleted() {}
            public void onProgressChanged(int what, int extra) {}
            public void onError(int what, int extra) {}
            public void onSpeakersUpdated(List<UserSpeakingInfo> infos) {}
            public void onMuteChanged(int userId, boolean mute) {}
        });

        RoomInfo room = new RoomInfo();
        room.room_id = 9;
        room.rtmp_url = new String[]{"rtmp://127.0.0.1/live/9"};
        InternalPlaybackManager.setRoomInfo(room, false);
        InternalPlaybackManager.startPlayback();
        // The main looper is idled so that posted work runs, and then the player's prepare
        // callback is waited on for up to 5 s.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prepared.await(5, TimeUnit.SECONDS));

        InternalPlaybackManager.logMessage("5");
        // Joining channel "9" is what fires onStarted, so the second latch waits for the join to
        // complete.
        InternalPlaybackManager.startLive("9", false, 5);
        assertTrue(joined.await(5, TimeUnit.SECONDS));
        InternalPlaybackManager.releaseLive();
        InternalPlaybackManager.unbind(app);
    }

    /** The spy game joins by channel id alone, handing the service no room info. */
    @Test
    public void channelJoinedWithoutRoomInfoIsLeftOnRelease() {
        Application app = bindService();
        InternalPlaybackManager.startLive("spy_1", false, 5);
        // Joining by a channel id alone must still bring up the audio manager, and releaseLive
        // must shut it down even though no room info was given.
        assertTrue(OpenLiveAudioManager.isInitialized());

        InternalPlaybackManager.releaseLive();
        assertFalse(OpenLiveAudioManager.isInitialized());
        InternalPlaybackManager.unbind(app);
    }

    /** A stream reset schedules a speaker check 1.2 s on; leaving the room before then must not crash. */
    @Test
    public void leavingRightAfterAStreamResetDoesNotCrash() throws Exception {
        Application app = bindService();
        InternalPlaybackManager.startLive("7", false, 5);
        final Throwable[] crash = new Throwable[1];
        // Any uncaught exception, on any thread, lands in crash[0]; the previous handler is put
        // back in finally.
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            InternalPlaybackManager.reset();
            InternalPlaybackManager.releaseLive();
            // Idling 2 s of looper time runs past the 1.2 s speaker check, and the short sleep
            // gives background threads time to throw.
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
            Thread.sleep(200);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertNull(crash[0]);
        InternalPlaybackManager.unbind(app);
    }

    @Test
    public void voiceChannelUsesTheSpeakerUntilAHeadsetIsPluggedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        OpenLiveAudioManager manager = OpenLiveAudioManager.getInstance(app);
        manager.joinChannel("12", 3);
        // Polls up to 500 × 10 ms, that is 5 s, for the join to switch on the speakerphone.
        for (int i = 0; i < 500 && !audio.isSpeakerphoneOn(); i++) {
            Thread.sleep(10);
        }
        assertTrue(audio.isSpeakerphoneOn());

        // A headset plug broadcast with state 1 must switch the speakerphone off.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(audio.isSpeakerphoneOn());
        manager.leaveChannel(app, null);
    }
}
