/*
 * A started service that turns command intents into calls on a DownloadTaskManager, which onCreate
 * creates before any command arrives. onStartCommand reads the type extra of intents carrying
 * ACTION_DOWNLOAD_SERVICE and starts, adds, resumes, pauses, deletes or stops tasks. Add, resume,
 * pause and delete all need a non-empty file_url.
 */
package com.welsara.appdownload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.welsara.other.DownloadTaskManager;
import com.welsara.other.Logger;

/**
 * 根据type做相应的下载操作
 */
public class welsaraDownloadService extends Service {

	public static String ACTION_DOWNLOAD_SERVICE = "com.welsara.appdownload.welsaraDownloadService";

	private DownloadTaskManager taskManager;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is reached only through onStartCommand.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.d("welsaraDownloadService", "welsaraDownloadService is create..");
		taskManager = new DownloadTaskManager(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.d("welsaraDownloadService", "onStartCommand.");
		// The intent can be null when the system restarts the service after it was killed. Null
		// intents and intents with any other action do nothing.
		if (intent != null) {
			if (ACTION_DOWNLOAD_SERVICE.equals(intent.getAction())) {
				int type = intent.getIntExtra("type", -1);
				// Codes 3 to 6 match the types DownloadReceiver handles, while 2 and 7 start and
				// stop the whole task manager.
				switch (type) {
				case 2:
					Logger.d("welsaraDownloadService", "  --START DOWNLAODTASK--");
					taskManager.start();
					break;

				case 6:
					String apkUrl = intent.getStringExtra("file_url");
					Logger.d("welsaraDownloadService", "  --ADD DOWNLAODTASK--apkUrl="+apkUrl);
					String fileName = intent.getStringExtra("file_name");
					// A url that already has a task is skipped, and file_name is passed on even
					// when it is absent.
					if (!TextUtils.isEmpty(apkUrl) && !taskManager.hasTask(apkUrl)) {
						taskManager.addTask(apkUrl, fileName);
						Logger.d("welsaraDownloadService", "!TextUtils.isEmpty(apkUrl) && !mDownloadManager.hasTask(apkUrl)--apkUrl="+apkUrl);
					}
					break;

				case 5:
					Logger.d("welsaraDownloadService", "  --CONTINUE DOWNLAODTASK--");
					String continueApkUrl = intent.getStringExtra("file_url");
					if (!TextUtils.isEmpty(continueApkUrl)) {
						taskManager.resume(continueApkUrl);
					}
					break;

				case 3:
					Logger.d("welsaraDownloadService", "  --PAUSE DOWNLAODTASK--");
					String pauseApkUrl = intent.getStringExtra("file_url");
					if (!TextUtils.isEmpty(pauseApkUrl)) {
						taskManager.pause(pauseApkUrl);
					}
					break;

				case 4:
					Logger.d("welsaraDownloadService", "  --DELETE DOWNLAODTASK--");
					String deleteApkUrl = intent.getStringExtra("file_url");
					if (!TextUtils.isEmpty(deleteApkUrl)) {
						taskManager.delete(deleteApkUrl);
					}
					break;

				case 7:
					Logger.d("welsaraDownloadService", "  --STOP DOWNLAODTASK--");
					taskManager.stop();
					break;
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
