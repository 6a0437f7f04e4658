package com.lanbetec.accompaniment.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable with the same rule as AccompanimentInfo. The constructor reads in writeToParcel's
 * order, and changing one side alone misaligns every later field.
 */
public class LyricInfo implements Parcelable {
    public int krctype;
    public String accesskey;
    public int score;
    public int hitlayer;
    public int duration;
    public String uid;
    public String song;
    public String id;
    public int adjust;
    public String singer;

    public LyricInfo() {
    }

    /**
     * Order: krctype, accesskey, score, hitlayer, duration, uid, song, id, adjust, singer.
     */
    protected LyricInfo(Parcel in) {
        krctype = in.readInt();
        accesskey = in.readString();
        score = in.readInt();
        hitlayer = in.readInt();
        duration = in.readInt();
        uid = in.readString();
        song = in.readString();
        id = in.readString();
        adjust = in.readInt();
        singer = in.readString();
    }

    public static final Creator<LyricInfo> CREATOR = new Creator<LyricInfo>() {
        @Override
        public LyricInfo createFromParcel(Parcel in) {
            return new LyricInfo(in);
        }

        @Override
        public LyricInfo[] newArray(int size) {
            return new LyricInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(krctype);
        dest.writeString(accesskey);
        dest.writeInt(score);
        dest.writeInt(hitlayer);
        dest.writeInt(duration);
        dest.writeString(uid);
        dest.writeString(song);
        dest.writeString(id);
        dest.writeInt(adjust);
        dest.writeString(singer);
    }
}
