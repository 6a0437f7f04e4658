/*
 * A serializable record of one picture, passed in an intent list; getPicture gives the address
 * that the pager loads.
 */
package com.kk.sleep.base.multiimage.ui;

import java.io.Serializable;

public class PictureInfo implements Serializable {
	private String picture;

	/**
	 * 图片宽度
	 */
	private double picWidth;

	/**
	 * 图片高度
	 */
	private double picHeight;

	/**
	 * 用于标识是否是本地图片
	 */
	private boolean picIsLocal;

	public String getPicture() {
		return picture;
	}

}
