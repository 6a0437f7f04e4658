/*
 * Runs the live-room audio engine inside a sticky Android service and exposes it to clients
 * through an AIDL stub. Most stub calls build the PlayController on demand, seeded with the last
 * RoomInfo, and forward the request to it. When OpenLiveAudioManager is already initialized, the
 * same calls also turn its channel audio on or off, or mute it. A phone-state listener pauses
 * audio when a call rings or goes off-hook and resumes it on idle, using the shared recordMode and
 * recordPaused flags. Unbinding or destroying the service tears everything down and kills the
 * process, and a delayed handler message stops an unbound service one minute after each start
 * command.
 */
package com.kk.sleep.liveplayer;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothHeadset;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.kk.sleep.utils.NetworkUtils;
import com.kk.sleep.liveplayer.openlive.OpenLiveAudioManager;
import com.kk.sleep.model.chatroom.RoomInfo;
import com.kk.sleep.utils.LogUtils;
import com.zaltatro.common.player.liveplayer.AudioPreCallback;
import com.zaltatro.common.player.liveplayer.PlayController;

public class InternalPlaybackService extends Service {

    private final String tag = InternalPlaybackService.class.getSimpleName();

    /**
     * Set in onCreate to whether NetworkUtils reports network type 1; being static, other classes
     * can read it without a service reference.
     */
    public static boolean           downloadEnabled = false;

    // 播放模式，是录制还是播放
    private boolean                 recordMode;


    private AudioManager            audioManager;
    private TelephonyManager        telephonyManager;

    private PlayController          playController;
    // 是否将要停止服务，或是停止了
    private boolean                 stopped;
    private int                     pendingCount    = 0;

    /**
     * Read by the delayed handler message: while true, an unbound service is not stopped when the
     * message fires.
     */
    private boolean                 keepAlive       = false;


    // 是否暂停录制（Record）
    private boolean                 recordPaused;

