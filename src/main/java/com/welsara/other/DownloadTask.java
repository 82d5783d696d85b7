package com.welsara.other;

import com.welsara.DianJinPlatform;

import java.io.File;

/**
 * Started by initDownloadPaths: makes the download directory and loads the saved downloads.
 */
class DownloadTask implements Runnable {

	@Override
	public void run() {
		new File(DownloadHelper.getDownloadDirectory(DianJinPlatform.sContext)).mkdirs();
		DownloadManager.getInstance().load(DianJinPlatform.sContext);
	}
}
