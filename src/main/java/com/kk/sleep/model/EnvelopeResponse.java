/*
 * Holds a status code and a Data block. Besides the three envelope sections also found in
 * EnvelopeDetailResponse, the Data block carries extra balances in GetInfo, a GroupInfo and a
 * GroupMsg. Like the other models, it has no logic: every value is stored by a setter and returned
 * unchanged by the matching getter. Unlike the detail response, from_type and get_type are ints
 * here, and each receiver's grade uses the nested GradeInfo class instead of the package-level
 * Grade.
 */
package com.kk.sleep.model;

import java.util.List;

public class EnvelopeResponse {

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
     * All five sections start as null and are filled only through their setters. A response that
     * never sets faction_info or socket_data leaves those getters returning null.
     */
    public static class Data {

        private GetInfo get_info;
        private EnvelopeInfo envelope_info;
        private List<GetList> get_list;
        /**
         * The field name differs from its type name. The accessors follow the field
         * (getFaction_info/setFaction_info), so search by the field name when tracing uses.
         */
        private GroupInfo faction_info;
        /**
         * Holds a GroupMsg under the field name socket_data. It is stored and returned as the same
         * reference, with no copy made.
         */
        private GroupMsg socket_data;

        public GroupMsg getSocket_data() {
            return socket_data;
        }

        public void setSocket_data(GroupMsg socket_data) {
            this.socket_data = socket_data;
        }

        public GroupInfo getFaction_info() {
            return faction_info;
        }

        public void setFaction_info(GroupInfo faction_info) {
            this.faction_info = faction_info;
        }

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
         * Three independent double amounts. Nothing here adds them together or checks them against
         * each other, so a caller that needs a total must compute it.
         */
        public static class GetInfo {

            private double money;
            private double balance;//音币
            private double red_bean;//红豆

            public double getRed_bean() {
                return red_bean;
            }

            public void setRed_bean(double red_bean) {
                this.red_bean = red_bean;
            }

            public double getMoney() {
                return money;
            }

            public void setMoney(double money) {
                this.money = money;
            }

            public double getBalance() {
                return balance;
            }

            public void setBalance(double balance) {
                this.balance = balance;
            }
        }

        /**
         * Has the same fields as the detail response's EnvelopeInfo except that from_type is an
         * int. get_num and envelope_num are not checked against each other.
         */
        public static class EnvelopeInfo {

            private String envelope_id;
            private int has_get;
            private int from_id;
            private String from_image_addr;
            /**
             * An int here, while the detail response stores this value as a String.
             */
            private int from_type;
            private String from_gender;
            private String from_nickname;
            private String content;
            private int money_type;
            private int envelope_num;
            private int get_num;
            /**
             * Defaults to 0 until set; no status values are defined or checked in this class.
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

            public int getFrom_type() {
                return from_type;
            }

            public void setFrom_type(int from_type) {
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
         * One record per receiver. Its grade comes from the nested GradeInfo, which carries its
         * own bounds and name.
         */
        public static class GetList {

            private int get_id;
            private String get_nickname;
            /**
             * An int here, while EnvelopeDetailResponse.Data.GetList keeps get_type as a String.
             */
            private int get_type;
            private double money;
            private String get_image_addr;
            private String get_gender;
            /**
             * An int flag with no range check; callers compare it numerically.
             */
            private int is_best;
            /**
             * Uses the nested GradeInfo class instead of the package-level Grade, so the two
             * GetList classes cannot share grade objects.
             */
            private GradeInfo grade_info;
            private int get_at;

            public int getGet_id() {
                return get_id;
            }

            public void setGet_id(int get_id) {
                this.get_id = get_id;
            }

            public int getGet_type() {
                return get_type;
            }

            public void setGet_type(int get_type) {
                this.get_type = get_type;
            }

            public GradeInfo getGrade_info() {
                return grade_info;
            }

            public void setGrade_info(GradeInfo grade_info) {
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

            /**
             * Holds a grade number, a lower and upper bound, and a display name. Nothing checks
             * that _min is at most _max, or relates grade to either bound.
             */
            public static class GradeInfo {

                private int grade;
                /**
                 * The accessors keep the leading underscore, as get_min/set_min and
                 * get_max/set_max, instead of the usual getMin/setMin pattern.
                 */
                private int _min;
                private int _max;
                private String name;

                public int getGrade() {
                    return grade;
                }

                public void setGrade(int grade) {
                    this.grade = grade;
                }

                public int get_min() {
                    return _min;
                }

                public void set_min(int _min) {
                    this._min = _min;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int get_max() {
                    return _max;
                }

                public void set_max(int _max) {
                    this._max = _max;
                }
            }
        }
    }
}