    // 控制直播的录制、播放以及音量等
    private IInternalPlaybackService.Stub binder          = new IInternalPlaybackService.Stub() {

        @Override
        public void setPlaySource(String url, long position) throws RemoteException {
            // The controller is built here on first use and seeded with the current roomInfo,
            // which stays null until setRoomInfo has been called.
            if (playController == null) {
                initPlayController();
            }

            if (playController != null) {
                playController.setPlaySource(url, position);
            }
        }

        @Override
        public void startPlayback() throws RemoteException {
            if (playController == null) {
                initPlayController();
            }

            if (playController != null) {
                playController.startRoomPlay();
            }


            // Channel audio is enabled only when the manager reports it is initialized; otherwise
            // only the controller starts playing.
            if(OpenLiveAudioManager.isInitialized()){
                OpenLiveAudioManager.getInstance(InternalPlaybackService.this).enableAudio(true);
            }
        }

        @Override
        public void pausePlay() throws RemoteException {
            if (playController != null) {
                playController.pausePlay();
            }
        }

        @Override
        public void stopPlayback() throws RemoteException {
            if (playController != null) {
                playController.stopPlay();
            }

            if(OpenLiveAudioManager.isInitialized()){
                OpenLiveAudioManager.getInstance(InternalPlaybackService.this).enableAudio(false);
            }
        }

        @Override
        public void startRecording() throws RemoteException {
            if (playController == null) {
                initPlayController();
            }

            if (playController != null) {
                playController.startRoomRecord(2);
            }
        }

        @Override
        public void stopRecording() throws RemoteException {
            if (playController != null) {
                playController.stopRecord();
            }
        }

        @Override
        public void registerCallback(String mEntryUuid, ILivePlayerStateListener li) throws RemoteException {
            // Listeners are keyed by entry UUID, so registering again with the same UUID replaces
            // the earlier listener.
            LiveCallbackRegistry.addListener(li, mEntryUuid);
        }

        @Override
        public void unregisterCallback(String mEntryUuid) throws RemoteException {
            LiveCallbackRegistry.removeListener(mEntryUuid);
        }

        @Override
        public void setRoomInfo(boolean recordMode, RoomInfo roomInfo) throws RemoteException {
            // Both fields are stored even when no controller exists yet, so a later
            // initPlayController picks up this room; an existing controller is updated right away.
            InternalPlaybackService.this.roomInfo = roomInfo;
            InternalPlaybackService.this.recordMode = recordMode;

            if (playController != null) {
                playController.SetRoomSource(InternalPlaybackService.this.roomInfo);
            }
        }

        @Override
        public void setVolume(float volume) throws RemoteException {
        }

        @Override
        public void waitForStop() throws RemoteException {
            // Blocks the calling binder thread for up to about three seconds while waitForStopped
            // polls.
            waitForStopped();
        }

        @Override
        public void pauseRecord() throws RemoteException {
            // The flag is set before the controller call, so startLive and the call-idle branch
            // see the pause even when no controller exists yet.
            recordPaused = true;

            if (playController != null) {
                playController.pauseRecord();
            }

            if(OpenLiveAudioManager.isInitialized()){
                OpenLiveAudioManager.getInstance(InternalPlaybackService.this).muteLocalAudio(true);
            }
        }

        @Override
        public void resumeRecord() throws RemoteException {
            recordPaused = false;

            if (playController != null) {
                playController.resumeRecord();
            }

            if(OpenLiveAudioManager.isInitialized()){
                OpenLiveAudioManager.getInstance(InternalPlaybackService.this).muteLocalAudio(false);
            }
        }

        @Override
        public void reserved() throws RemoteException {
        }

        @Override
        public int getRecordEnergy() throws RemoteException {
            if (playController == null) {
                initPlayController();
            }

            // Gives 0 when no controller could be obtained.
            return playController != null ? playController.getRecordEnergy() : 0;
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            if (playController == null) {
                initPlayController();
            }

            // Preparing, prepared and playing all count as playing. Any other status, or a missing
            // controller, gives false.
            if (playController != null) {
                int status = playController.getPlayStatus();
                return status == PlayController.KPLAYER_STATUS_PREPARING
                        || status == PlayController.KPLAYER_STATUS_PREPARED
                        || status == PlayController.KPLAYER_STATUS_PLAYING;
            }

            return false;
        }

        @Override
        public boolean isRecordPaused() throws RemoteException {
            return recordPaused;
        }

        @Override
        public void stopLive() throws RemoteException {
            if(OpenLiveAudioManager.isInitialized()){
                OpenLiveAudioManager.getInstance(InternalPlaybackService.this).scheduleSpeakerCheck();
            }
        }

        @Override
        public boolean logMessage(String msg) throws RemoteException {


            try{
                OpenLiveAudioManager.getInstance(InternalPlaybackService.this);
                Log.e("z", msg + "----------------------------------------------------------------------------------------------------");
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        public boolean startLive(String roomId, boolean admin, int roomUsrId) throws RemoteException {
            // The admin branch reads roomInfo.agora_rtmp_stream, so setRoomInfo must have been
            // called before an admin starts live. Other users join the channel and get a new or
            // reused AudioPreCallback with pre-processing enabled.
            if(admin){
                OpenLiveAudioManager.getInstance(InternalPlaybackService.this).sendMessage(roomId,roomInfo.agora_rtmp_stream,roomUsrId);
            }else {
                OpenLiveAudioManager.getInstance(InternalPlaybackService.this).joinChannel(roomId,roomUsrId);

                if(audioPreCallback == null){
                    audioPreCallback = new AudioPreCallback();
                }
                audioPreCallback.enableAudioPreProcessing(0);
                audioPreCallback.setRecordCheckParam(120, 50);
            }

            // 录制处于暂停状态时，重新应用暂停
            if(recordPaused){
               // This is the stub's own pauseRecord, so it also mutes local audio on the channel
               // that was just joined.
               pauseRecord();
            }

            // The result is false whichever branch runs.
            return false;
        }

        @Override
        public boolean releaseLive() throws RemoteException {
            if(OpenLiveAudioManager.isInitialized()){
                // Order: leave the channel, stop the controller's push and its pre-processing,
                // then drop the local AudioPreCallback so the next non-admin startLive builds a
                // new one.
                OpenLiveAudioManager.getInstance(InternalPlaybackService.this).leaveChannel(InternalPlaybackService.this,roomInfo);
            }


            if(playController !=null && playController.mPushService!=null){
                playController.stopPush();
                playController.mPushService.disableAudioPreProcessing();
            }

            if(audioPreCallback!=null){
                Log.e("z","break");
                audioPreCallback.disableAudioPreProcessing();
                audioPreCallback = null;
            }

            return false;
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.info("infox","InternalPlaybackService服务onBind");
        // Drops the stop message queued by onStartCommand so a newly bound service is not stopped
        // by it.
        handler.removeCallbacksAndMessages(null);
        isBound = true;
        return binder;
    }

    private void createIntentFilters() {
        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_HEADSET_PLUG);

        filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
    }

    private boolean stopAcknowledged    = false;
    private boolean isBound;
    private AudioPreCallback audioPreCallback;


    private PhoneStateListener      phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                // When the call ends, resume what pausePlayback paused. In record mode, resume
                // only if the recorder is not already running and the user has not paused it.
                case TelephonyManager.CALL_STATE_IDLE:
                    if (playController != null) {
                        if(recordMode){
                            // Resuming is skipped if the recorder is already running or the user
                            // paused it through pauseRecord.
                            if(!playController.isRecording() && !recordPaused){
                                playController.resumeRecord();
                            }
                        }else {
                            playController.startPlay();
                        }
                    }

                    if(OpenLiveAudioManager.isInitialized()){
                        OpenLiveAudioManager.getInstance(InternalPlaybackService.this).scheduleSpeakerCheck();
                        OpenLiveAudioManager.getInstance(InternalPlaybackService.this).enableAudio(true);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Ringing and off-hook both pause. In record mode only a running recorder is
                    // paused, and channel audio is disabled in either mode.
                    pausePlayback();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    pausePlayback();
                    break;
            }
        }

    };

