/*
 * Carries one anchor's profile and status fields, and can move between Android components as a
 * Parcelable or through Java serialization; writeToParcel and CREATOR must handle the fields in
 * the same order.
 */
package com.kk.sleep.model.chatroom;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Anchor implements Parcelable, Serializable {

    public String nickname;
    public long last_hbt;
    public String img_url;
    public String gender;
    public int account_id;
    public int user_id;
    public int is_group_owner;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nickname);
        dest.writeLong(this.last_hbt);
        dest.writeString(this.img_url);
        dest.writeString(this.gender);
        dest.writeInt(this.account_id);
        dest.writeInt(this.user_id);
        dest.writeInt(this.is_group_owner);
    }

    /**
     * Rebuilds an Anchor through the default constructor, then fills each field from the parcel in
     * the order they were written.
     */
    public static final Creator<Anchor> CREATOR = new Creator<Anchor>() {
        @Override
        public Anchor createFromParcel(Parcel source) {
            Anchor anchor = new Anchor();
            anchor.nickname = source.readString();
            anchor.last_hbt = source.readLong();
            anchor.img_url = source.readString();
            anchor.gender = source.readString();
            anchor.account_id = source.readInt();
            anchor.user_id = source.readInt();
            anchor.is_group_owner = source.readInt();
            return anchor;
        }

        @Override
        public Anchor[] newArray(int size) {
            return new Anchor[size];
        }
    };
}
