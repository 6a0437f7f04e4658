/*
 * Groups tasks that share a tag and a RunCallback and tracks which of them are still queued or
 * running. createTask stamps the tag on a new task. submit attaches this manager and the callback
 * and hands the task to BackgroundExecutor, which calls addTask; the task calls removeTask when
 * its work ends. cancelAll detaches every tracked task so that no finish callback fires, but
 * queued work still runs because runCallBack is left in place.
 */
package com.kk.sleep.base.backgroundtask;

import com.kk.sleep.utils.LogUtils;

import java.util.Iterator;
import java.util.LinkedList;

public class TaskManager {
	private final static String			TAG		= TaskManager.class.getName();
	private String						tag;
	public RunCallback					runCallBack;
	private LinkedList<BackgroundTask>	tasks	= new LinkedList<BackgroundTask>();

	public TaskManager(String tag, RunCallback runCallBack) {
		this.runCallBack = runCallBack;
		this.tag = tag;
	}

	public synchronized BackgroundTask createTask(int what, TaskCallback taskCallback) {
		BackgroundTask task = new BackgroundTask(what, taskCallback, tag);
		return task;
	}

	public synchronized void submit(BackgroundTask task) {
		task.taskManager = this;
		task.runCallBack = runCallBack;
		BackgroundExecutor.execute(task);
	}

	/**
	 * Each task loses finishCallBack and taskManager, so it neither reports a result nor calls
	 * removeTask later; the list ends empty.
	 */
	public synchronized void cancelAll() {
		if (BackgroundExecutor.debug)
			LogUtils.log(TAG, "task canceled before list size=" + tasks.size());
		if (tasks.size() != 0) {
			for (int i = 0; i < tasks.size(); i++) {
				Iterator<BackgroundTask> it = tasks.iterator();
				BackgroundTask task;
				while (it.hasNext()) {
					task = it.next();
					task.canceled = true;
					task.finishCallBack = null;
					task.taskManager = null;

					it.remove();
					if (BackgroundExecutor.debug)
						LogUtils.log(TAG, "task canceled what=" + task.what + ",tag = " + task.tag);

				}
			}
		}

		if (BackgroundExecutor.debug)
			LogUtils.log(TAG, "task canceled after list size=" + tasks.size());
	}

	public synchronized void addTask(BackgroundTask task) {
		if (tasks != null) {
			tasks.add(task);
		}
	}

	public synchronized void removeTask(BackgroundTask task) {
		if (tasks != null) {
			// Clearing the run callback keeps a finished task from running its work again.
			task.runCallBack = null;
			tasks.remove(task);
		}
	}
}
