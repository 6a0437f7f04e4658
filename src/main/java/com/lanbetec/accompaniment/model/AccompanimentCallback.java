/*
 * Gives every accompaniment result hook an empty body, so callers override only the ones they
 * need. AccompanimentModel passes these method names as string literals to CallbackProxy, so the
 * names and those literals must stay in step.
 */
package com.lanbetec.accompaniment.model;

import com.lanbetec.Downloader.DownloadInfo;
import com.lanbetec.OKHttpClientProxy;
import com.lanbetec.OKHttpResult;
import com.lanbetec.accompaniment.entity.AccompanimentInfo;
import com.lanbetec.accompaniment.entity.LyricInfo;

import java.util.ArrayList;

public class AccompanimentCallback implements OKHttpClientProxy.Callback {

    public void onSearchAccompaniment(OKHttpResult<ArrayList<AccompanimentInfo>> result) {
    }

    public void onSearchLyric(OKHttpResult<LyricInfo> result) {
    }

    public void onLyricContent(OKHttpResult<String> result) {
    }

    public void onAccompanimentAddress(OKHttpResult<String> result) {
    }

    /**
     * Called with the row's hash key and its freshly read state whenever the observed download
     * table changes.
     */
    public void onAccompanimentDownloadChange(String hashKey, DownloadInfo downloadInfo) {
    }
}
