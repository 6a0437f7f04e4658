/*
 * Holds an icon URL, an int type and a jump URL, and can be written to and rebuilt from an Android
 * Parcel.
 */
package com.kk.sleep.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveActivityModel implements Parcelable {

    public String icon_url;
    public int jump_type;
    public String jump_url;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel is read back in the order it was written, so this order of string, int, string must
     * match the reads in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.icon_url);
        dest.writeInt(this.jump_type);
        dest.writeString(this.jump_url);
    }

    public LiveActivityModel() {
    }

    /**
     * This reads the same three values in the order writeToParcel wrote them. Swapping two reads
     * would assign the wrong values or fail on the type mismatch.
     */
    protected LiveActivityModel(Parcel in) {
        this.icon_url = in.readString();
        this.jump_type = in.readInt();
        this.jump_url = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances. newArray only allocates a null-filled array
     * of the given size.
     */
    public static final Parcelable.Creator<LiveActivityModel> CREATOR = new Parcelable.Creator<LiveActivityModel>() {
        @Override
        public LiveActivityModel createFromParcel(Parcel source) {
            return new LiveActivityModel(source);
        }

        @Override
        public LiveActivityModel[] newArray(int size) {
            return new LiveActivityModel[size];
        }
    };
}
