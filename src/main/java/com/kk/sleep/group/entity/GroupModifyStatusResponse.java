/*
 * Holds the reply to a faction edit: a code plus a DataBean. The DataBean has current name,
 * introduce and image values, a tips string, two int amounts (chg_name_capsule and chg_name_bean)
 * and three status beans. Each status bean has an audit_status int, faction_id, account_id and
 * reject_reason, plus its own value field or fields. Values pass straight between setters and
 * getters with no computing or validation, and unset ints read 0 while unset objects read null.
 * None of these classes implements Serializable, unlike the other entity classes in this package,
 * so instances can't be used where a Serializable is required.
 */
package com.kk.sleep.group.entity;

public class GroupModifyStatusResponse {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean is a static nested holder, so no enclosing response instance is needed to create
     * it.
     */
    public static class DataBean {

        /**
         * cur_img and cur_img_uri are two independent fields with their own accessors, so setting
         * one never updates the other. The same holds for img and img_uri in ImgStatusBean.
         */
        private String cur_img;
        private IntroduceStatusBean introduce_status;
        /**
         * chg_name_capsule and chg_name_bean are plain ints with no range check, so negative
         * values are stored as given.
         */
        private int chg_name_capsule;
        private NameStatusBean name_status;
        private String cur_name;
        private String cur_introduce;
        private String tips;
        private ImgStatusBean img_status;
        private int chg_name_bean;

        public IntroduceStatusBean getIntroduce_status() {
            return introduce_status;
        }

        public void setIntroduce_status(IntroduceStatusBean introduce_status) {
            this.introduce_status = introduce_status;
        }

        public String getCur_introduce() {
            return cur_introduce;
        }

        public void setCur_introduce(String cur_introduce) {
            this.cur_introduce = cur_introduce;
        }

        public String getCur_name() {
            return cur_name;
        }

        public void setCur_name(String cur_name) {
            this.cur_name = cur_name;
        }

        public String getCur_img_uri() {
            return cur_img_uri;
        }

        public void setCur_img_uri(String cur_img_uri) {
            this.cur_img_uri = cur_img_uri;
        }

        /**
         * Declared after its accessors, which doesn't change behaviour, and it reads null until
         * setCur_img_uri runs.
         */
        private String cur_img_uri;

        public int getChg_name_capsule() {
            return chg_name_capsule;
        }

        public void setChg_name_capsule(int chg_name_capsule) {
            this.chg_name_capsule = chg_name_capsule;
        }

        public NameStatusBean getName_status() {
            return name_status;
        }

        public void setName_status(NameStatusBean name_status) {
            this.name_status = name_status;
        }

        public String getCur_img() {
            return cur_img;
        }

        public void setCur_img(String cur_img) {
            this.cur_img = cur_img;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public ImgStatusBean getImg_status() {
            return img_status;
        }

        public void setImg_status(ImgStatusBean img_status) {
            this.img_status = img_status;
        }

        public int getChg_name_bean() {
            return chg_name_bean;
        }

        public void setChg_name_bean(int chg_name_bean) {
            this.chg_name_bean = chg_name_bean;
        }

        /**
         * Static nested, so it can be built on its own as
         * GroupModifyStatusResponse.DataBean.IntroduceStatusBean. Its shape matches NameStatusBean
         * except that it has introduce where that class has name.
         */
        public static class IntroduceStatusBean {

            /**
             * audit_status is a raw int with no named constants or checks in this code, so every
             * int value is accepted.
             */
            private int audit_status;
            private String introduce;
            private int faction_id;
            private int account_id;
            private String reject_reason;

            public int getAudit_status() {
                return audit_status;
            }

            public void setAudit_status(int audit_status) {
                this.audit_status = audit_status;
            }

            public int getFaction_id() {
                return faction_id;
            }

            public void setFaction_id(int faction_id) {
                this.faction_id = faction_id;
            }

            public int getAccount_id() {
                return account_id;
            }

            public void setAccount_id(int account_id) {
                this.account_id = account_id;
            }

            public String getIntroduce() {
                return introduce;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public String getReject_reason() {
                return reject_reason;
            }

            public void setReject_reason(String reject_reason) {
                this.reject_reason = reject_reason;
            }
        }

        /**
         * Has the same five-field shape as IntroduceStatusBean, with name in place of introduce.
         * The two share no supertype, so code that handles both has to treat them separately.
         */
        public static class NameStatusBean {

            private int audit_status;
            private int faction_id;
            private String name;
            private int account_id;
            private String reject_reason;

            public String getReject_reason() {
                return reject_reason;
            }

            public void setReject_reason(String reject_reason) {
                this.reject_reason = reject_reason;
            }

            public int getAudit_status() {
                return audit_status;
            }

            public void setAudit_status(int audit_status) {
                this.audit_status = audit_status;
            }

            public int getFaction_id() {
                return faction_id;
            }

            public void setFaction_id(int faction_id) {
                this.faction_id = faction_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getAccount_id() {
                return account_id;
            }

            public void setAccount_id(int account_id) {
                this.account_id = account_id;
            }
        }

        /**
         * The only status bean with six fields: besides img it holds img_uri, and the two are set
         * independently.
         */
        public static class ImgStatusBean {

            private int audit_status;
            private int account_id;
            private String img;
            private String img_uri;
            private int faction_id;
            /**
             * reject_reason is null until set, and nothing here links its value to audit_status.
             */
            private String reject_reason;

            public String getReject_reason() {
                return reject_reason;
            }

            public void setReject_reason(String reject_reason) {
                this.reject_reason = reject_reason;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public int getFaction_id() {
                return faction_id;
            }

            public void setFaction_id(int faction_id) {
                this.faction_id = faction_id;
            }

            public String getImg_uri() {
                return img_uri;
            }

            public void setImg_uri(String img_uri) {
                this.img_uri = img_uri;
            }

            public int getAudit_status() {
                return audit_status;
            }

            public void setAudit_status(int audit_status) {
                this.audit_status = audit_status;
            }

            public int getAccount_id() {
                return account_id;
            }

            public void setAccount_id(int account_id) {
                this.account_id = account_id;
            }
        }
    }
}
