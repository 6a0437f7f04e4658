/*
 * Serializable data holder with public fields; status starts at 0 and the other fields keep Java
 * defaults.
 */
package com.kk.sleep.game.hero.bean;

import java.io.Serializable;

public class Hero implements Serializable {
    public String userName;
    public String userUrl;
    public int addbattleValue;//增加战斗力
    public int status =0;
    public int period;
}
