/*
 * Wraps a list of recommended users with an int code. Each Recommendation carries profile fields
 * and an audio URL, acts as an AudioSource via getAudioUrl and setPlayState, and can travel
 * through an Android Parcel. equals and hashCode cover the ten profile fields but not playState,
 * so a change in play state never changes equality or hash. The Parcel write and read steps handle
 * the same ten fields in the same order, and playState is not sent.
 */
package com.kk.sleep.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.kk.component.audiorecord.AudioSource;

import java.util.List;

public class TanTanRecommendation {

    /**
     * An int that defaults to 0 if unset; no value is checked by this class.
     */
    private int code;
    /**
     * Stays null until setData is called; getData returns the stored list itself.
     */
    private List<Recommendation> data;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Recommendation> getData() {
        return data;
    }

    public void setData(List<Recommendation> data) {
        this.data = data;
    }

    /**
     * Static nested class, so the Parcel code can build it through CREATOR without an outer
     * TanTanRecommendation.
     */
    public static class Recommendation implements Parcelable,AudioSource {

        private int fans_count;
        private String audio_url;
        private int is_live;
        private int room_id;
        private int account_id;
        private int age;
        private String gender;
        private String nickname;
        private String zodiac;
        private String photo_url;

        /**
         * Set only through the AudioSource setter; it is kept out of equals, hashCode and the
         * Parcel, so a copy built from a Parcel starts at 0.
         */
        private int playState;

        public int getFans_count() {
            return fans_count;
        }

        public void setFans_count(int fans_count) {
            this.fans_count = fans_count;
        }

        public String getAudio_url() {
            return audio_url;
        }

        public void setAudio_url(String audio_url) {
            this.audio_url = audio_url;
        }

        public int getIs_live() {
            return is_live;
        }

        public void setIs_live(int is_live) {
            this.is_live = is_live;
        }

        public int getRoom_id() {
            return room_id;
        }

        public void setRoom_id(int room_id) {
            this.room_id = room_id;
        }

        public int getAccount_id() {
            return account_id;
        }

        public void setAccount_id(int account_id) {
            this.account_id = account_id;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getGender() {
            return gender;
        }

        /**
         * Unlike the other setters it returns this, so calls can be chained, as in new
         * Recommendation().setGender(g).
         */
        public Recommendation setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getZodiac() {
            return zodiac;
        }

        public void setZodiac(String zodiac) {
            this.zodiac = zodiac;
        }

        public String getPhoto_url() {
            return photo_url;
        }

        public void setPhoto_url(String photo_url) {
            this.photo_url = photo_url;
        }

        /**
         * Returns the same field as getAudio_url, so a URL set through setAudio_url is what the
         * audio side reads.
         */
        @Override
        public String getAudioUrl() {
            return audio_url;
        }

        @Override
        public void setPlayState(int state) {
            playState = state;
        }

        public int getPlayState() {
            return playState;
        }

        /**
         * Compares the ten profile fields, using the null-safe pattern for each String so two null
         * values match; uses getClass, so a subclass instance is never equal to a plain
         * Recommendation.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Recommendation that = (Recommendation) o;
            return fans_count == that.fans_count && is_live == that.is_live && room_id == that.room_id && account_id == that.account_id && age == that.age && (audio_url != null ? audio_url.equals(that.audio_url) : that.audio_url == null) && (gender != null ? gender.equals(that.gender) : that.gender == null) && (nickname != null ? nickname.equals(that.nickname) : that.nickname == null) && (zodiac != null ? zodiac.equals(that.zodiac) : that.zodiac == null) && (photo_url != null ? photo_url.equals(that.photo_url) : that.photo_url == null);
        }

        /**
         * Builds the hash from the same ten fields as equals, so equal objects hash alike.
         * Example: with only age = 5 and all else 0 or null, result is 5, then 155, 4805, 148955
         * and finally 4617605 over the four String steps.
         */
        @Override
        public int hashCode() {
            int result = fans_count;
            result = 31 * result + (audio_url != null ? audio_url.hashCode() : 0);
            result = 31 * result + is_live;
            result = 31 * result + room_id;
            result = 31 * result + account_id;
            result = 31 * result + age;
            result = 31 * result + (gender != null ? gender.hashCode() : 0);
            result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
            result = 31 * result + (zodiac != null ? zodiac.hashCode() : 0);
            result = 31 * result + (photo_url != null ? photo_url.hashCode() : 0);
            return result;
        }

        /**
         * Returns 0 because nothing written holds a file descriptor or other special object.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order fixes the read order in Recommendation(Parcel); adding, removing or
         * reordering a field here without the same change there shifts every later value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.fans_count);
            dest.writeString(this.audio_url);
            dest.writeInt(this.is_live);
            dest.writeInt(this.room_id);
            dest.writeInt(this.account_id);
            dest.writeInt(this.age);
            dest.writeString(this.gender);
            dest.writeString(this.nickname);
            dest.writeString(this.zodiac);
            dest.writeString(this.photo_url);
        }

        /**
         * Needed because declaring the Parcel constructor removes Java's implicit no-arg one.
         */
        public Recommendation() {
        }

        /**
         * Reads the ten fields in exactly the order writeToParcel wrote them; playState is not
         * read and keeps its default 0.
         */
        protected Recommendation(Parcel in) {
            this.fans_count = in.readInt();
            this.audio_url = in.readString();
            this.is_live = in.readInt();
            this.room_id = in.readInt();
            this.account_id = in.readInt();
            this.age = in.readInt();
            this.gender = in.readString();
            this.nickname = in.readString();
            this.zodiac = in.readString();
            this.photo_url = in.readString();
        }

        /**
         * Android looks up this public static CREATOR field to rebuild Recommendation objects and
         * arrays from a Parcel.
         */
        public static final Creator<Recommendation> CREATOR = new Creator<Recommendation>() {
            @Override
            public Recommendation createFromParcel(Parcel source) {
                return new Recommendation(source);
            }

            @Override
            public Recommendation[] newArray(int size) {
                return new Recommendation[size];
            }
        };
    }
}
