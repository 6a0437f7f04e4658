/*
 * Holds an image URL and an MD5 string, plus two wrappers that pair an int code with either one
 * ImageUri or an image/thumbnail pair.
 */
package com.kk.sleep.model;

public class ImageUri {

    /**
     * The field names start with a capital letter. Their setters assign without "this." because
     * each parameter name differs from its field only in case.
     */
    private String Content_MD5;
    private String Image_url;

    public String getContent_MD5() {
        return Content_MD5;
    }

    public void setContent_MD5(String content_MD5) {
        Content_MD5 = content_MD5;
    }

    public String getImage_url() {
        return Image_url;
    }

    public void setImage_url(String image_url) {
        Image_url = image_url;
    }

    /**
     * Being private, this type can be named only inside ImageUri. Code elsewhere reaches its two
     * ImageUri values through ImageUriThumbModel.getImg and getThumb_img.
     */
    private static class ImageUriThumbData{
        private ImageUri img;
        private ImageUri thumb_img;

        public ImageUri getImg() {
            return img;
        }

        public void setImg(ImageUri img) {
            this.img = img;
        }

        public ImageUri getThumb_img() {
            return thumb_img;
        }

        public void setThumb_img(ImageUri thumb_img) {
            this.thumb_img = thumb_img;
        }
    }

    public static class ImageUriThumbModel{
        private int code;
        private ImageUriThumbData data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public ImageUriThumbData getData() {
            return data;
        }

        public void setData(ImageUriThumbData data) {
            this.data = data;
        }

        /**
         * This delegates to data, so it throws NullPointerException if data was never set.
         * getThumb_img below behaves the same way.
         */
        public ImageUri getImg(){
            return data.getImg();
        }

        public ImageUri getThumb_img(){
            return data.getThumb_img();
        }
    }

    /**
     * This is the single-image counterpart of ImageUriThumbModel. Its getData returns the ImageUri
     * itself, with no delegating accessors.
     */
    public static class ImageUriModel{
        private int code;
        private ImageUri data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public ImageUri getData() {
            return data;
        }

        public void setData(ImageUri data) {
            this.data = data;
        }
    }
}
