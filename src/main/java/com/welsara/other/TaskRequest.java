package com.welsara.other;

/**
 * Work given to a Task: run in the background, then hand the result on.
 */
public interface TaskRequest {
	Object doInBackground(Object... params);

	void onPublish(Object values, Task task);
}
