/*
 * Response holding the recommendation card an account set up: photo, voice, description and a
 * status. Profile implements AudioSource, so it can be passed wherever an AudioSource is expected.
 * Only audio_url and playState can change after the profile is filled.
 */
package com.kk.sleep.model;

import com.kk.component.audiorecord.AudioSource;

/**
 * The recommendation card an account set up: photo, voice and review state.
 */
public class TanTanRecommendationProfile {

    private int code;
    private Profile data;

    public Profile getData() {
        return data;
    }

    public static class Profile implements AudioSource {

        /**
         * photo_uri and photo_url are separate fields, each with its own getter. Neither is
         * derived from the other.
         */
        private String photo_uri;
        private String photo_url;
        private String audio_url;
        /**
         * audio_hash and audio_size are read-only, so setting a new audio_url leaves them
         * describing the earlier audio.
         */
        private String audio_hash;
        private int audio_size;
        private String description;
        private int status;
        /**
         * playState starts at 0 and changes only through setPlayState.
         */
        private int playState;

        public String getPhoto_uri() {
            return photo_uri;
        }

        public String getPhoto_url() {
            return photo_url;
        }

        /**
         * Named getAudioUrl rather than getAudio_url, unlike the other getters, while its setter
         * keeps the setAudio_url form.
         */
        public String getAudioUrl() {
            return audio_url;
        }

        public void setAudio_url(String audio_url) {
            this.audio_url = audio_url;
        }

        public String getAudio_hash() {
            return audio_hash;
        }

        public int getAudio_size() {
            return audio_size;
        }

        public String getDescription() {
            return description;
        }

        public int getStatus() {
            return status;
        }

        public int getPlayState() {
            return playState;
        }

        public void setPlayState(int playState) {
            this.playState = playState;
        }
    }
}
