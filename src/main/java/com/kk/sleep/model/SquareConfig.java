/*
 * Holds the square screen's startup data as nested plain objects with no logic of their own. The
 * outer object links the current account's balance and counters (AccountInfoBean), a pinned and a
 * welcome SquareMsg, a page of earlier messages (HistoryMsgBean), a prop entry (EnterPropBean),
 * envelope entries (EnvelopeListBean) and prices plus socket settings (ConfigBean). Callers reach
 * each part only through the outer getters. Every getter returns the stored reference as is, and
 * every object field stays null until its setter runs. Code that reads nested values must
 * therefore check each level for null first.
 */
package com.kk.sleep.model;

import java.util.List;

/**
 * Gives no constructor, so Java supplies the implicit no-arg one and every field starts at its
 * default: null for references, 0 for at_num.
 */
public class SquareConfig {

    /**
     * Account-level values for the viewer; a caller reading red_bean or free_square_message_num
     * through it must first check this for null.
     */
    private AccountInfoBean account_info;
    /**
     * Uses the same SquareMsg type as welcome_msg and the entries of history_msg, so any code that
     * renders a SquareMsg can show it.
     */
    private SquareMsg top_msg;
    private ConfigBean config;
    private SquareMsg welcome_msg;
    /**
     * Wraps a list of SquareMsg together with an int min_timestamp in one object, rather than
     * holding a bare list.
     */
    private HistoryMsgBean history_msg;
    private EnterPropBean enter_prop;
    /**
     * Plain int counter with no bound check; it reads 0 both when set to zero and when never set,
     * and the two cannot be told apart.
     */
    private int at_num;

    /**
     * Stays null, not empty, until setEnvelope_list is called, so iterating it needs a null check.
     */
    private List<EnvelopeListBean> envelope_list;


    public AccountInfoBean getAccount_info() {
        return account_info;
    }

    public void setAccount_info(AccountInfoBean account_info) {
        this.account_info = account_info;
    }

    public SquareMsg getTop_msg() {
        return top_msg;
    }

