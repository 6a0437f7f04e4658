/*
 * Static client-side facade for the playback service. bind starts and binds the service, and the
 * connection callback stores the remote interface, sets isBound and re-registers every cached
 * listener. Each command first calls ensureBound, which retries bind with the saved context, and
 * forwards the call only when already bound. Binding completes asynchronously, so a command issued
 * before onServiceConnected arrives is skipped. Listeners are kept in a tag-keyed map so they
 * survive a service reconnect, and unbind resets all shared state. Playback commands catch and
 * print any exception instead of rethrowing it.
 */
package com.kk.sleep.liveplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.kk.sleep.model.chatroom.RoomInfo;
import com.kk.sleep.utils.LogUtils;

import java.util.HashMap;
import java.util.Set;

public class InternalPlaybackManager {

    /**
     * Tag-to-listener cache. An entry is added only after registerCallback returned without
     * throwing, and the whole map is replayed onto each new connection.
     */
    private static HashMap<String, ILivePlayerStateListener> mLiveListeners = new HashMap<String, ILivePlayerStateListener>();

    /**
     * Remote proxy set in onServiceConnected; commands use it only once isBound is true.
     */
    private static IInternalPlaybackService mPlaybackService;
    //上下文
    private static Context mAppContext;
    //是否绑定
    private static boolean isBound = false;
    //Service连接
    private static PlaybackConnection mConnection = null;

    /**
     * Receives the asynchronous bind result; the same instance must later be passed to
     * unbindService.
     */
    public static class PlaybackConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mPlaybackService = IInternalPlaybackService.Stub.asInterface(service);
            isBound = true;
            try {
                // Replays cached listeners so callbacks registered before a reconnect keep firing.
                restoreListeners(service);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            isBound = false;
            // Clearing the connection lets the next ensureBound create a fresh one through bind.
            mConnection = null;
        }
    }

    /**
     * bindService reports success later through onServiceConnected, so the value returned right
     * after a new bind still reflects the state before that callback.
     */
    public static boolean bind(Context context) {
        try {
            //已经绑定，直接返回
            if (isBound) {
                return InternalPlaybackManager.isBound;
            }
            //赋值上下文
            InternalPlaybackManager.mAppContext = context;
            //启动Service服务
            Intent service = new Intent(context, InternalPlaybackService.class);
            // The service is started first so it runs independently of the binding; with bind
            // flags 0, bindService does not create the service itself.
            context.startService(service);
            // A connection still waiting for its callback is reused rather than bound a second
            // time.
            if (mConnection == null) {
                mConnection = new PlaybackConnection();
                if (!context.bindService((service), mConnection, 0)) {
                    // A refused bind discards the connection so the next call retries from
                    // scratch.
                    mConnection = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return InternalPlaybackManager.isBound;
    }

    /**
     * 解除绑定Service
     * @param context
     */
    public static void unbind(Context context) {
        // Any exception from unbindService is printed, and the finally block resets the context,
        // flag, proxy and connection regardless. Later commands then go through bind again, which
        // needs a context supplied by a new bind(context) call.
        try {
            context.unbindService(mConnection);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mAppContext = null;
            isBound = false;
            mPlaybackService = null;
            mConnection = null;
        }
    }

    /**
     * 重新绑定监听
     * @param service
     * @throws RemoteException
     */
    private static void restoreListeners(IBinder service) throws RemoteException {
        // Nothing is replayed without a proxy. Each tag registers in its own try, so one failing
        // callback does not stop the rest.
        if(mPlaybackService != null){
            Set<String> keys = mLiveListeners.keySet();
            for (String key : keys) {
                try {
                    LogUtils.d("InternalPlaybackServiceUtil", "mLiveListeners tag--->" + key);
                    mPlaybackService.registerCallback(key, mLiveListeners.get(key));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保证Service已经绑定
     * @return
     */
    private static boolean ensureBound() {
        // Rebinds with the context saved by the last bind. Because the connection arrives
        // asynchronously, the current call still sees false right after a rebind.
        if (!isBound) {
            LogUtils.i("InternalPlaybackServiceUtil", "重新绑定Service");
            bind(mAppContext);
        }
        return isBound;
    }

    public static void setRoomInfo(RoomInfo info, boolean is_live) {
        if (ensureBound()) {
            try {
                // The flag goes first here, unlike in this method's own parameters.
                mPlaybackService.setRoomInfo(is_live, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void startPlayback() {
        if (ensureBound()) {
            try {
                mPlaybackService.startPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void stopPlayback() {
        if (ensureBound()) {
            try {
                mPlaybackService.stopPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void startRecording() {
        if (ensureBound()) {
            try {
                mPlaybackService.startRecording();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void stopRecording() {
        if (ensureBound()) {
            try {
                mPlaybackService.stopRecording();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void pauseRecord() {
        if (ensureBound()) {
            try {
                mPlaybackService.pauseRecord();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void resumeRecord() {
        if (ensureBound()) {
            try {
                mPlaybackService.resumeRecord();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void pausePlay() {
        if (ensureBound()) {
            try {
                mPlaybackService.pausePlay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void releaseLive() {
        if (ensureBound()) {
            try {
                mPlaybackService.releaseLive();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void logMessage(String url) {
        if (ensureBound()) {
            try {
                mPlaybackService.logMessage(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void startLive(String url, boolean isMaster, int line) {
        if (ensureBound()) {
            try {
                mPlaybackService.startLive(url, isMaster, line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setVolume(float vol) {
        if (ensureBound()) {
            try {
                mPlaybackService.setVolume(vol);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //注册监听
    public static void addListener(String tag, ILivePlayerStateListener mLiveListener) {
        if (ensureBound()) {
            try {
                // Registers remotely before caching, so a listener that failed to register is not
                // replayed later. While unbound, the listener is neither registered nor cached,
                // and reusing a tag replaces the cached listener.
                mPlaybackService.registerCallback(tag, mLiveListener);
                mLiveListeners.put(tag, mLiveListener);
                LogUtils.i("InternalPlaybackServiceUtil", "加入LiveListeners--->" + tag);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    //移除监听
    public static void removeListener(String tag) {
        // Dropped from the cache even while unbound, so a reconnect does not restore it.
        mLiveListeners.remove(tag);
        if (ensureBound()) {
            try {
                mPlaybackService.unregisterCallback(tag);
                LogUtils.d("InternalPlaybackServiceUtil", "移除LiveListeners--->" + tag);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void reset() {
        if (ensureBound()) {
            try {
                // reset ends the live session on the service side through stopLive.
                mPlaybackService.stopLive();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
