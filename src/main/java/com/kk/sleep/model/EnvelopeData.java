/*
 * Carries a numeric status code together with a single envelope record. The nested EnvelopeItem is
 * the only part that can be flattened into an Android Parcel and rebuilt from one. Its parcel
 * constructor and writeToParcel walk the same fourteen fields in the same order: six strings,
 * seven ints and one float. The two must be changed together, because a Parcel holds no field
 * names. If one side gains, loses or reorders a value, every value after that point is read into
 * the wrong field.
 */
package com.kk.sleep.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outer holder does not implement Parcelable, so only the EnvelopeItem returned by getData can
 * be put into a Parcel, not this object as a whole.
 */
public class EnvelopeData {
    /**
     * A plain int with no checks; it reads 0 until setCode is called.
     */
    private int code;
    private EnvelopeItem data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public EnvelopeItem getData() {
        return data;
    }

    public void setData(EnvelopeItem data) {
        this.data = data;
    }

    /**
     * A mutable envelope record that implements Parcelable. Every field is set either from a
     * Parcel or through a setter, and nothing here checks that the values are consistent with one
     * another.
     */
    public static class EnvelopeItem implements Parcelable {
        private String envelope_id;
        private int created_at;
        private int from_account_id;
        private String from_nickname;
        private String from_logo_thumb_image_addr;
        private int to_account_id;
        private String to_nickname;
        private String to_logo_thumb_image_addr;

        /**
         * Stored as a float and moved with writeFloat/readFloat. Changing its type means changing
         * both parcel methods, or the bytes after it shift.
         */
        private float time_capsule;
        private int is_take;
        private int take_at;
        private int is_back;
        private int back_at;
        private String message;

        public String getEnvelope_id() {
            return envelope_id;
        }

        public void setEnvelope_id(String envelope_id) {
            this.envelope_id = envelope_id;
        }

        public int getCreated_at() {
            return created_at;
        }

        public void setCreated_at(int created_at) {
            this.created_at = created_at;
        }

        public int getFrom_account_id() {
            return from_account_id;
        }

        public void setFrom_account_id(int from_account_id) {
            this.from_account_id = from_account_id;
        }

        public String getFrom_nickname() {
            return from_nickname;
        }

        public void setFrom_nickname(String from_nickname) {
            this.from_nickname = from_nickname;
        }

        public String getFrom_logo_thumb_image_addr() {
            return from_logo_thumb_image_addr;
        }

        public void setFrom_logo_thumb_image_addr(String from_logo_thumb_image_addr) {
            this.from_logo_thumb_image_addr = from_logo_thumb_image_addr;
        }

        public int getTo_account_id() {
            return to_account_id;
        }

        public void setTo_account_id(int to_account_id) {
            this.to_account_id = to_account_id;
        }

        public String getTo_nickname() {
            return to_nickname;
        }

        public void setTo_nickname(String to_nickname) {
            this.to_nickname = to_nickname;
        }

        public String getTo_logo_thumb_image_addr() {
            return to_logo_thumb_image_addr;
        }

        public void setTo_logo_thumb_image_addr(String to_logo_thumb_image_addr) {
            this.to_logo_thumb_image_addr = to_logo_thumb_image_addr;
        }

        public float getTime_capsule() {
            return time_capsule;
        }

        public void setTime_capsule(float time_capsule) {
            this.time_capsule = time_capsule;
        }

        public int getIs_take() {
            return is_take;
        }

        public void setIs_take(int is_take) {
            this.is_take = is_take;
        }

        public int getTake_at() {
            return take_at;
        }

        public void setTake_at(int take_at) {
            this.take_at = take_at;
        }

        public int getIs_back() {
            return is_back;
        }

        public void setIs_back(int is_back) {
            this.is_back = is_back;
        }

        public int getBack_at() {
            return back_at;
        }

        public void setBack_at(int back_at) {
            this.back_at = back_at;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }


        /**
         * Returning 0 declares that the flattened form holds no file descriptors, which is true
         * here because only strings and numbers are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Declaring this constructor removes Java's implicit no-argument constructor, so plain
         * Java code can only build an EnvelopeItem from a Parcel. The reads must match
         * writeToParcel one for one: string, int, int, string, string, int, string, string, float,
         * int, int, int, int, string.
         */
        public EnvelopeItem(Parcel in) {
            // A null string written with writeString comes back as null from readString, so any of
            // the six string fields may be null after unparcelling.
            envelope_id = in.readString();
            created_at = in.readInt();
            from_account_id = in.readInt();
            from_nickname = in.readString();
            from_logo_thumb_image_addr = in.readString();
            to_account_id = in.readInt();
            to_nickname = in.readString();
            to_logo_thumb_image_addr = in.readString();
            time_capsule = in.readFloat();
            is_take = in.readInt();
            take_at = in.readInt();
            is_back = in.readInt();
            back_at = in.readInt();
            message = in.readString();
        }

        /**
         * The Android framework looks up this public static final field by the exact name CREATOR
         * to rebuild instances, for example when an EnvelopeItem is read back out of an Intent
         * extra.
         */
        public static final Parcelable.Creator<EnvelopeItem> CREATOR = new Parcelable.Creator<EnvelopeItem>() {
            @Override
            public EnvelopeItem[] newArray(int size) {
                // The returned array has the requested length and is filled with nulls; the
                // framework fills in the elements afterwards.
                return new EnvelopeItem[size];
            }

            @Override
            public EnvelopeItem createFromParcel(Parcel in) {
                return new EnvelopeItem(in);
            }
        };

        /**
         * The flags argument is ignored, so every field is written the same way whatever the flags
         * say. The write order here defines the layout that the Parcel constructor reads back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(envelope_id);
            dest.writeInt(created_at);
            dest.writeInt(from_account_id);
            dest.writeString(from_nickname);
            dest.writeString(from_logo_thumb_image_addr);
            dest.writeInt(to_account_id);
            dest.writeString(to_nickname);
            dest.writeString(to_logo_thumb_image_addr);
            dest.writeFloat(time_capsule);
            dest.writeInt(is_take);
            dest.writeInt(take_at);
            dest.writeInt(is_back);
            dest.writeInt(back_at);
            dest.writeString(message);
        }
    }
}
