/*
 * Preference key names shared by the app; each value is the key actually stored, so changing a
 * value leaves data already saved under the old key unreachable.
 */
package com.kk.sleep.base;

/**
 * Preference 配置中的key
 */
public class PrefKeys {
	
	/**
	 * 消息提示点
	 */
	public static String messageHelpPoint = "message_help_point";
	public static String chatFirst = "chat_fisrt";
	public static String rewardFirst = "reward_fisrt";
	public static String newReward = "NEW_REWARD";
	
	/**
	 * 上次使用大喇叭的时间
	 */
	public static String bigHornTime = "big_horn_time";
	
	/**
	 * 红包的接受方式
	 */
	public static String switchRewardMsgReceiver = "switch_reward_msg_receiver";
	
	public static String recordWallRed = "record_wall_red";
	
	/**
	 * 群组首页新建显示new提示点
	 */
	public static String showGroupNewLabel = "show_group_new_label";
	
	/**
	 * 显示是否显示夺宝的key
	 */
	public static String showDuobao = "show_duobao";
	public static String showHero = "show_hero";
	public static String showDragon = "show_dragon";
	
	/**
	 * 拼接当前账号id，得到按用户区分的key
	 */
	public static String userScopedKey(final String key){
		// Appends the account id with no separator, e.g. "chat_fisrt" and account 123 give
		// "chat_fisrt123"; guests always get suffix 0.
		return key + SleepApplication.getInstance().getAccountId();
	}
}
