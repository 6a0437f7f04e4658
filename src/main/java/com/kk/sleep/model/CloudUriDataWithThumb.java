/*
 * Pairs an integer code with a model that holds an image's width and height plus three url and
 * three uri strings, at full, medium and low levels.
 */
package com.kk.sleep.model;

/**
 * 云服务上传返回的数据实体
 *
 */
public class CloudUriDataWithThumb{

    private int code;

    private CloudUriDataWithThumbModel data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public CloudUriDataWithThumbModel getData() {
        return data;
    }

    public void setData(CloudUriDataWithThumbModel data) {
        this.data = data;
    }

    /**
     * All eight fields are stored as given, with no check that width and height match the image or
     * that each url agrees with its uri; the ints default to 0 and the strings to null.
     */
    public static class CloudUriDataWithThumbModel {
        private int img_width;
        private int img_height;
        /**
         * url, url_medium and url_low form one set and uri, uri_medium and uri_low another; each
         * is set on its own, so one level can be filled while another stays null.
         */
        private String url;
        private String url_medium;
        private String url_low;
        private String uri_medium;
        private String uri;
        private String uri_low;

        public int getImg_width() {
            return img_width;
        }

        public void setImg_width(int img_width) {
            this.img_width = img_width;
        }

        public int getImg_height() {
            return img_height;
        }

        public void setImg_height(int img_height) {
            this.img_height = img_height;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl_medium() {
            return url_medium;
        }

        public void setUrl_medium(String url_medium) {
            this.url_medium = url_medium;
        }

        public String getUri_medium() {
            return uri_medium;
        }

        public void setUri_medium(String uri_medium) {
            this.uri_medium = uri_medium;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getUri_low() {
            return uri_low;
        }

        public void setUri_low(String uri_low) {
            this.uri_low = uri_low;
        }

        /**
         * The accessors for url_low come last, after the uri ones, even though the field sits with
         * the other url fields.
         */
        public String getUrl_low() {
            return url_low;
        }

        public void setUrl_low(String url_low) {
            this.url_low = url_low;
        }
    }


}
