/*
 * A reusable worker thread. assign places a request and its arguments in the thread's slot and
 * wakes it; run executes doInBackground and then onPublish outside the lock, and afterwards clears
 * the slot. It reports each change to the listener: 1 when work starts, 0 when idle again, and 11
 * once released with nothing pending.
 */
package com.welsara.other;

/**
 * A pool thread: runs each request it is assigned, then waits for the next until released.
 */
public class Task extends Thread {
	private ThreadStateListener listener;
	private TaskRequest request;
	private Object[] args;
	private int status = 0;
	private long lastUsedTime = System.currentTimeMillis();
	private boolean released = false;

	public Task(ThreadStateListener listener) {
		this.listener = listener;
	}

	public synchronized void assign(TaskRequest request, Object[] args) {
		this.request = request;
		this.args = args;
		this.status = 1;
		notifyAll();
	}

	public synchronized TaskRequest getCurrentRequest() {
		return request;
	}

	public synchronized int getStatus() {
		return status;
	}

	public synchronized long getLastUsedTime() {
		return lastUsedTime;
	}

	public synchronized void release() {
		released = true;
		notifyAll();
	}

	@Override
	public void run() {
		while (true) {
			TaskRequest current;
			Object[] currentArgs;
			synchronized (this) {
				// Looping on the condition guards against spurious wakeups, and an interrupt is
				// treated the same as release.
				while (request == null && !released) {
					try {
						wait();
					} catch (InterruptedException e) {
						released = true;
					}
				}
				// A request assigned before release still runs; the thread ends only when it is
				// released with no request waiting.
				if (request == null) {
					break;
				}
				current = request;
				currentArgs = args;
			}
			listener.onThreadStateChanged(this, 1);
			Object result = null;
			try {
				// A RuntimeException is logged and result stays null, so a failed run still
				// reaches onPublish with null.
				result = current.doInBackground(currentArgs);
			} catch (RuntimeException e) {
				Logger.e("Task", getName() + " failed: " + e);
			}
			current.onPublish(result, this);
			synchronized (this) {
				request = null;
				args = null;
				status = 0;
				lastUsedTime = System.currentTimeMillis();
			}
			listener.onThreadStateChanged(this, 0);
		}
		synchronized (this) {
			status = 11;
		}
		listener.onThreadStateChanged(this, 11);
	}
}