    public void setTop_msg(SquareMsg top_msg) {
        this.top_msg = top_msg;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public SquareMsg getWelcome_msg() {
        return welcome_msg;
    }

    public void setWelcome_msg(SquareMsg welcome_msg) {
        this.welcome_msg = welcome_msg;
    }

    public HistoryMsgBean getHistory_msg() {
        return history_msg;
    }

    public void setHistory_msg(HistoryMsgBean history_msg) {
        this.history_msg = history_msg;
    }

    public EnterPropBean getEnter_prop() {
        return enter_prop;
    }

    public void setEnter_prop(EnterPropBean enter_prop) {
        this.enter_prop = enter_prop;
    }

    public int getAt_num() {
        return at_num;
    }

    public void setAt_num(int at_num) {
        this.at_num = at_num;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this config's
     * list.
     */
    public List<EnvelopeListBean> getEnvelope_list() {
        return envelope_list;
    }

    public void setEnvelope_list(List<EnvelopeListBean> envelope_list) {
        this.envelope_list = envelope_list;
    }

    /**
     * Groups four account values; the two ints and the float default to 0 and time_capsule to
     * null.
     */
    public static class AccountInfoBean {

        private int account_id;
        private int free_square_message_num;
        /**
         * Stored as float, so amounts carry about seven significant digits; SquareMsg keeps its
         * own red_bean as float as well.
         */
        private float red_bean;
        /**
         * Kept as a String here, while SquareMsg declares its time_capsule as double, so moving a
         * value between them needs a parse or format step.
         */
        private String time_capsule;

        public float getRed_bean() {
            return red_bean;
        }

        public void setRed_bean(float red_bean) {
            this.red_bean = red_bean;
        }

        public String getTime_capsule() {
            return time_capsule;
        }

        public void setTime_capsule(String time_capsule) {
            this.time_capsule = time_capsule;
        }

        public int getAccount_id() {
            return account_id;
        }

        public void setAccount_id(int account_id) {
            this.account_id = account_id;
        }

        public int getFree_square_message_num() {
            return free_square_message_num;
        }

        public void setFree_square_message_num(int free_square_message_num) {
            this.free_square_message_num = free_square_message_num;
        }
    }

    /**
     * Holds four string values with the same names as the prop_id, prop_logo, prop_txt and
     * prop_url fields of SquareMsg; no code here copies between them.
     */
    public static class EnterPropBean {

        private String prop_id;
        private String prop_logo;
        private String prop_txt;
        private String prop_url;

        public String getProp_txt() {
            return prop_txt;
        }

        public void setProp_txt(String prop_txt) {
            this.prop_txt = prop_txt;
        }

        public String getProp_logo() {
            return prop_logo;
        }

        public void setProp_logo(String prop_logo) {
            this.prop_logo = prop_logo;
        }

        public String getProp_url() {
            return prop_url;
        }

        public void setProp_url(String prop_url) {
            this.prop_url = prop_url;
        }

        public String getProp_id() {
            return prop_id;
        }

        public void setProp_id(String prop_id) {
            this.prop_id = prop_id;
        }
    }

    /**
     * Its fields are public and two of them have no accessors, so callers read envelope_status and
     * money_type straight from the fields.
     */
    public static class EnvelopeListBean {

        public String image_url;
        public String msg_id;
        public String account_type;
        public String gender;
        /**
         * Reachable only through direct field access, since no getter or setter exists for it or
         * for money_type.
         */
        public int envelope_status;
        public int money_type;

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getMsg_id() {
            return msg_id;
        }

        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }

        public String getAccount_type() {
            return account_type;
        }

        public void setAccount_type(String account_type) {
            this.account_type = account_type;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        /**
         * Being the only constructor, it removes Java's implicit no-arg constructor, so each
         * instance must be built with all six values at once.
         */
        public EnvelopeListBean(String image_url, String msg_id, String account_type, String gender,
                int envelope_status, int money_type) {
            this.image_url = image_url;
            this.msg_id = msg_id;
            this.account_type = account_type;
            this.gender = gender;
            this.envelope_status = envelope_status;
            this.money_type = money_type;
        }
    }

    /**
     * Pairs the message list with min_timestamp; both are set apart from each other, so nothing
     * keeps them consistent.
     */
    public static class HistoryMsgBean {

        /**
         * Held as int, so no value above 2147483647 can be stored in it.
         */
        private int min_timestamp;
        private List<SquareMsg> msg_list;

        public int getMin_timestamp() {
            return min_timestamp;
        }

        public void setMin_timestamp(int min_timestamp) {
            this.min_timestamp = min_timestamp;
        }

        public List<SquareMsg> getMsg_list() {
            return msg_list;
        }

        public void setMsg_list(List<SquareMsg> msg_list) {
            this.msg_list = msg_list;
        }
    }

    /**
     * Holds prices as doubles, integer ids and socket connection settings; none of the values are
     * checked or related to each other here.
     */
    public static class ConfigBean {

        /**
         * Each price is a double, so a value such as 0.1 is stored as the nearest binary fraction;
         * summing several prices can show small rounding errors.
         */
        private double bul_bean_price;
        private double msg_bean_price;
        private double top_bean_price;
        private double bul_price;
        private double msg_price;
        /**
         * Kept as a plain int with no range check, although valid TCP ports run 0 to 65535.
         */
        private int socket_port;
        private double top_price;
        private int room_id;
        /**
         * Goes together with socket_port and socket_domain; nothing here combines them into an
         * address.
         */
        private String socket_host;
        private int plat_id;
        private double birth_price;
        private double confess_price;
        private String birth_sys_text;
        private String confess_sys_text;
        /**
         * Has a getter but no setter, so it can be assigned only from inside ConfigBean or by
         * reflective field access.
         */
        private String socket_domain;

        public double getBul_bean_price() {
            return bul_bean_price;
        }

        public void setBul_bean_price(double bul_bean_price) {
            this.bul_bean_price = bul_bean_price;
        }

        public double getMsg_bean_price() {
            return msg_bean_price;
        }

        public void setMsg_bean_price(double msg_bean_price) {
            this.msg_bean_price = msg_bean_price;
        }

        public double getTop_bean_price() {
            return top_bean_price;
        }

        public void setTop_bean_price(double top_bean_price) {
            this.top_bean_price = top_bean_price;
        }

        public double getBul_price() {
            return bul_price;
        }

        public void setBul_price(double bul_price) {
            this.bul_price = bul_price;
        }

        public double getMsg_price() {
            return msg_price;
        }

        public void setMsg_price(double msg_price) {
            this.msg_price = msg_price;
        }

        public int getSocket_port() {
            return socket_port;
        }

        public void setSocket_port(int socket_port) {
            this.socket_port = socket_port;
        }

        public double getTop_price() {
            return top_price;
        }

        public void setTop_price(double top_price) {
            this.top_price = top_price;
        }

        public int getRoom_id() {
            return room_id;
        }

        public void setRoom_id(int room_id) {
            this.room_id = room_id;
        }

        public String getSocket_host() {
            return socket_host;
        }

        public void setSocket_host(String socket_host) {
            this.socket_host = socket_host;
        }

        public int getPlat_id() {
            return plat_id;
        }

        public void setPlat_id(int plat_id) {
            this.plat_id = plat_id;
        }

        public double getBirth_price() {
            return birth_price;
        }

        public void setBirth_price(double birth_price) {
            this.birth_price = birth_price;
        }

        public double getConfess_price() {
            return confess_price;
        }

        public void setConfess_price(double confess_price) {
            this.confess_price = confess_price;
        }

        public String getBirth_sys_text() {
            return birth_sys_text;
        }

        public void setBirth_sys_text(String birth_sys_text) {
            this.birth_sys_text = birth_sys_text;
        }

        public String getConfess_sys_text() {
            return confess_sys_text;
        }

        public void setConfess_sys_text(String confess_sys_text) {
            this.confess_sys_text = confess_sys_text;
        }

        /**
         * Returns null until socket_domain is filled by some means other than a setter, since
         * ConfigBean declares none for it.
         */
        public String getSocket_domain() {
            return socket_domain;
        }
    }
}
