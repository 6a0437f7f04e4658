/*
 * Holds an audio URL with its Content-MD5 string, and AudioModel wraps one Audio with an integer
 * code.
 */
package com.kk.sleep.model;

public class Audio {

    private String Content_MD5;

    private String Audio_url;

    public String getContent_MD5() {
        return Content_MD5;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the plain
     * assignment still writes the field.
     */
    public void setContent_MD5(String content_MD5) {
        Content_MD5 = content_MD5;
    }

    public String getAudio_url() {
        return Audio_url;
    }

    public void setAudio_url(String audio_url) {
        Audio_url = audio_url;
    }

    /**
     * data stays null until set, so callers read code first and check data before use.
     */
    public static class AudioModel {
        private int code;

        private Audio data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public Audio getData() {
            return data;
        }

        public void setData(Audio data) {
            this.data = data;
        }
    }

}
