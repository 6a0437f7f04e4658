package com.kk.sleep.model;

/**
 * 消息类型
 * @value SEND_APPLY 申请通话消息
 * @value ACCEPT_APPLY 同意通话消息
 * @value MISSED_CALL 未接来电
 * @value CALL_DURATION 通话时长
 * @value SHOW_TIME 显示时间
 */
public class MessageType {

	public static final int SEND_APPLY = 1;
	public static final int ACCEPT_APPLY = 2;
	public static final int MISSED_CALL = 3;
	public static final int CALL_DURATION = 4;
	/**
	 * 255 sits well outside the call codes 1 to 4, so the two groups of codes never overlap.
	 */
	public static final int SHOW_TIME = 255;// 显示时间

	public static final class CallType{
		public static final int IN_CALL = 1;
		public static final int OUT_CALL = 2;
	}
	
}
