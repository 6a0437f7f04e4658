package com.studio.autoupdate.download;

/**
 * 下载回调：state 为 3 下载中、4 开始、5 完成
 */
public abstract class DownloadListener2 {

    public void onStateChanged(DownloadTask2 task, int state) {
    }

    public void onError(DownloadTask2 task, int errorCode) {
    }
}
