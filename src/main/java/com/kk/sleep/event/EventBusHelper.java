/*
 * Static wrappers over the default EventBus, so every caller shares one bus; postType sends an
 * EventMessage with only its type set.
 */
package com.kk.sleep.event;

import de.greenrobot.event.EventBus;

/**
 * EventMessage 执行管理器
 */
public class EventBusHelper {
	
	public static final void register(Object obj){
		EventBus.getDefault().register(obj);
	}
	
	public static final void unregister(Object obj){
		
		EventBus.getDefault().unregister(obj); 
	}
	
	public static final void post(EventMessage em){
		EventBus.getDefault().post(em);
	}
	
	public static final void postType(final int type){
		EventMessage em = new EventMessage(type);
		EventBus.getDefault().post(em);
	}
	
	public static final boolean isRegistered(Object obj){
		return EventBus.getDefault().isRegistered(obj);
	}
	
	
}