    private int                    startId = -1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent==null){
            LogUtils.info("infox","InternalPlaybackService服务onStartCommand intent=null");
        }
        // Kept for stopSelf(startId), which stops the service only if this is still the most
        // recent start request.
        this.startId = startId;
        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        // Any earlier stop message is removed and a new one is queued for 60000 ms; when it fires,
        // the handler stops the service only if keepAlive is false and no client is bound.
        Message message = handler.obtainMessage();
        handler.sendMessageDelayed(message,60000);
        // START_STICKY lets the system recreate the service after it is killed, and a restart of
        // that kind delivers the null intent logged above.
        return Service.START_STICKY;
    }

    private RoomInfo roomInfo   = null;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.info("infox", "InternalPlaybackService服务onCreate");

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Call-state changes reach phoneStateListener from here on, which pauses and resumes audio
        // around calls.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        downloadEnabled = NetworkUtils.getNetworkType(this) == 1;




        createIntentFilters();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.warn("infox", "onLowMemory");
    }

    @Override
    public void onRebind(Intent intent) {
        LogUtils.info("infox", "InternalPlaybackService服务onRebind");
        handler.removeCallbacksAndMessages(null);
        isBound = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.info("infox", "InternalPlaybackService服务onUnbind");
        isBound = false;
        // Every unbind ends the service and its process. Returning true asks for onRebind rather
        // than onBind on later binds.
        stopBackProcess();
        return true;
    }


    /**
     * Marks the service stopped, cancels notifications, releases the controller and asks the
     * system to stop, then kills the current process. All state in this process is lost with it,
     * including the static listener map and downloadEnabled.
     */
    @SuppressLint("NewApi")
    public void stopBackProcess() {

        LogUtils.warn("infox", "stopBackProcess");

        stopped = true;
        tearDown();
        stopSelf(startId);
        int pId = android.os.Process.myPid();

        LogUtils.info(tag, "" + pId);
        android.os.Process.killProcess(pId);
    }

    private void initPlayController() {
        // Callers use this only while playController is null; the new controller gets roomInfo,
        // which may still be null.
        playController = new PlayController(InternalPlaybackService.this);
        playController.SetRoomSource(roomInfo);
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }
    private boolean restarting     = false;
    private final Handler handler  = new Handler() {
        public void handleMessage(Message msg) {
            if (!InternalPlaybackService.this.isKeepAlive()) {
                // isBound is set in onBind and onRebind and cleared in onUnbind.
                if(isBound == false){
                   stopSelf(startId);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy also runs stopBackProcess, so the process is killed even when the system, not
        // a client, stops the service.
        stopBackProcess();
        LogUtils.info("infox","InternalPlaybackService服务onDestroy");
    }

    private void tearDown() {
        cancelNotifications();
        releasePlayController();
        // Passing true also removes the foreground notification, if the service was in the
        // foreground.
        stopForeground(true);
    }

    private void cancelNotifications() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        manager.cancel(0);
        manager.cancelAll();
    }

    public void releasePlayController() {
        if (playController != null) {
            // The field is nulled after release so the next stub call builds a fresh controller.
            playController.release();
            playController = null;
        }
    }

    private void waitForStopped() {
        LogUtils.info("qwren", "stopAndWaitOver--->");
        // The flag is reset first so an earlier acknowledgement cannot end this wait at once; an
        // interrupt is only logged and the loop keeps polling.
        stopAcknowledged = false;

        // 自动超时机制（Maximum:10 * 300ms）
        int i = 0;
        while (!stopAcknowledged && i < 10) {
            i++;
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        LogUtils.info("qwren", "end stopAndWaitOver--->");
    }

    private void pausePlayback() {
        if (playController != null) {
            // In record mode only a running recorder is paused; playback mode always pauses the
            // player.
            if(recordMode){
                if(playController.isRecording()){
                    playController.pauseRecord();
                }
            }else {
                playController.pausePlay();
            }
        }

        if(OpenLiveAudioManager.isInitialized()){
            OpenLiveAudioManager.getInstance(InternalPlaybackService.this).enableAudio(false);
        }
    }
}
