/*
 * Drives live audio through the static InternalPlaybackManager. The constructor binds to the
 * playback engine on a worker thread and registers the stream callback once binding succeeds.
 * joinChannel restarts the live session on a channel, and the publish and playback methods pass
 * straight through. Engine events are posted to the main thread and delivered to the
 * SpeakingListener or LiveCallback, and release() stops the worker and unbinds.
 */
package com.kk.sleep.game.spy.session;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.liveplayer.ILivePlayerStateListener;
import com.kk.sleep.liveplayer.InternalPlaybackManager;
import com.kk.sleep.liveroom.model.UserSpeakingInfo;

import java.util.List;

public class LiveStreamManager {

    private Context context;
    private Handler mainHandler;

    private HandlerThread thread;
    private Handler workerHandler;

    private SpeakingListener speakingListener;
    private LiveCallback callback;

    public LiveStreamManager(Context context) {
        this.context = context;

        this.mainHandler = new Handler(Looper.getMainLooper());

        this.thread = new HandlerThread("worker thread:" + getClass().getSimpleName());
        this.thread.start();

        this.workerHandler = new Handler(thread.getLooper());
        // Binding runs on the worker thread because waitForEngine may loop and sleep for a long
        // time before it succeeds.
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (waitForEngine()) {
                    // Removing under the same key first leaves only one registered listener under
                    // that key.
                    InternalPlaybackManager.removeListener("LiveStreamManager");
                    InternalPlaybackManager.addListener("LiveStreamManager", streamCallback);
                }
            }
        });
    }

    /**
     * Retries bind once per second until it succeeds (true) or release interrupts the thread
     * (false).
     */
    private boolean waitForEngine() {
        while (!InternalPlaybackManager.bind(context)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    public void joinChannel(final String channel) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // The previous live session is released before a new one starts, so calling this
                // again switches channels instead of stacking sessions.
                InternalPlaybackManager.releaseLive();
                InternalPlaybackManager.startLive(channel, false, SleepApplication.getInstance().getAccountId());
            }
        });
    }

    public void release() {
        mainHandler.removeCallbacksAndMessages(null);

        workerHandler.removeCallbacksAndMessages(null);
        thread.quit();
        // The interrupt wakes a waitForEngine sleep so it returns false and the listener is not
        // registered after release; removeAll then runs on the calling thread.
        thread.interrupt();

        removeAll();
    }

    private void removeAll() {
        InternalPlaybackManager.removeListener("LiveStreamManager");

        InternalPlaybackManager.releaseLive();

        InternalPlaybackManager.unbind(context);
    }

    /**
     * These calls run on the caller's thread, not on the worker.
     */
    public void startPublishing() {
        InternalPlaybackManager.resumeRecord();
    }

    public void stopPublishing() {
        InternalPlaybackManager.pauseRecord();
    }

    public void pausePlay() {
        InternalPlaybackManager.pausePlay();
    }

    public void startPlay() {
        InternalPlaybackManager.startPlayback();
    }

    public void stopPlay() {
        InternalPlaybackManager.stopPlayback();
    }

    private ILivePlayerStateListener streamCallback = new StreamCallbackAdapter();

    /**
     * Only onStarted, onProgressChanged and onSpeakersUpdated forward anything; the other engine
     * events are ignored.
     */
    private class StreamCallbackAdapter extends ILivePlayerStateListener.LivePlayerStateListenerStub {
        @Override
        public void onPrepared() throws RemoteException {
        }

        @Override
        public void onStarted() throws RemoteException {
            // Engine events are posted to the main looper, and the callback field is read when the
            // post runs, so a callback set or cleared in between is the one used.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onLiveReady();
                    }
                }
            });
        }

        @Override
        public void onPaused() throws RemoteException {
        }

        @Override
        public void onCompleted() throws RemoteException {
        }

        @Override
        public void onMuteChanged(int userId, boolean muted) throws RemoteException {
        }

        @Override
        public void onProgressChanged(final int userId, final int volume) throws RemoteException {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onLiveVolume(userId, volume);
                    }
                }
            });
        }

        @Override
        public void onError(int errorCode, int extra) throws RemoteException {
        }

        @Override
        public void onSpeakersUpdated(final List<UserSpeakingInfo> speakers) throws RemoteException {

            // the first speaker with id 0 is replaced by the current account id
            for (int i = 0; i < speakers.size(); i++) {
                if (speakers.get(i).speakerUserId == 0) {
                    speakers.get(i).speakerUserId = SleepApplication.getInstance().getAccountId();
                    break;
                }
            }

            // The list is changed in place before posting, so the listener receives the same list
            // object with the replaced id.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (speakingListener != null) {
                        speakingListener.onSpeaking(speakers);
                    }
                }
            });
        }
    }

    public void setSpeakingListener(SpeakingListener listener) {
        speakingListener = listener;
    }

    public void setCallback(LiveCallback liveCallback) {
        callback = liveCallback;
    }

    @SuppressWarnings("UnusedParameters")
    public interface SpeakingListener {
        void onSpeaking(List<UserSpeakingInfo> speakers);
    }

    public interface LiveCallback {
        void onLiveReady();
        void onLiveVolume(int user, int volume);
    }
}
