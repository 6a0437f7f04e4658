/*
 * Parcelable id and name pair for a room's tags; its creator rebuilds each entry when RoomInfo
 * reads its tag list.
 */
package com.kk.sleep.model.chatroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.kk.sleep.http.framework.HttpRequestHelper;

public class Tags implements Parcelable {
    public int id;
    public String name;

    /**
     * Static accessor for CREATOR, passed to readTypedList in RoomInfo.
     */
    public static Creator<Tags> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // id then name; createFromParcel reads them in this same order.
        parcel.writeInt(id);
        parcel.writeString(name);

    }

    public static final Creator<Tags> CREATOR = new Creator<Tags>() {
        @Override
        public Tags createFromParcel(Parcel parcel) {
            Tags tags = new Tags();
            tags.id = parcel.readInt();
            tags.name = parcel.readString();
            return tags;
        }

        @Override
        public Tags[] newArray(int size) {
            return new Tags[size];
        }
    };

    public String toString() {
        return HttpRequestHelper.toJson(this);
    }
}
