/*
 * Carries one speaker's user id and voice volume and implements Parcelable so it can be placed in
 * a Parcel. writeToParcel and the Parcel constructor must handle the two ints in the same order,
 * user id then volume. If only one side is reordered, the values are silently swapped when read
 * back.
 */
package com.kk.sleep.liveroom.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * User speaking info.
 */

public class UserSpeakingInfo implements Parcelable {

    public int speakerUserId; // 用户id
    public int speakerVolume; // 用户说话强度

    public UserSpeakingInfo() {
    }

    public UserSpeakingInfo(int speakerUserId, int speakerVolume) {
        this.speakerUserId = speakerUserId;
        this.speakerVolume = speakerVolume;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel. It delegates to the protected
     * Parcel constructor and sizes arrays on request.
     */
    public static final Creator<UserSpeakingInfo> CREATOR = new Creator<UserSpeakingInfo>() {
        @Override
        public UserSpeakingInfo createFromParcel(Parcel source) {

            return new UserSpeakingInfo(source);
        }

        @Override
        public UserSpeakingInfo[] newArray(int size) {

            return new UserSpeakingInfo[size];
        }
    };

    @Override
    public int describeContents() {

        // 0 means the parcel contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(speakerUserId);
        dest.writeInt(speakerVolume);
    }

    protected UserSpeakingInfo(Parcel in) {
        this.speakerUserId = in.readInt();
        this.speakerVolume = in.readInt();
    }

    @Override
    public String toString() {
        return "UserSpeakingInfo{" +
                "speakerUserId=" + speakerUserId +
                ", speakerVolume=" + speakerVolume +
                '}';
    }
}
