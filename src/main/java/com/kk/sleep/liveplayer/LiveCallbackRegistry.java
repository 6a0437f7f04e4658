/*
 * Keeps one static, name-keyed map of ILivePlayerStateListener callbacks and sends player events,
 * speaker volumes and record energy to each of them. The service's binder adds and removes entries
 * by entry UUID. The three dispatch methods each lock the map, walk its keys and call the matching
 * listener method. A listener whose call throws a RemoteException is removed during the walk. The
 * ConcurrentModificationException that this removal can raise is caught, and it ends that round,
 * so the remaining listeners wait for the next dispatch.
 */
package com.kk.sleep.liveplayer;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.kk.sleep.liveroom.model.UserSpeakingInfo;
import com.kk.sleep.utils.LogUtils;

import io.agora.rtc.IRtcEngineEventHandler.AudioVolumeInfo;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 直播播放回调管理
 */
public class LiveCallbackRegistry {

    private static final String tag = LiveCallbackRegistry.class.getSimpleName();

    /**
     * Created by the first addListener and null until then, which every dispatch method treats as
     * having no listeners. Only the dispatch methods lock it; add and remove do not.
     */
    private static HashMap<String, ILivePlayerStateListener> listeners;

    public static void addListener(ILivePlayerStateListener listener, String name) {
        if (listeners == null) {
            listeners = new HashMap<String, ILivePlayerStateListener>();
        }

        // A put with an existing name replaces the earlier listener, so each name maps to at most
        // one callback.
        listeners.put(name, listener);
    }

    public static void removeListener(String name) {
        if (listeners != null) {
            // Removing an unknown name, or removing before any add, changes nothing.
            listeners.remove(name);
        }
    }

    /**
     * 用户音量回调（agora）
     *
     */
    public static void dispatchAudioVolume(AudioVolumeInfo[] audioVolumeInfos) {
        if (listeners != null) {
            synchronized (listeners) {
                Set<String> keySet = listeners.keySet();

                try {
                    Iterator iterator = keySet.iterator();
                    while (iterator.hasNext()) {
                        String name = (String) iterator.next();
                        ILivePlayerStateListener listener = listeners.get(name);
                        if (listener == null)
                            continue;

                        try {
                            // The list is rebuilt for each listener from the same array. Example:
                            // entries (uid 7, volume 30) and (uid 9, volume 0) become two
                            // UserSpeakingInfo items in that order.
                            List<UserSpeakingInfo> speakingInfos = new ArrayList<>(3);
                            for (AudioVolumeInfo volumeInfo :audioVolumeInfos) {
                                int uid = volumeInfo.uid;
                                int energy = volumeInfo.volume;
                                speakingInfos.add(new UserSpeakingInfo(uid, energy));
                            }
                            listener.onSpeakersUpdated(speakingInfos);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.error(tag, e.getMessage() + "");
                            // DeadObjectException extends RemoteException, so the first test
                            // already covers both. Other exceptions are only logged, and their
                            // listener stays registered.
                            if (e instanceof RemoteException || e instanceof DeadObjectException) {
                                // Removing here changes the map mid-iteration, so the next
                                // iterator.next() may throw the ConcurrentModificationException
                                // caught below, which ends this dispatch.
                                if (listener != null && listeners.containsKey(name)) {
                                    listeners.remove(name);
                                    LogUtils.warn(tag, "异常删除 " + name + "对应的Listener，原因是：" + e.getClass().getName());
                                }
                            }
                        }
                    }
                } catch (ConcurrentModificationException exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * 音量和录制能量通知
     *
     * @param energy
     */
    public static void dispatchStateChange(int energy, boolean recordState) {
        if (listeners != null) {
            synchronized (listeners) {
                Set<String> keySet = listeners.keySet();

                try {
                    Iterator iterator = keySet.iterator();
                    while (iterator.hasNext()) {
                        String name = (String) iterator.next();
                        ILivePlayerStateListener listener = listeners.get(name);
                        if (listener == null)
                            continue;

                        try {
                            // Energy and recordState reach every listener unchanged.
                            listener.onMuteChanged(energy, recordState);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.error(tag, e.getMessage() + "");
                            if (e instanceof RemoteException || e instanceof DeadObjectException) {
                                if (listener != null && listeners.containsKey(name)) {
                                    listeners.remove(name);
                                    LogUtils.warn(tag, "异常删除 " + name + "对应的Listener，原因是：" + e.getClass().getName());
                                }
                            }
                        }
                    }
                } catch (ConcurrentModificationException exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    public static void dispatchEvent(int event) {
        // Plain events carry no status values, so both are sent as 0.
        dispatchCommand(event, 0, 0);
    }

    public static void dispatchCommand(int command, int oldStatus, int currentStatus) {
        if (listeners != null) {
            synchronized (listeners) {
                Set<String> keySet = listeners.keySet();

                try {
                    Iterator iterator = keySet.iterator();
                    while (iterator.hasNext()) {
                        String name = (String) iterator.next();
                        ILivePlayerStateListener listener = listeners.get(name);
                        if (listener == null)
                            continue;

                        try {
                            // 按事件码分发到监听器对应的回调
                            switch (command) {
                                // Example: dispatchCommand(203, 5, 10) calls onProgressChanged(5,
                                // 10) on each listener. Codes outside 200 to 205 trigger no
                                // callback, though the map is still walked.
                                case 200:
                                    listener.onPrepared();
                                    break;
                                case 201:
                                    listener.onStarted();
                                    break;
                                case 202:
                                    listener.onCompleted();
                                    break;
                                case 203:
                                    listener.onProgressChanged(oldStatus, currentStatus);
                                    break;
                                case 204:
                                    listener.onError(oldStatus, currentStatus);
                                    break;
                                case 205:
                                    listener.onPaused();
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.error(tag, "" + e.getMessage());
                            if (e instanceof RemoteException || e instanceof DeadObjectException) {
                                if (listener != null && listeners.containsKey(name)) {
                                    listeners.remove(name);
                                    LogUtils.warn(tag, "异常删除 " + name + "对应的Listener，原因是：" + e.getClass().getName());
                                }
                            }
                        }
                    }
                } catch (ConcurrentModificationException exception) {
                    // Reached after a removal during the walk; listeners not yet reached miss this
                    // command.
                    exception.printStackTrace();
                }
            }
        }
    }
}
