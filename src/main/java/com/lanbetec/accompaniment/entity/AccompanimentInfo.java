package com.lanbetec.accompaniment.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them. Adding, removing or moving a field on one side only makes every later field read
 * shifted data.
 */
public class AccompanimentInfo implements Parcelable {
    public String accHash;
    public String songName;
    public String suitHash;
    public int fileSize;
    public int playTime;
    public int songHot;
    public String bitRate;
    public int hasPitch;
    public int scid;
    public String hashKey;
    public int isTranKrc;
    public int songType;
    public int songKind;
    public String remark;
    public int sourceType;
    public String singerName;
    public String composeHash;
    public String fileName;
    public long singerId;
    public String albumURL;
    public int krcId;
    public String extName;
    public int krctype;
    public int id;

    /**
     * Leaves strings null and numbers zero. Parcel writes and reads null strings, so such an
     * instance still round-trips.
     */
    public AccompanimentInfo() {
    }

    protected AccompanimentInfo(Parcel in) {
        accHash = in.readString();
        songName = in.readString();
        suitHash = in.readString();
        fileSize = in.readInt();
        playTime = in.readInt();
        songHot = in.readInt();
        bitRate = in.readString();
        hasPitch = in.readInt();
        scid = in.readInt();
        hashKey = in.readString();
        isTranKrc = in.readInt();
        songType = in.readInt();
        songKind = in.readInt();
        remark = in.readString();
        sourceType = in.readInt();
        singerName = in.readString();
        composeHash = in.readString();
        fileName = in.readString();
        // singerId is the only long. readLong here must pair with writeLong below, or every
        // following field is misread.
        singerId = in.readLong();
        albumURL = in.readString();
        krcId = in.readInt();
        extName = in.readString();
        krctype = in.readInt();
        id = in.readInt();
    }

    public static final Creator<AccompanimentInfo> CREATOR = new Creator<AccompanimentInfo>() {
        @Override
        public AccompanimentInfo createFromParcel(Parcel in) {
            return new AccompanimentInfo(in);
        }

        @Override
        public AccompanimentInfo[] newArray(int size) {
            return new AccompanimentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accHash);
        dest.writeString(songName);
        dest.writeString(suitHash);
        dest.writeInt(fileSize);
        dest.writeInt(playTime);
        dest.writeInt(songHot);
        dest.writeString(bitRate);
        dest.writeInt(hasPitch);
        dest.writeInt(scid);
        dest.writeString(hashKey);
        dest.writeInt(isTranKrc);
        dest.writeInt(songType);
        dest.writeInt(songKind);
        dest.writeString(remark);
        dest.writeInt(sourceType);
        dest.writeString(singerName);
        dest.writeString(composeHash);
        dest.writeString(fileName);
        dest.writeLong(singerId);
        dest.writeString(albumURL);
        dest.writeInt(krcId);
        dest.writeString(extName);
        dest.writeInt(krctype);
        dest.writeInt(id);
    }

    /**
     * Lists every field, for logging.
     */
    @Override
    public String toString() {
        return "AccompanimentInfo{" +
                "accHash='" + accHash + '\'' +
                ", songName='" + songName + '\'' +
                ", suitHash='" + suitHash + '\'' +
                ", fileSize=" + fileSize +
                ", playTime=" + playTime +
                ", songHot=" + songHot +
                ", bitRate='" + bitRate + '\'' +
                ", hasPitch=" + hasPitch +
                ", scid=" + scid +
                ", hashKey='" + hashKey + '\'' +
                ", isTranKrc=" + isTranKrc +
                ", songType=" + songType +
                ", songKind=" + songKind +
                ", remark='" + remark + '\'' +
                ", sourceType=" + sourceType +
                ", singerName='" + singerName + '\'' +
                ", composeHash='" + composeHash + '\'' +
                ", fileName='" + fileName + '\'' +
                ", singerId=" + singerId +
                ", albumURL='" + albumURL + '\'' +
                ", krcId=" + krcId +
                ", extName='" + extName + '\'' +
                ", krctype=" + krctype +
                ", id=" + id +
                '}';
    }
}
