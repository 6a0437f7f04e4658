/*
 * Message object passed through EventBusHelper; receivers distinguish messages by type.
 */
package com.kk.sleep.event;

/**
 * 实现EventMessage通信的消息对象
 */
public class EventMessage {

	public EventMessage(int type){
		this.type = type;
	}

	
	public int type;
	
	public Object extra; //额外信息
	
	public int arg1;
	public int arg2;
	
	public Object payload;//消息携带的对象
	
}
