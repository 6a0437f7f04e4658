/*
 * An instruction a web page prints to its console, parsed from JSON: actiontype picks the action
 * and user gives the account id and type it targets.
 */
package com.kk.sleep.model;

/**
 * 网页通过 console 输出的指令，actiontype 0 为打开用户相册
 */
public class ConsoleResponse {

    private int actiontype;
    private ConsoleUser user;

    public int getActiontype() {
        return actiontype;
    }

    public ConsoleUser getUser() {
        return user;
    }

    public static class ConsoleUser {
        private int accountid;
        private int type;

        public int getAccountid() {
            return accountid;
        }

        public int getType() {
            return type;
        }
    }
}
