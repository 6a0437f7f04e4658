/*
 * Serializable room record with no logic: master_info and parter_info share the MasterInfo shape,
 * while my_info holds only win, loss and draw counts. Callers read and write the fields directly.
 */
package com.kk.sleep.game.hero.bean;

import java.io.Serializable;

public class HeroRoomInfo implements Serializable{
	public int game_key;
	public int created_at;
	public int status;
	public int winner;
	public double win_red_bean_num;
	public double red_bean_balance;
	public MyInfo my_info;
	public MasterInfo master_info;
	public MasterInfo parter_info;

	/**
	 * Non-static inner class, so each instance is tied to an enclosing HeroRoomInfo, which is also
	 * Serializable.
	 */
	public class MasterInfo implements Serializable{
		public int account_id;
		public String nickname;
		public String logo_addr;
		public int count_down;
		public int type;
		public String gender;
		public int card_value;
		public String card_name;
		public String card_color;
		public String card_url;
		public int win_times;//胜利次数
		public int lose_times;//失败次数
		public int draw_times;//平局
		public boolean is_win;
		public String card_color_value;
		public int filling_val;
	}

	public class MyInfo implements Serializable{
		public int win_times;//胜利次数
		public int lose_times;//失败次数
		public int draw_times;//平局
	}
}
