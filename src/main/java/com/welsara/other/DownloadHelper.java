/*
 * Static helpers that drive the download service and persist download state. Commands reach the
 * service as intents carrying a numeric type and an optional URL and file name. initDownloadPaths
 * sets the service action those intents use, so it belongs before the first command. isDownloading
 * and currentDownloadUrl are shared static state that pauseAndSave clears. Per-URL state lives in
 * the "download_share" preference store, under the URL plus the suffixes _key_url (status text),
 * _key_file_name and _progress.
 */
package com.welsara.other;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.welsara.appdownload.DownloadReceiver;
import com.welsara.appdownload.welsaraDownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadHelper {
	/**
	 * Read once when the class loads, and ends with a separator so names can be appended directly.
	 */
	protected static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	/**
	 * Rebuilt by initDownloadPaths so it uses AppConstants.BASE_NAME as it stands at that call.
	 */
	protected static String downloadDirectory = storageRoot + AppConstants.BASE_NAME + File.separator + "download";

	/**
	 * Empty when no download is tracked.
	 */
	public static String currentDownloadUrl = "";

	public static boolean isDownloading = false;// while true, new downloads are refused

	// The APK file name is derived from the hash of the download URL
	public static String apkFileName(String url) {
		// A null or empty URL yields null rather than a name.
		if (TextUtils.isEmpty(url))
			return null;
		// hashCode can be negative, so names such as -123.apk occur. For the URL "a" the hash is
		// 97, giving 97.apk, and URLs with equal hashes get the same name.
		return url.hashCode() + ".apk";
	}

	public static void initDownloadPaths() {
		downloadDirectory = storageRoot + AppConstants.BASE_NAME + File.separator + "download";
		welsaraDownloadService.ACTION_DOWNLOAD_SERVICE = AppConstants.BASE_NAME;
		DownloadReceiver.ACTION_DOWNLOAD_HANDLE = AppConstants.BASE_NAME + ".downloader";
		// Starts a DownloadTask on a new thread and returns without waiting for it.
		new Thread(new DownloadTask()).start();
	}

	public static void pauseAndSave(Context context) {
		// The stop-all command goes out with no URL, before the flags below are cleared.
		if (isDownloading)
			sendCommand(context, 7, null);
		if (isDownloading && !TextUtils.isEmpty(currentDownloadUrl)) {
			// The tracked download's bean is marked paused so that state is kept by the save
			// below.
			DownloadBean download = DownloadManager.getInstance().getDownloadBeanByUrl(currentDownloadUrl);
			if (download != null) {
				download.setAppInstallState(AppConstants.AppInstallState.APP_DOWNLOAD_PAUSE);
			}
			isDownloading = false;
			currentDownloadUrl = "";
		}
		DownloadManager.getInstance().save();
	}

	/**
	 * Command types used here: 3 pause, 4 delete, 5 continue, 6 add, and 7 stop all.
	 */
	private static void sendCommand(Context context, int type, String url) {
		sendCommandWithName(context, type, url, null);
	}


	// Sends a command of the given type to the download service
	private static void sendCommandWithName(Context context, int type, String url, String fileName) {
		Logger.debug("DownloadManager", "executeDownloadCommand called.");
		// Carries the action string that initDownloadPaths sets and names the service class. A null
		// url or fileName leaves that extra out.
		Intent intent = new Intent(welsaraDownloadService.ACTION_DOWNLOAD_SERVICE);
		intent.setClass(context, welsaraDownloadService.class);
		if (url != null)
			intent.putExtra("file_url", url);
		if (fileName != null)
			intent.putExtra("file_name", fileName);
		intent.putExtra("type", type);
		context.startService(intent);
	}


	public static void sendContinueCommand(Context context, String url) {
		sendCommand(context, 5, url);
	}

	public static void sendAddCommand(Context context, String url, String fileName) {
		sendCommandWithName(context, 6, url, fileName);
	}

	private static void saveState(Context context, String url, String fileName, String status) {
		PreferenceStore store = PreferenceStore.getInstance(context, "download_share");
		// The status text is stored under the _key_url key, not the URL itself.
		store.putString(url + "_key_url", status);
		store.putString(url + "_key_file_name", fileName);
		// Starting a download drops any saved progress, while the waiting status keeps it.
		if ("downloading".equalsIgnoreCase(status)) {
			store.remove(url + "_progress");
		}
		store.commit();
	}

	public static String getDownloadDirectory(Context context) {
		// Without mounted external storage, files go to internal storage.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return downloadDirectory;
		}
		return context.getFilesDir().getAbsolutePath();
	}

	public static void sendPauseCommand(Context context, String url) {
		sendCommand(context, 3, url);
	}

	protected static void markDownloading(Context context, String url, String fileName) {
		saveState(context, url, fileName, "downloading");
	}

	protected static List<SavedDownload> loadSavedDownloads(Context context) {
		List<SavedDownload> list = new ArrayList();
		PreferenceStore store = PreferenceStore.getInstance(context, "download_share");
		Map map = store.getAll();
		Iterator iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			// Each key with the status suffix yields one record. The URL is the key with that
			// suffix removed, and the file name is null when its key is absent.
			if (key.endsWith("_key_url")) {
				String url = key.replace("_key_url", "");
				String fileName = (String) map.get(url + "_key_file_name");
				list.add(new SavedDownload(url, fileName));
			}
		}
		return list;
	}

	public static void sendDeleteCommand(Context context, String url) {
		sendCommand(context, 4, url);
	}

	protected static void markWaiting(Context context, String url, String fileName) {
		saveState(context, url, fileName, "waiting");
	}

	public static String getDownloadPath(Context context, String url) {
		// Example: URL "a" gives the download directory, a separator and 97.apk. An empty or null
		// URL gives an empty string.
		return !TextUtils.isEmpty(url) ? getDownloadDirectory(context) + File.separator + apkFileName(url) : "";
	}

	protected static void savePauseState(Context context, String url, String progress) {
		PreferenceStore store = PreferenceStore.getInstance(context, "download_share");
		// Marks the URL paused and keeps the given progress, which getSavedProgress reads back.
		store.putString(url + "_progress", progress);
		store.putString(url + "_key_url", "pause");
		store.commit();
	}

	public static String getSavedProgress(Context context, String url) {
		PreferenceStore store = PreferenceStore.getInstance(context, "download_share");
		// Empty string when no progress has been saved.
		return store.getString(url + "_progress", "");
	}

	public static String getSavedStatus(Context context, String url) {
		PreferenceStore store = PreferenceStore.getInstance(context, "download_share");
		// The values written in this class are downloading, waiting and pause; the result is empty
		// when none is stored.
		return store.getString(url + "_key_url", "");
	}

	protected static void clearSavedState(Context context, String url) {
		PreferenceStore store = PreferenceStore.getInstance(context, "download_share");
		store.remove(url + "_key_url");
		store.remove(url + "_key_file_name");
		store.remove(url + "_progress");
		store.commit();
	}

	static public void startDownload(Context context, DownloadBean bean) {
		
		if(!isDownloading){
			// With the Wi-Fi-only setting on and no Wi-Fi connection, a toast refuses the download
			// and nothing is sent.
			if (ConnectivitySettings.getInstance(context).isWifiOnly() && !NetworkUtils.isWifiConnected(context)) {
				Toast.makeText(context, "当前仅允许在WIFI网络下下载", Toast.LENGTH_SHORT).show();
				return;
			}
			OfferAppAdapter.installingAppId = bean.getId();
			// The bean is registered with DownloadManager before the add command, and the bean's
			// name goes to the service as the file name.
			DownloadManager.getInstance().addDownloadBean(bean);
			sendAddCommand(context, bean.getDownloadUrl(), bean.getName());
			sendDownloadBroadcast(context,bean);
		}else{
			Toast.makeText(context, "若要下载此应用，请先暂停下载中的应用！", Toast.LENGTH_SHORT).show();
		}
		
		
	}

	static public void continueDownload(Context context, DownloadBean bean) {
		
		if(!isDownloading){
			if (ConnectivitySettings.getInstance(context).isWifiOnly() && !NetworkUtils.isWifiConnected(context)) {
				Toast.makeText(context, "当前仅允许在WIFI网络下下载", Toast.LENGTH_SHORT).show();
				return;
			}
			OfferAppAdapter.installingAppId = bean.getId();
			// Unlike startDownload, this does not register the bean with DownloadManager again;
			// only the continue command goes out.
			sendContinueCommand(context, bean.getDownloadUrl());
			sendDownloadBroadcast(context, bean);
		}else{
			Toast.makeText(context, "若要下载此应用，请先暂停下载中的应用！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * A download button's action by the bean's state: download, continue, pause, or open the
	 * installer for an app not yet installed.
	 */
	static public void performAction(Context context, DownloadBean bean) {
		switch (bean.getAppInstallState()) {
		case APP_CAN_UPDATE:
		case APP_NOT_INSTALLED:
			startDownload(context, bean);
			break;
		case APP_DOWNLOAD_PAUSE:
			continueDownload(context, bean);
			break;
		case APP_DOWNLOADING:
			sendPauseCommand(context, bean.getDownloadUrl());
			break;
		case APP_DOWNLOADED_NOT_INSTALL:
			OfferAppAdapter.installingAppId = bean.getId();
			// The install-pending mark is set only when the package is not yet on the device.
			// Other states fall through and do nothing.
			if (!AppInstallChecker.isInstalled(context, bean.getPackageName())) {
				AppInstallChecker.markInstallPending(context, bean.getDownloadUrl());
			}
			break;
		default:
			break;
		}
	}

	private static void sendDownloadBroadcast(Context context, DownloadBean bean) {
		Intent intent = new Intent();
		intent.putExtra("download", bean);
		intent.setAction(AppConstants.ACTION_START_DOWNLOAD);
		// setPackage keeps the broadcast inside this app, with the bean itself in the download
		// extra.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * One record rebuilt from the preference store by loadSavedDownloads.
	 */
	protected static class SavedDownload {
		protected String url;
		protected String fileName;

		protected SavedDownload(String url, String fileName) {
			this.url = url;
			this.fileName = fileName;
		}
	}
}
