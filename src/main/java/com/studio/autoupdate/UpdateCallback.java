/*
 * Receives each update check's status code along with the update info.
 */
package com.studio.autoupdate;

/**
 * 应用升级接口
 */
public interface UpdateCallback {
	void onUpdateStatus(int code, UpdateInfo app);
}
