/*
 * Holds a profile's photo list as parsed from a reply, with each photo made Parcelable. The parcel
 * constructor reads id, full address and thumbnail address in the same order writeToParcel writes
 * them.
 */
package com.kk.sleep.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The photos of a profile.
 */
public class AlbumList {

    private int code;
    private List<AlbumItem> data;

    public List<AlbumItem> getData() {
        return data;
    }

    public static class AlbumItem implements Parcelable {
        private int id;
        private String image_addr;
        private String image_thumb_addr;

        public AlbumItem() {
        }

        /**
         * Reading order must match writeToParcel: the int first, then the two strings; changing
         * one side without the other shifts every field.
         */
        protected AlbumItem(Parcel in) {
            id = in.readInt();
            image_addr = in.readString();
            image_thumb_addr = in.readString();
        }

        /**
         * Used by Android to rebuild items from a parcel, one by one or as arrays.
         */
        public static final Creator<AlbumItem> CREATOR = new Creator<AlbumItem>() {
            @Override
            public AlbumItem createFromParcel(Parcel in) {
                return new AlbumItem(in);
            }

            @Override
            public AlbumItem[] newArray(int size) {
                return new AlbumItem[size];
            }
        };

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(image_addr);
            dest.writeString(image_thumb_addr);
        }

        public String getImage_thumb_addr() {
            return image_thumb_addr;
        }

        public int getId() {
            return id;
        }

        public String getImage_addr() {
            return image_addr;
        }

        public void setImage_addr(String image_addr) {
            this.image_addr = image_addr;
        }
    }
}
