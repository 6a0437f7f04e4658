/*
 * Holds one entry of a dynamic list, built through its all-fields constructor: text, counters, a
 * praise flag, a time value and a list of ImageAddr pairs. ImageAddr and DynamicUpLoadImageHash
 * each pair a full-image value with a thumbnail value, and DynamicListModel wraps a code with a
 * list of these entries. PraiseListData and CommentListData follow the same code-plus-list shape
 * for praise users and comments. Both are inner classes, so each instance belongs to an enclosing
 * object. Apart from the constructors and toString methods, every member only stores or returns a
 * value.
 */
package com.kk.sleep.model;

import java.util.List;

/**
 * 动态列表item
 *
 */
public class DynamicItem {
    /**
     * All fields are set by the constructor. Because a constructor with arguments is declared,
     * Java supplies no no-arg constructor for this class.
     */
    private int dynamic_id;
    private String content;
    private int praise_num;
    private int comment_num;
    private List<ImageAddr> image_addr_list;
    /**
     * is_praise is an int flag, not a boolean, and is returned exactly as passed in.
     */
    private int is_praise;
    private int created_at;

    public int getDynamic_id() {
        return dynamic_id;
    }

    public void setDynamic_id(int dynamic_id) {
        this.dynamic_id = dynamic_id;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public List<ImageAddr> getImage_addr_list() {
        return image_addr_list;
    }

    public void setImage_addr_list(List<ImageAddr> image_addr_list) {
        this.image_addr_list = image_addr_list;
    }


    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    /**
     * Copies each argument into its field. The list argument is stored by reference, so later
     * changes to the caller's list show here. No argument is checked, so null content or a null
     * list is kept as given.
     */
    public DynamicItem(int dynamic_id, String content, int praise_num,
                       int comment_num, List<ImageAddr> image_add_list, int is_praise, int created_at) {
        // The explicit super() does the same as the implicit call to Object's constructor and adds
        // no behavior.
        super();
        this.dynamic_id = dynamic_id;
        this.content = content;
        this.praise_num = praise_num;
        this.comment_num = comment_num;
        this.image_addr_list = image_add_list;
        this.is_praise = is_praise;
        this.created_at = created_at;
    }

    /**
     * Builds the text by concatenation, so null fields print as the word null. The list is printed
     * under the label image_add_list using the list's own toString, which nests each ImageAddr's
     * format inside brackets. Example: dynamic_id 5, content hi and an empty ArrayList give
     * DynamicItem [dynamic_id=5, content=hi, ..., image_add_list=[], ...].
     */
    @Override
    public String toString() {
        return "DynamicItem [dynamic_id=" + dynamic_id + ", content="
                + content + ", praise_num=" + praise_num + ", comment_num="
                + comment_num + ", image_add_list=" + image_addr_list
                + ", is_praise=" + is_praise + ", created_at=" + created_at
                + "]";
    }

    /**
     * Pairs a thumbnail path with a full image path. The only constructor takes both with the
     * thumbnail first, so swapping the arguments silently swaps the two paths.
     */
    public static class ImageAddr {
        /**
         * 缩略图路径
         */
        private String image_thumb_addr;

        /**
         * 原图路径
         */
        private String image_addr;

        public String getImage_thumb_addr() {
            return image_thumb_addr;
        }

        public void setImage_thumb_addr(String image_thumb_addr) {
            this.image_thumb_addr = image_thumb_addr;
        }

        public String getImage_addr() {
            return image_addr;
        }

        public void setImage_addr(String image_addr) {
            this.image_addr = image_addr;
        }

        public ImageAddr(String image_thumb_addr, String image_addr) {
            super();
            this.image_thumb_addr = image_thumb_addr;
            this.image_addr = image_addr;
        }

        /**
         * Prints both paths: with thumbnail a and full image b it gives ImageAddr
         * [image_thumb_addr=a, image_addr=b].
         */
        @Override
        public String toString() {
            return "ImageAddr [image_thumb_addr=" + image_thumb_addr
                    + ", image_addr=" + image_addr + "]";
        }
    }

    /**
     * Pairs two hash strings. The constructor takes the full image hash first and the thumbnail
     * hash second, which is the reverse of ImageAddr's argument order.
     */
    public static class DynamicUpLoadImageHash {
        /**
         * 原图地址hash
         */
        private String image_hash;
        /**
         * 缩略图地址hash
         */
        private String image_thumb_hash;

        public String getImage_hash() {
            return image_hash;
        }

        public void setImage_hash(String image_hash) {
            this.image_hash = image_hash;
        }

        public String getImage_thumb_hash() {
            return image_thumb_hash;
        }

        public void setImage_thumb_hash(String image_thumb_hash) {
            this.image_thumb_hash = image_thumb_hash;
        }

        public DynamicUpLoadImageHash(String image_hash, String image_thumb_hash) {
            super();
            this.image_hash = image_hash;
            this.image_thumb_hash = image_thumb_hash;
        }

        /**
         * Formats both hashes the same way ImageAddr does, with null printed as the word null.
         */
        @Override
        public String toString() {
            return "DynamicUpLoadImageHash [image_hash=" + image_hash
                    + ", image_thumb_hash=" + image_thumb_hash + "]";
        }
    }

    /**
     * Not the same type as DynamicList.DynamicListModel. This one holds DynamicItem entries under
     * data, while that one holds DynamicInfo lists and account data, so imports decide which is
     * meant.
     */
    public static class DynamicListModel {
        private int code;
        private List<DynamicItem> data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public List<DynamicItem> getData() {
            return data;
        }

        public void setData(List<DynamicItem> data) {
            this.data = data;
        }
    }

    /**
     * Declared without static, so an instance can only be created from a DynamicItem, as item.new
     * PraiseListData(). Each instance keeps a hidden reference to that item.
     */
    public class PraiseListData {
        private int code;
        private List<PraiseUserItem> data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public List<PraiseUserItem> getData() {
            return data;
        }

        public void setData(List<PraiseUserItem> data) {
            this.data = data;
        }

        /**
         * Also an inner class, so creating one needs a PraiseListData instance. Each entry carries
         * its own dynamic_id alongside the account id, name and logo values, all 0 or null until
         * set.
         */
        public class PraiseUserItem {

            private int dynamic_id;
            private int account_id;
            private String nikename;
            private String logo_image_addr;

            public int getDynamic_id() {
                return dynamic_id;
            }

            public void setDynamic_id(int dynamic_id) {
                this.dynamic_id = dynamic_id;
            }

            public String getLogo_image_addr() {
                return logo_image_addr;
            }

            public void setLogo_image_addr(String logo_image_addr) {
                this.logo_image_addr = logo_image_addr;
            }

            public String getNikename() {
                return nikename;
            }

            public void setNikename(String nikename) {
                this.nikename = nikename;
            }

            public int getAccount_id() {
                return account_id;
            }

            public void setAccount_id(int account_id) {
                this.account_id = account_id;
            }
        }
    }

    /**
     * The same inner-class rule applies as for PraiseListData: an instance needs an enclosing
     * DynamicItem, and its CommentItem entries in turn need a CommentListData instance.
     */
    public class CommentListData {
        private int code;
        private List<CommentItem> data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public List<CommentItem> getData() {
            return data;
        }

        public void setData(List<CommentItem> data) {
            this.data = data;
        }

        public class CommentItem {

            /**
             * comment_id is a String here, unlike the int key in DynamicDetailInfo.CommentBean, so
             * moving ids between the two types needs parsing or formatting.
             */
            private String comment_id;
            private int from_account_id;
            private int to_account_id;
            private String from_nickname;
            private String to_nickname;
            private String from_logo_image_addr;
            private String to_logo_image_addr;
            private String content;
            /**
             * praise_num and is_praise are plain ints returned unchanged. Nothing here updates the
             * count when the flag changes.
             */
            private int praise_num;
            private int is_praise;


            private String from_gender;

            public String getComment_id() {
                return comment_id;
            }

            public void setComment_id(String comment_id) {
                this.comment_id = comment_id;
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

            public String getFrom_logo_image_addr() {
                return from_logo_image_addr;
            }

            public void setFrom_logo_image_addr(String from_logo_image_addr) {
                this.from_logo_image_addr = from_logo_image_addr;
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

            public String getTo_logo_image_addr() {
                return to_logo_image_addr;
            }

            public void setTo_logo_image_addr(String to_logo_image_addr) {
                this.to_logo_image_addr = to_logo_image_addr;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getPraise_num() {
                return praise_num;
            }

            public void setPraise_num(int praise_num) {
                this.praise_num = praise_num;
            }

            public int getIs_praise() {
                return is_praise;
            }

            public void setIs_praise(int is_praise) {
                this.is_praise = is_praise;
            }

            public String getFrom_gender() {
                return from_gender;
            }

            public void setFrom_gender(String from_gender) {
                this.from_gender = from_gender;
            }
        }
    }
}
