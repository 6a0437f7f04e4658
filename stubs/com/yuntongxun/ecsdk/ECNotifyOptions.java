// Stand-in for the Yuntongxun IM/VoIP SDK: how new IM messages are announced.
package com.yuntongxun.ecsdk;

/**
 * Each setter only stores its values in private fields that nothing reads, so no notification
 * changes.
 */
public class ECNotifyOptions {

    private boolean newMsgNotify;
    private int icon;
    private boolean silenceEnable;
    private int silenceStartHour;
    private int silenceStartMinute;
    private int silenceEndHour;
    private int silenceEndMinute;
    private boolean shake;
    private boolean sound;

    public void setNewMsgNotify(boolean newMsgNotify) {
        this.newMsgNotify = newMsgNotify;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setSilenceEnable(boolean silenceEnable) {
        this.silenceEnable = silenceEnable;
    }

    public void setSilenceTime(int startHour, int startMinute, int endHour, int endMinute) {
        silenceStartHour = startHour;
        silenceStartMinute = startMinute;
        silenceEndHour = endHour;
        silenceEndMinute = endMinute;
    }

    public void enableShake(boolean shake) {
        this.shake = shake;
    }

    public void enableSound(boolean sound) {
        this.sound = sound;
    }
}
