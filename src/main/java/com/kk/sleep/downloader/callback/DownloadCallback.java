package com.kk.sleep.downloader.callback;

import java.io.File;

/**
 * Download results, called on a downloader thread. failType 0 means no network connection, 1 a
 * failed request or write.
 */
public class DownloadCallback {

    public void onComplete(File file) {
    }

    /**
     * Returns true when the error is handled; otherwise a failed request also gets onDownloadFailed.
     */
    public boolean onError(int failType, String errMsg) {
        return false;
    }

    public void onDownloadFailed(String url) {
    }
}
