/*
 * Describes one dynamic as a flat set of values: the poster's account, grade, gender, nickname and
 * avatar, the text, attached images, an audio clip, counters for comments and flowers, an optional
 * topic tag, and gold comments. ImageObj holds each attached picture as three sizes of uri, three
 * sizes of url, and the pixel dimensions. Every accessor reads or writes exactly one field. The
 * object therefore keeps no rules between fields; for example, comment_num is never checked
 * against any list length.
 */
package com.kk.sleep.model;

import java.io.Serializable;
import java.util.List;

/**
 * 动态信息
 *
 */
public class DynamicInfo implements Serializable {

    /**
     * account_id and dynamic_id are separate ints that both read 0 until set, so 0 cannot be told
     * apart from a missing value here.
     */
    private int account_id;

    /**
     * 发布者等级标识
     */
    private Grade grade;

    /**
     * 发布者性别标识
     */
    private String gender;

    /**
     * 创建时间
     */
    private int created_at;

    /**
     * 头像地址
     */
    private String logo_thumb_image_addr;

    /**
     * 动态内容
     */
    private String content;

    /**
     * 动态标识
     */
    private int dynamic_id;

    /**
     * 动态评论数
     */
    private int comment_num;

    /**
     * 昵称
     */
    private String nickname;

    /**
     * 动态图片信息
     */
    private List<ImageObj> image_addr_list;

    /**
     * 用户类型
     */
    private int user_type;

    /**
     * 音频大小
     */
    private int audio_size;

    /**
     * 音频地址
     */
    private String audio_url;

    /**
     * 金牌评论
     */
    private List<DynamicDetailInfo.CommentBean> gold_comments;

    /**
     * 该动态状态
     */
    private int status;

    /**
     * 播放状态
     */
    protected int playState;

    /**
     * 话题标签
     */
    private CommonTag tag_info;

    /**
     * 鲜花数
     */
    private int flower_num;

    /**
     * 自定义送花数
     */
    private int custom_send_flower_num;

    public int getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public Grade getGrade() {
        return grade;
    }

    public void setGrade(Grade grade) {
        this.grade = grade;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public String getLogo_thumb_image_addr() {
        return logo_thumb_image_addr;
    }

    public void setLogo_thumb_image_addr(String logo_thumb_image_addr) {
        this.logo_thumb_image_addr = logo_thumb_image_addr;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDynamic_id() {
        return dynamic_id;
    }

    public void setDynamic_id(int dynamic_id) {
        this.dynamic_id = dynamic_id;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The image list is stored and returned by reference. This class does nothing to turn a null
     * list into an empty one.
     */
    public List<ImageObj> getImage_addr_list() {
        return image_addr_list;
    }

    public void setImage_addr_list(List<ImageObj> image_addr_list) {
        this.image_addr_list = image_addr_list;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    /**
     * audio_size is a plain int with no unit applied here, and the value passes through unchanged.
     */
    public int getAudio_size() {
        return audio_size;
    }

    public void setAudio_size(int audio_size) {
        this.audio_size = audio_size;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    /**
     * Holds DynamicDetailInfo.CommentBean items, the same type the detail view uses. A bean taken
     * from here can therefore go into a detail's goldComment list without conversion.
     */
    public List<DynamicDetailInfo.CommentBean> getGold_comments() {
        return gold_comments;
    }

    public void setGold_comments(List<DynamicDetailInfo.CommentBean> gold_comments) {
        this.gold_comments = gold_comments;
    }

    /**
     * status is an int whose values are neither checked nor named in this class.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * playState is protected rather than private, so subclasses can change it without going
     * through this setter. It reads 0 until set.
     */
    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    /**
     * tag_info stays null until setTag_info is called, and the getter returns it as is.
     */
    public CommonTag getTag_info() {
        return tag_info;
    }

    public void setTag_info(CommonTag tag_info) {
        this.tag_info = tag_info;
    }

    /**
     * flower_num and custom_send_flower_num are independent counters. Nothing here adds one to the
     * other or keeps them in step.
     */
    public int getFlower_num() {
        return flower_num;
    }

    public void setFlower_num(int flower_num) {
        this.flower_num = flower_num;
    }

    public int getCustom_send_flower_num() {
        return custom_send_flower_num;
    }

    public void setCustom_send_flower_num(int custom_send_flower_num) {
        this.custom_send_flower_num = custom_send_flower_num;
    }

    /**
     * Each size exists twice, once as a uri_ field and once as a url_ field. Setting one never
     * fills the other, so code reading one set gets null when only the other set was filled.
     */
    public static class ImageObj implements Serializable {

        /**
         * 小图地址
         */
        private String uri_low;
        /**
         * 大图地址
         */
        private String uri;
        /**
         * 中图地址
         */
        private String uri_medium;
        /**
         * 图片高度
         */
        private int img_height;
        /**
         * 图片宽度
         */
        private int img_width;


        /**
         * 小图链接
         */
        private String url_low;
        /**
         * 中图链接
         */
        private String url_medium;
        /**
         * 大图链接
         */
        private String url;

        public String getUri_low() {
            return uri_low;
        }

        public void setUri_low(String uri_low) {
            this.uri_low = uri_low;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getUri_medium() {
            return uri_medium;
        }

        public void setUri_medium(String uri_medium) {
            this.uri_medium = uri_medium;
        }


        /**
         * Height and width are ints that read 0 when never set, so any ratio derived from them
         * must allow for a zero width.
         */
        public int getImg_height() {
            return img_height;
        }

        public int getImg_width() {
            return img_width;
        }

        public void setImg_height(int img_height) {
            this.img_height = img_height;
        }

        public void setImg_width(int img_width) {
            this.img_width = img_width;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl_low() {
            return url_low;
        }

        public void setUrl_low(String url_low) {
            this.url_low = url_low;
        }

        public String getUrl_medium() {
            return url_medium;
        }

        public void setUrl_medium(String url_medium) {
            this.url_medium = url_medium;
        }
    }
}
