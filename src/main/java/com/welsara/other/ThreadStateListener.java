package com.welsara.other;

public interface ThreadStateListener {
	/**
	 * States: 0 idle, 1 running, 11 ended.
	 */
	void onThreadStateChanged(Task task, int state);
}
