/*
 * Process-wide download scheduler. The first call to working() or getConfig() builds the single
 * instance, which registers a content observer on each table the config names. Each change
 * notification that lacks the ignore marker is handled on a private handler thread. There the
 * observer queries the rows in executor state, oldest timestamp first and capped by a LIMIT. It
 * starts a task for each new row and releases tasks whose rows left that set. Tasks run on an
 * unbounded cached thread pool, and runTasks is touched only from onChange.
 */
package com.lanbetec.Downloader;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.util.LongSparseArray;

import com.lanbetec.Accompaniment;
import com.lanbetec.DataProvider.DataBaseProvider;
import com.lanbetec.DataProvider.utils.SqlArguments;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static com.lanbetec.Downloader.Config._ID;
import static com.lanbetec.Downloader.Config._INFO_EXECUTOR_;
import static com.lanbetec.Downloader.Config._TASK_INFO_;
import static com.lanbetec.Downloader.Config._TIMESTAMP_;
import static com.lanbetec.Downloader.Config._WHAT_IGNORE_;

public final class BestDownloader {
    private final Config config;
    private final Handler handler;
    private final Observer observer;
    /**
     * No core threads, no upper bound and a SynchronousQueue: each submit reuses an idle thread or
     * creates one, and idle threads end after 60 seconds. The query's LIMIT, not the pool, bounds
     * how many tasks get started.
     */
    private final ExecutorService executors = new
            ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "Thread-downloader");
                    thread.setDaemon(false);
                    return thread;
                }
            });
    /**
     * Table name to (row id to running task), filled and pruned by Observer.onChange.
     */
    private HashMap<String, LongSparseArray<DownloadTask>> runTasks = new HashMap<>();
    private int maxTask = 3;
    /**
     * volatile so the double-checked locking in working() and getConfig() publishes a fully built
     * instance.
     */
    private static volatile BestDownloader downloader;

    private BestDownloader() {
        // Uses the application's Accompaniment.config when one is set, otherwise the default
        // Config.
        if (Accompaniment.config == null) {
            config = new Config();
        } else {
            config = Accompaniment.config;
        }

        HandlerThread handlerThread = new HandlerThread("Thread-hid-" + hashCode());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        observer = new Observer(handler);
        maxTask = config.maxTask();

        String[] observerTables = config.getObserverTables();
        if (observerTables != null) {
            ContentResolver resolver = Accompaniment.application.getContentResolver();
            for (String observerTable : observerTables) {
                // notifyForDescendants is true, so changes on row URIs under the table (table/id)
                // also reach the observer.
                resolver.registerContentObserver(DataBaseProvider.createUri(observerTable), true, observer);
            }
        }
    }

    /**
     * Unregisters the observer, drops pending handler work, quits the handler thread's looper and
     * clears the singleton, so the next working() call builds a new instance.
     */
    public void release() {
        Accompaniment.application.getContentResolver().unregisterContentObserver(observer);
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();
        downloader = null;
    }

    /**
     * Only ensures the singleton exists; constructing it is what registers the table observers.
     */
    @SuppressWarnings("unused")
    public static void working() {
        if (downloader == null) {
            synchronized (BestDownloader.class) {
                if (downloader == null) {
                    downloader = new BestDownloader();
                }
            }
        }
    }

    /**
     * Creates the singleton first if needed (which also starts observing), then returns the
     * config's storage path.
     */
    public static String getConfig() {
        if (downloader == null) {
            synchronized (BestDownloader.class) {
                if (downloader == null) {
                    downloader = new BestDownloader();
                }
            }
        }
        return downloader.config.getAccompanimentPath();
    }

    /**
     * Gives tasks a cursor pinned on the current row: every move returns false without moving and
     * close() does nothing. This way initData cannot advance or close the cursor the observer is
     * iterating.
     */
    private class NoMoveCursorWrapper extends CursorWrapper {

        @SuppressWarnings("EmptyMethod")
        public NoMoveCursorWrapper(Cursor cursor) {
            super(cursor);
        }

        @Override
        public boolean moveToLast() {
            return false;
        }

        @Override
        public boolean moveToPosition(int position) {
            return false;
        }

        @Override
        public boolean moveToFirst() {
            return false;
        }

        @Override
        public boolean moveToNext() {
            return false;
        }

        @Override
        public boolean moveToPrevious() {
            return false;
        }

        @Override
        public boolean move(int offset) {
            return false;
        }

        @Override
        public void close() {
            //ignore all
        }
    }

    private final class Observer extends ContentObserver {
        /**
         * The sort clause carries "timestamp ASC" plus a LIMIT of maxTask, so only that many
         * executor-state rows, oldest first, are selected per pass.
         */
        private final String _SORT_ = String.format(Locale.getDefault(),
                "%s ASC LIMIT %d", _TIMESTAMP_, maxTask);
        /**
         * Scratch set for one onChange pass: ids of tasks running before the query that were not
         * found in its result. It is cleared at the end of each pass.
         */
        private final Set<Long> cacheKey = new HashSet<>();

        public Observer(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // The table is the first path segment, so a row URI such as table/7 maps to its
            // table's task map.
            SqlArguments sqlArguments = new SqlArguments(uri);
            //忽略由任务发出的更新通知
            if (sqlArguments.what == _WHAT_IGNORE_) return;
            String table = sqlArguments.table;
            LongSparseArray<DownloadTask> taskLongSparseArray = runTasks.get(table);
            if (taskLongSparseArray == null) {
                taskLongSparseArray = new LongSparseArray<>(0);
                runTasks.put(table, taskLongSparseArray);
            }
            ContentResolver resolver = Accompaniment.application.getContentResolver();
            Uri _uri = DataBaseProvider.createUri(table);
            // Selects only rows whose taskInfo equals _INFO_EXECUTOR_ (100).
            Cursor cursor = resolver.query(_uri, null, _TASK_INFO_ + "=?",
                    new String[]{String.valueOf(_INFO_EXECUTOR_)}, _SORT_);
            if (cursor == null) return;
            NoMoveCursorWrapper noMoveCursor = new NoMoveCursorWrapper(cursor);
            int _idIndex = cursor.getColumnIndexOrThrow(_ID);
            int size = taskLongSparseArray.size();
            // Starts by treating every running task as stale; ids found again in the query result
            // are removed from cacheKey below.
            for (int i = 0; i < size; i++) {
                //noinspection MismatchedQueryAndUpdateOfCollection
                Long key = taskLongSparseArray.keyAt(i);
                cacheKey.add(key);
            }
            DownloadTask task;
            while (cursor.moveToNext()) {
                long id = cursor.getLong(_idIndex);
                task = taskLongSparseArray.get(id);
                // A row without a task gets one from the config. initData reads the current row
                // through the no-move wrapper before start() submits the task. If createTask
                // returns null, the row is skipped and tried again on the next change.
                if (task == null) {
                    task = config.createTask(table, resolver, ContentUris.withAppendedId(_uri, id));
                    if (task != null) {
                        task.initData(noMoveCursor);
                        task.start(executors);
                        taskLongSparseArray.put(id, task);
                    }
                } else {
                    cacheKey.remove(id);
                }
            }
            // Closes the real cursor; the wrapper's close() is a no-op.
            cursor.close();

            // What is left was running but is no longer selected, so it is cancelled and
            // forgotten. Example: running {1, 2}, query returns {2, 5}; cacheKey goes {1, 2} to
            // {1}, task 5 starts and task 1 is released.
            for (Long key : cacheKey) {
                task = taskLongSparseArray.get(key);
                if (task != null) {
                    task.taskRelease();
                    taskLongSparseArray.delete(key);
                }
            }

            cacheKey.clear();
        }
    }
}
