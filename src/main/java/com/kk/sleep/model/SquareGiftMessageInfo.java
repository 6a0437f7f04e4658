/*
 * Describes one received gift: who sent it (account_id, nickname, gender, avatar), how many
 * (count), and the message that carried it. The message goes down two levels, MessageInfoBean for
 * the sender, receiver, time and type, and BodyBean for the gift's id, name, images, quantity and
 * text. Each nested level is null until set, so readers must check each before use.
 */
package com.kk.sleep.model;

public class SquareGiftMessageInfo {

    /**
     * An int that defaults to 0 when never set; nothing here ties it to BodyBean.gift_num.
     */
    private int count;
    /**
     * A String here, while MessageInfoBean keeps from_account_id and to_account_id as int, so
     * matching this sender to those ids needs a conversion.
     */
    private String account_id;
    private String gender;
    private String logo_thumb_image_addr;
    private MessageInfoBean message_info;
    private String nickname;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLogo_thumb_image_addr() {
        return logo_thumb_image_addr;
    }

    public void setLogo_thumb_image_addr(String logo_thumb_image_addr) {
        this.logo_thumb_image_addr = logo_thumb_image_addr;
    }

    public MessageInfoBean getMessage_info() {
        return message_info;
    }

    public void setMessage_info(MessageInfoBean message_info) {
        this.message_info = message_info;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Static nested class, so it can be built and used without an outer SquareGiftMessageInfo.
     */
    public static class MessageInfoBean {

        private BodyBean body;
        private int from_account_id;
        /**
         * Stored as int, so no value above 2147483647 fits; no unit is set by this code.
         */
        private int created_at;
        private int to_account_id;
        private int type;
        /**
         * Kept as a String, unlike the int account ids beside it.
         */
        private String message_id;

        public BodyBean getBody() {
            return body;
        }

        public void setBody(BodyBean body) {
            this.body = body;
        }

        public int getFrom_account_id() {
            return from_account_id;
        }

        public void setFrom_account_id(int from_account_id) {
            this.from_account_id = from_account_id;
        }

        public int getCreated_at() {
            return created_at;
        }

        public void setCreated_at(int created_at) {
            this.created_at = created_at;
        }

        public int getTo_account_id() {
            return to_account_id;
        }

        public void setTo_account_id(int to_account_id) {
            this.to_account_id = to_account_id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMessage_id() {
            return message_id;
        }

        public void setMessage_id(String message_id) {
            this.message_id = message_id;
        }

        /**
         * Holds the gift details; it is nested inside MessageInfoBean, so a caller reaches it
         * through getMessage_info().getBody(), and both steps can return null.
         */
        public static class BodyBean {

            private String gift_gif_addr;
            private int gift_id;
            private String gift_icon_addr;
            /**
             * Plain int with no lower bound, so zero or negative values are kept as given.
             */
            private int gift_num;
            private int gift_type;
            private String gift_name;
            private String message;

            public String getGift_gif_addr() {
                return gift_gif_addr;
            }

            public void setGift_gif_addr(String gift_gif_addr) {
                this.gift_gif_addr = gift_gif_addr;
            }

            public int getGift_id() {
                return gift_id;
            }

            public void setGift_id(int gift_id) {
                this.gift_id = gift_id;
            }

            public String getGift_icon_addr() {
                return gift_icon_addr;
            }

            public void setGift_icon_addr(String gift_icon_addr) {
                this.gift_icon_addr = gift_icon_addr;
            }

            public int getGift_num() {
                return gift_num;
            }

            public void setGift_num(int gift_num) {
                this.gift_num = gift_num;
            }

            public int getGift_type() {
                return gift_type;
            }

            public void setGift_type(int gift_type) {
                this.gift_type = gift_type;
            }

            public String getGift_name() {
                return gift_name;
            }

            public void setGift_name(String gift_name) {
                this.gift_name = gift_name;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }
        }
    }
}
