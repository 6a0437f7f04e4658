/*
 * Base class for one download row. The scheduler calls initData with the row, then start, which
 * submits run() and writes progress 0. Subclasses report through inProgress, done and error, each
 * of which updates the row's URI through the resolver. Progress writes carry the ignore marker so
 * they don't trigger a rescheduling pass. done and error write a plain URI, so the scheduler sees
 * the state change and releases the task.
 */
package com.lanbetec.Downloader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lanbetec.DataProvider.utils.ProviderUriBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import static com.lanbetec.Downloader.Config._CURR_SIZE_;
import static com.lanbetec.Downloader.Config._INFO_ERROR_;
import static com.lanbetec.Downloader.Config._INFO_FINISH_;
import static com.lanbetec.Downloader.Config._PROGRESS_;
import static com.lanbetec.Downloader.Config._TASK_INFO_;
import static com.lanbetec.Downloader.Config._TIMESTAMP_;
import static com.lanbetec.Downloader.Config._TOTAL_SIZE_;
import static com.lanbetec.Downloader.Config._WHAT_IGNORE_;

public abstract class DownloadTask implements Runnable {
    protected boolean isRelease;
    private final ContentResolver resolver;
    private long progressTime;
    /**
     * Starts at -1 so the first computed percentage always counts as a change.
     */
    private int _progress = -1;
    private Future<?> future;
    private final Uri uri;

    public DownloadTask(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }

    @SuppressWarnings("WeakerAccess")
    public void start(ExecutorService executorService) {
        // progressTime starts here, so the first progress write comes more than a second after
        // submission.
        future = executorService.submit(this);
        progressTime = System.currentTimeMillis();
        //更新进度为0
        ContentValues values = new ContentValues();
        values.put(_PROGRESS_, 0);
        update(values, true);
    }

    @SuppressWarnings("WeakerAccess")
    protected void update(ContentValues values, boolean notify) {
        // With notify true, the URI gets what=_WHAT_IGNORE_ and the scheduler ignores the change.
        // With notify false, the plain URI triggers a rescheduling pass.
        ProviderUriBuilder uriBuilder = ProviderUriBuilder.get(uri).tag(tag());
        if (notify) {
            resolver.update(uriBuilder.what(_WHAT_IGNORE_).build(), values, null, null);
        } else {
            resolver.update(uriBuilder.build(), values, null, null);
        }
    }

    protected void inProgress(long totalSize, long currSize) {
        // Example: 512 of 2048 gives 25. A write happens only when more than 1000 ms have passed
        // and the integer percentage differs from the last one written.
        int progress = (int) (currSize * 100f / totalSize);
        long currTime = System.currentTimeMillis();
        if (currTime - progressTime > 1000 && _progress != progress) {
            ContentValues values = new ContentValues();
            values.put(_TOTAL_SIZE_, totalSize);
            values.put(_CURR_SIZE_, currSize);
            values.put(_PROGRESS_, progress);
            update(values, true);
            progressTime = currTime;
            _progress = progress;
            notifyProgress(progress);
        }
    }

    @SuppressWarnings("WeakerAccess")
    protected void done() {
        // Skipped after taskRelease so a cancelled task cannot mark its row finished. Writing the
        // finish state on a plain URI makes the row drop out of the executor query.
        if(!isRelease) {
            ContentValues values = new ContentValues();
            values.put(_TIMESTAMP_, System.currentTimeMillis());
            values.put(_PROGRESS_, 100);
            values.put(_TASK_INFO_, _INFO_FINISH_);
            update(values, false);
        }
    }

    protected void error() {
        // Same guard as done(); the error state also removes the row from the scheduler's
        // selection.
        if(!isRelease) {
            ContentValues values = new ContentValues();
            values.put(_TIMESTAMP_, System.currentTimeMillis());
            values.put(_TASK_INFO_, _INFO_ERROR_);
            update(values, false);
        }
    }

    protected void taskRelease() {
        isRelease = true;
        if (future != null) {
            // cancel(true) interrupts the worker thread if run() is already executing.
            future.cancel(true);
        }
    }

    protected abstract void initData(Cursor cursor);

    protected abstract String tag();

    protected abstract void notifyProgress(int progress);
}
