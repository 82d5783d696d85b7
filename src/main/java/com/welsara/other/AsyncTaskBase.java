package com.welsara.other;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A class similar with AsyncTask in Android platform.
 * 
 */
public abstract class AsyncTaskBase {
	static final int PROGRESS_MESSAGE = 1;
	static final int RESULT_MESSAGE = 2;

	ConcurrentLinkedQueue<Task> pendingTasks = new ConcurrentLinkedQueue<Task>();

	
	private Handler handler = new TaskHandler(this);

	public void onPreExecute() {
	}

	/**
	 * Must overwrite this method. It will be executed on background thread.
	 */
	public abstract Object doInBackground(Object... params);

	/**
	 * Called on the UI thread after publishProgress(Object...) is invoked.
	 */
	public void onProgressUpdate(Object[] values) {
	}

	/**
	 * Call to update status on UI
	 */
	public final void publishProgress(Object... values) {
		Message m = handler.obtainMessage();
		m.what = PROGRESS_MESSAGE;
		m.obj = values;
		m.sendToTarget();
	}

	/**
	 * This method will be executed on UI thread after task finished.
	 */
	public void onResult(Object value, String name) {
	}

	public final String execute(String targetName, boolean exclusive,
			Object... params) {
		onPreExecute();

		Task t = null;
		Worker w = new Worker();

		String name = targetName;
		try {
			if (name == null) {
				name = String.valueOf(w.hashCode());
			}

			// ignore new task if same name is running
			if (!exclusive) {
				if (findTaskByName(name) == null) {
					t = TaskManager.getInstance().execute(w, params);
					t.setName(name);
					pendingTasks.add(t);
				}
			} else {
				t = TaskManager.getInstance().execute(w, params);
				t.setName(name);
				pendingTasks.add(t);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return name;
	}

	public final String executeDefault() {
		return execute(null, true);
	}

	private Task findTaskByName(String name) {
		synchronized (pendingTasks) {
			for (Task task : pendingTasks) {
				if (task.getName() != null && task.getName().equals(name)) {
					return task;
				}
			}
		}
		return null;
	}

	private class Worker extends TaskWorkerBase {

		@Override
		public Object doInBackground(Object... params) {
			return AsyncTaskBase.this.doInBackground(params);
		}

		@Override
		public void onPublish(Object values, Task task) {
			Message m = handler.obtainMessage();
			m.what = RESULT_MESSAGE;
			m.obj = new Object[] { values, task };
			m.sendToTarget();
		}
	}

}
