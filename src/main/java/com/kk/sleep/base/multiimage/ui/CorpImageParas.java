/*
 * A Parcelable holder of crop settings, so they can be put into an Intent or Bundle. Aspect and
 * output sizes come from the constructor or setters. The four flags keep their defaults unless a
 * parcel carries other values.
 */
package com.kk.sleep.base.multiimage.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Crop spec handed to the photo picker and the crop screen: aspect ratio, output size in px, and
 * the folder the cropped picture is saved in.
 */
public class CorpImageParas implements Parcelable {

    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;
    /**
     * Defaults: scale, no face detection and scale-up are on, and wallpaper is off; no setter
     * changes these flags.
     */
    private boolean scale = true;
    private boolean setWallpaper = false;
    private boolean noFaceDetection = true;
    private boolean scaleUpIfNeeded = true;
    private String savePath;

    /**
     * savePath starts as null, and the flags take their field defaults.
     */
    public CorpImageParas(int aspectX, int aspectY, int outputX, int outputY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected CorpImageParas(Parcel in) {
        aspectX = in.readInt();
        aspectY = in.readInt();
        outputX = in.readInt();
        outputY = in.readInt();
        // Booleans travel as ints, 1 for true and 0 for false, and any non-zero int reads back as
        // true.
        scale = in.readInt() != 0;
        setWallpaper = in.readInt() != 0;
        noFaceDetection = in.readInt() != 0;
        scaleUpIfNeeded = in.readInt() != 0;
        // savePath may be null, and writeString and readString carry null through.
        savePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(aspectX);
        dest.writeInt(aspectY);
        dest.writeInt(outputX);
        dest.writeInt(outputY);
        dest.writeInt(scale ? 1 : 0);
        dest.writeInt(setWallpaper ? 1 : 0);
        dest.writeInt(noFaceDetection ? 1 : 0);
        dest.writeInt(scaleUpIfNeeded ? 1 : 0);
        dest.writeString(savePath);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild instances and arrays from a parcel.
     */
    public static final Creator<CorpImageParas> CREATOR = new Creator<CorpImageParas>() {
        @Override
        public CorpImageParas createFromParcel(Parcel in) {
            return new CorpImageParas(in);
        }

        @Override
        public CorpImageParas[] newArray(int size) {
            return new CorpImageParas[size];
        }
    };

    public int getAspectX() {
        return aspectX;
    }

    public void setAspectX(int aspectX) {
        this.aspectX = aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public void setAspectY(int aspectY) {
        this.aspectY = aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public void setOutputX(int outputX) {
        this.outputX = outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public void setOutputY(int outputY) {
        this.outputY = outputY;
    }

    public boolean getScale() {
        return scale;
    }

    public boolean getSetWallpaper() {
        return setWallpaper;
    }

    public boolean getNoFaceDetection() {
        return noFaceDetection;
    }

    public boolean getScaleUpIfNeeded() {
        return scaleUpIfNeeded;
    }

    /**
     * The folder the cropped picture is written to.
     */
    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
