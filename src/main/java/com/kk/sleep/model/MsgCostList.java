/*
 * Pairs an int code with a list of cost entries, each made of an int id and a float msg_cost.
 */
package com.kk.sleep.model;

import java.util.List;

/**
 * <h1>获取计费价格列表</h1>
 * 
 */
public class MsgCostList {
	private int code;
	private List<MsgCostListItem> data;
	
	/**
	 * Static nested, so entries are built without an outer MsgCostList; data stays null until
	 * setData is called.
	 */
	public static class MsgCostListItem {
		/**
		 * 话题计费id
		 */
		private int id;
		/**
		 * 话题计费价格
		 */
		private float msg_cost;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public float getMsg_cost() {
			return msg_cost;
		}

		public void setMsg_cost(float msg_cost) {
			this.msg_cost = msg_cost;
		}
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<MsgCostListItem> getData() {
		return data;
	}

	public void setData(List<MsgCostListItem> data) {
		this.data = data;
	}
	
}
