/*
 * Pairs an integer code with a bean holding an is_exist flag and an int num.
 */
package com.kk.sleep.model;

/**
 * 检测昵称模型
 *
 */
public class CheckNickNameModel {

    private int code;

    private CheckNickNameModelBean data;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public CheckNickNameModelBean getData() {
        return data;
    }

    public void setData(CheckNickNameModelBean data) {
        this.data = data;
    }


    /**
     * Because the field is named is_exist, the boolean getter becomes isIs_exist; both fields
     * default to false and 0.
     */
    public static class CheckNickNameModelBean {
        private boolean is_exist;

        private int num;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public boolean isIs_exist() {
            return is_exist;
        }

        public void setIs_exist(boolean is_exist) {
            this.is_exist = is_exist;
        }
    }
}
