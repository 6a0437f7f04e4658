/*
 * Declares the playback, recording and live-session calls the manager makes on the service, each
 * able to throw RemoteException as binder methods do. The Stub registers itself under its
 * descriptor on construction, so asInterface on the service's own binder finds that same object
 * and returns it cast, with no proxy in between.
 */
package com.kk.sleep.liveplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.kk.sleep.model.chatroom.RoomInfo;

/**
 * Calls from InternalPlaybackManager to InternalPlaybackService. The service runs in the app's
 * process, so the binder is handed over as it is.
 */
public interface IInternalPlaybackService extends IInterface {

    void setPlaySource(String url, long position) throws RemoteException;

    void startPlayback() throws RemoteException;

    void pausePlay() throws RemoteException;

    void stopPlayback() throws RemoteException;

    void startRecording() throws RemoteException;

    void stopRecording() throws RemoteException;

    void registerCallback(String mEntryUuid, ILivePlayerStateListener li) throws RemoteException;

    void unregisterCallback(String mEntryUuid) throws RemoteException;

    void setRoomInfo(boolean recordMode, RoomInfo roomInfo) throws RemoteException;

    void setVolume(float volume) throws RemoteException;

    void waitForStop() throws RemoteException;

    void pauseRecord() throws RemoteException;

    void resumeRecord() throws RemoteException;

    void reserved() throws RemoteException;

    int getRecordEnergy() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isRecordPaused() throws RemoteException;

    void stopLive() throws RemoteException;

    boolean logMessage(String msg) throws RemoteException;

    boolean startLive(String roomId, boolean admin, int roomUsrId) throws RemoteException;

    boolean releaseLive() throws RemoteException;

    abstract class Stub extends Binder implements IInternalPlaybackService {
        private static final String DESCRIPTOR = "com.kk.sleep.liveplayer.IInternalPlaybackService";

        public Stub() {
            // attachInterface binds this object to DESCRIPTOR; without it queryLocalInterface
            // would return null for this binder.
            attachInterface(this, DESCRIPTOR);
        }

        public static IInternalPlaybackService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder with no interface attached under DESCRIPTOR yields null here, since no
            // remote proxy is built; a null binder also gives null.
            return (IInternalPlaybackService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
