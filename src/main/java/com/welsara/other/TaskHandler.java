/*
 * Runs on the main looper. A progress message carries an Object[] of values for onProgressUpdate.
 * A result message carries the result and the Task that produced it; that Task is removed from
 * pendingTasks before onResult gets the result and the thread's name.
 */
package com.welsara.other;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Brings a task's progress and result to the main thread.
 */
class TaskHandler extends Handler {
	private AsyncTaskBase asyncTask;

	TaskHandler(AsyncTaskBase asyncTask) {
		super(Looper.getMainLooper());
		this.asyncTask = asyncTask;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case AsyncTaskBase.PROGRESS_MESSAGE:
			asyncTask.onProgressUpdate((Object[]) msg.obj);
			break;
		case AsyncTaskBase.RESULT_MESSAGE:
			Object[] result = (Object[]) msg.obj;
			Task task = (Task) result[1];
			asyncTask.pendingTasks.remove(task);
			asyncTask.onResult(result[0], task.getName());
			break;
		}
	}
}
