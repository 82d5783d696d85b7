package com.welsara.other;

import android.content.Context;

// SKELETON: to be written for real (issue 5)
public class DownloadTaskManager {
	public DownloadTaskManager(Context context) {
	}

	public void start() {
	}

	public void stop() {
	}

	public boolean hasTask(String url) {
		return false;
	}

	public void addTask(String url, String fileName) {
	}

	public void resume(String url) {
	}

	public void pause(String url) {
	}

	public void delete(String url) {
	}
}
