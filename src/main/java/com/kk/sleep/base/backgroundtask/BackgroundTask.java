/*
 * Holds one unit of background work and its result. A pool thread runs its RunCallback and records
 * any exception in error. The task then detaches from its TaskManager and asks BackgroundExecutor
 * to post it to the main thread for its TaskCallback. what, para1, para2, obj1 and obj2 are read
 * here only by toString and carry whatever the callbacks put in them. canceled and finishCallBack
 * can be changed by TaskManager.cancelAll while the task is queued or running.
 */
package com.kk.sleep.base.backgroundtask;

import com.kk.sleep.utils.LogUtils;

import java.util.concurrent.Callable;

public class BackgroundTask implements Callable {
    private static final String TAG = BackgroundTask.class.getName();

    public int what;

    public int para1;

    public int para2;

    public Object obj1;

    public Object obj2;

    public Exception error;

    public String tag;

    public TaskCallback finishCallBack;

    public RunCallback runCallBack;

    public boolean canceled;

    public boolean isSuccess;

    public int progress;

    public TaskManager taskManager;

    @Override
    public Object call() throws Exception {

        return execute();
    }

    /**
     * A null callback is refused here, though cancelAll may set it to null later.
     */
    public BackgroundTask(int what, TaskCallback taskCallback, String tag) {
        if (taskCallback == null)
            throw new IllegalArgumentException("taskCallBack can't be null");
        this.what = what;
        this.finishCallBack = taskCallback;
        this.tag = tag;
        isSuccess = false;
        canceled = false;
    }

    public BackgroundTask execute() throws Exception {
        try {
            // runCallBack is set by TaskManager.submit; any exception is caught and stored in
            // error rather than thrown, so call returns normally.
            runCallBack.run(this);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(TAG, "task tag = " + tag + ",exception = " + e);
            error = e;
            isSuccess = false;
        } finally {
            // Removal clears runCallBack, so the task's work runs only once even if the object is
            // executed again.
            if (taskManager != null)
                taskManager.removeTask(this);

            // Posts when a callback can still receive the result, or in debug builds whenever
            // there was an error, so the handler can show a toast.
            if (canceled == false && finishCallBack != null || (LogUtils.isDebug() && error != null)) {
                BackgroundExecutor.sendResult(this);
            }
        }
        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BackgroundTask [what=");
        builder.append(what);
        builder.append(", para1=");
        builder.append(para1);
        builder.append(", para2=");
        builder.append(para2);
        builder.append(", obj1=");
        builder.append(obj1);
        builder.append(", obj2=");
        builder.append(obj2);
        builder.append(", e=");
        builder.append(error);
        builder.append(", tag=");
        builder.append(tag);
        builder.append(", finishCallBack=");
        builder.append(finishCallBack);
        builder.append(", runCallBack=");
        builder.append(runCallBack);
        builder.append(", canceled=");
        builder.append(canceled);
        builder.append(", isSuccess=");
        builder.append(isSuccess);
        builder.append(", progress=");
        builder.append(progress);
        builder.append(", taskManager=");
        builder.append(taskManager);
        builder.append("]");
        return builder.toString();
    }
}
