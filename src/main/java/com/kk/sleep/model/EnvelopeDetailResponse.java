/*
 * Holds a status code and a Data block with three sections: the amount shown for the current
 * receiver (GetInfo), the envelope's own description (EnvelopeInfo), and one record per receiver
 * (GetList). These classes hold data only and have no logic; every value comes in through the
 * setters and is returned unchanged. The shapes resemble those in EnvelopeResponse, but here
 * from_type and get_type are Strings and the grade is the package-level Grade type. For that
 * reason, objects from one response cannot be passed where the other's nested types are expected.
 */
package com.kk.sleep.model;

import java.util.List;

public class EnvelopeDetailResponse {

    /**
     * Defaults to 0 until set; nothing here interprets it.
     */
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    /**
     * Each of the three sections stays null until its setter runs. Callers should therefore
     * null-check before reaching into get_info, envelope_info or get_list.
     */
    public static class Data {

        private GetInfo get_info;
        private EnvelopeInfo envelope_info;
        /**
         * Holds the exact List that was passed to setGet_list, and the getter returns that same
         * reference. Any change a caller makes to the returned list is seen by every other holder
         * of this Data.
         */
        private List<GetList> get_list;

        public GetInfo getGet_info() {
            return get_info;
        }

        public void setGet_info(GetInfo get_info) {
            this.get_info = get_info;
        }

        public EnvelopeInfo getEnvelope_info() {
            return envelope_info;
        }

        public void setEnvelope_info(EnvelopeInfo envelope_info) {
            this.envelope_info = envelope_info;
        }

        public List<GetList> getGet_list() {
            return get_list;
        }

        public void setGet_list(List<GetList> get_list) {
            this.get_list = get_list;
        }

        /**
         * Holds one double amount. Binary doubles cannot represent most decimal fractions exactly,
         * so 0.1 + 0.2 gives 0.30000000000000004. Format this value for display rather than
         * comparing it with == against a decimal literal.
         */
        public static class GetInfo {

            private double money;

            public double getMoney() {
                return money;
            }

            public void setMoney(double money) {
                this.money = money;
            }
        }

        /**
         * Describes the envelope as a whole. envelope_num and get_num are independent ints, and
         * nothing here keeps get_num at or below envelope_num.
         */
        public static class EnvelopeInfo {

            private String envelope_id;
            private int has_get;
            private int from_id;
            private String from_image_addr;
            /**
             * A String in this class, while the matching field in EnvelopeResponse.EnvelopeInfo is
             * an int. Code that moves values between the two has to convert.
             */
            private String from_type;
            private String from_gender;
            private String from_nickname;
            private String content;
            private int money_type;
            private int envelope_num;
            private int get_num;
            /**
             * status and has_get are plain ints that default to 0; no values are defined or
             * checked in this class.
             */
            private int status;

            public int getMoney_type() {
                return money_type;
            }

            public void setMoney_type(int money_type) {
                this.money_type = money_type;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getEnvelope_id() {
                return envelope_id;
            }

            public void setEnvelope_id(String envelope_id) {
                this.envelope_id = envelope_id;
            }

            public int getHas_get() {
                return has_get;
            }

            public void setHas_get(int has_get) {
                this.has_get = has_get;
            }

            public String getFrom_image_addr() {
                return from_image_addr;
            }

            public void setFrom_image_addr(String from_image_addr) {
                this.from_image_addr = from_image_addr;
            }

            public String getFrom_gender() {
                return from_gender;
            }

            public void setFrom_gender(String from_gender) {
                this.from_gender = from_gender;
            }

            public String getFrom_nickname() {
                return from_nickname;
            }

            public void setFrom_nickname(String from_nickname) {
                this.from_nickname = from_nickname;
            }

            public String getFrom_type() {
                return from_type;
            }

            public void setFrom_type(String from_type) {
                this.from_type = from_type;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getEnvelope_num() {
                return envelope_num;
            }

            public void setEnvelope_num(int envelope_num) {
                this.envelope_num = envelope_num;
            }

            public int getGet_num() {
                return get_num;
            }

            public void setGet_num(int get_num) {
                this.get_num = get_num;
            }

            public int getFrom_id() {
                return from_id;
            }

            public void setFrom_id(int from_id) {
                this.from_id = from_id;
            }
        }

        /**
         * One record per receiver, carrying id, nickname, type, amount, avatar, gender, a best
         * flag, a grade and a time value.
         */
        public static class GetList {

            private int get_id;
            private String get_nickname;
            /**
             * A String here, unlike the int get_type in EnvelopeResponse.GetList.
             */
            private String get_type;
            private double money;
            private String get_image_addr;
            private String get_gender;
            /**
             * Kept as an int rather than a boolean, so callers compare it numerically; nothing
             * here limits it to 0 or 1.
             */
            private int is_best;
            /**
             * There is no import for Grade, so the name resolves to a class in this same package.
             * It is a different type from EnvelopeResponse.Data.GetList.GradeInfo.
             */
            private Grade grade_info;
            private int get_at;

            public int getGet_id() {
                return get_id;
            }

            public void setGet_id(int get_id) {
                this.get_id = get_id;
            }

            public String getGet_type() {
                return get_type;
            }

            public void setGet_type(String get_type) {
                this.get_type = get_type;
            }

            public Grade getGrade_info() {
                return grade_info;
            }

            public void setGrade_info(Grade grade_info) {
                this.grade_info = grade_info;
            }

            public String getGet_nickname() {
                return get_nickname;
            }

            public void setGet_nickname(String get_nickname) {
                this.get_nickname = get_nickname;
            }

            public double getMoney() {
                return money;
            }

            public void setMoney(double money) {
                this.money = money;
            }

            public String getGet_image_addr() {
                return get_image_addr;
            }

            public void setGet_image_addr(String get_image_addr) {
                this.get_image_addr = get_image_addr;
            }

            public String getGet_gender() {
                return get_gender;
            }

            public void setGet_gender(String get_gender) {
                this.get_gender = get_gender;
            }

            public int getIs_best() {
                return is_best;
            }

            public void setIs_best(int is_best) {
                this.is_best = is_best;
            }

            public int getGet_at() {
                return get_at;
            }

            public void setGet_at(int get_at) {
                this.get_at = get_at;
            }

        }
    }
}
