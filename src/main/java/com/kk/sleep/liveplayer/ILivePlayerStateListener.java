/*
 * Declares the callbacks a player listener receives: lifecycle steps, progress and error codes as
 * what and extra pairs, the list of speaking users, and mute changes per user id.
 */
package com.kk.sleep.liveplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.kk.sleep.liveroom.model.UserSpeakingInfo;

import java.util.List;

/**
 * Player and voice-channel events that LiveCallbackRegistry hands to each registered listener.
 */
public interface ILivePlayerStateListener extends IInterface {

    void onPrepared() throws RemoteException;

    void onStarted() throws RemoteException;

    void onPaused() throws RemoteException;

    void onCompleted() throws RemoteException;

    void onProgressChanged(int what, int extra) throws RemoteException;

    void onError(int what, int extra) throws RemoteException;

    void onSpeakersUpdated(List<UserSpeakingInfo> userSpeakingInfos) throws RemoteException;

    void onMuteChanged(int userId, boolean mute) throws RemoteException;

    abstract class LivePlayerStateListenerStub extends Binder implements ILivePlayerStateListener {
        /**
         * asBinder returns the object itself; unlike IInternalPlaybackService.Stub, this stub
         * attaches no descriptor, so queryLocalInterface cannot find it.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
