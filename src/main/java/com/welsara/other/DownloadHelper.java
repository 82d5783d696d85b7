package com.welsara.other;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.welsara.appdownload.DownloadReceiver;
import com.welsara.appdownload.welsaraDownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadHelper {
	/**
	 * Resolved once, at class load, from external storage.
	 */
	protected static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	protected static String downloadDirectory = storageRoot + AppConstants.BASE_NAME + File.separator + "download";

	public static String currentDownloadUrl = "";

	// The APK file name is derived from the hash of the download URL
	public static String apkFileName(String url) {
		if (TextUtils.isEmpty(url))
			return null;
		// hashCode can be negative, giving names such as "-12345.apk". The same URL always maps to
		// the same name.
		return url.hashCode() + ".apk";
	}

	/**
	 * Rebuilds the directory so the current BASE_NAME is used rather than its value at class load.
	 * The service and receiver action strings are set before the DownloadTask thread starts.
	 */
	public static void initDownloadPaths() {
		downloadDirectory = storageRoot + AppConstants.BASE_NAME + File.separator + "download";
		welsaraDownloadService.ACTION_DOWNLOAD_SERVICE = AppConstants.BASE_NAME;
		DownloadReceiver.ACTION_DOWNLOAD_HANDLE = AppConstants.BASE_NAME + ".downloader";
		new Thread(new DownloadTask()).start();
	}

	public static void pauseAndSave(Context context) {
		// Command 7 goes to the service first, and only then is local state marked paused. save()
		// runs even when nothing was downloading.
		if (DownloadHelper2.isDownloading)
			sendCommand(context, 7, null);
		if (DownloadHelper2.isDownloading && !TextUtils.isEmpty(currentDownloadUrl)) {
			DownloadBean download = DownloadManager.getInstance().getDownloadBeanByUrl(currentDownloadUrl);
			if (download != null) {
				download.setAppInstallState(AppConstants.AppInstallState.APP_DOWNLOAD_PAUSE);
			}
			DownloadHelper2.isDownloading = false;
			currentDownloadUrl = "";
		}
		DownloadManager.getInstance().save();
	}

	/**
	 * Command types used here: 3 cancel, 4 delete, 5 install, 6 rename, and 7 on pause.
	 */
	private static void sendCommand(Context context, int type, String url) {
		sendCommandWithName(context, type, url, null);
	}


	// Sends a command of the given type to the download service
	private static void sendCommandWithName(Context context, int type, String url, String fileName) {
		Logger.debug("DownloadManager", "executeDownloadCommand called.");
		// Addressed by the action string that initDownloadPaths sets. A null url or fileName
		// leaves that extra out.
		Intent intent = new Intent(welsaraDownloadService.ACTION_DOWNLOAD_SERVICE);
		intent.setClass(context, welsaraDownloadService.class);
		if (url != null)
			intent.putExtra("file_url", url);
		if (fileName != null)
			intent.putExtra("file_name", fileName);
		intent.putExtra("type", type);
		context.startService(intent);
	}


	public static void sendInstallCommand(Context context, String url) {
		sendCommand(context, 5, url);
	}

	public static void sendRenameCommand(Context context, String url, String newFileName) {
		sendCommandWithName(context, 6, url, newFileName);
	}

	private static void saveState(Context context, String url, String fileName, String downloading) {
		PreferenceStore store = PreferenceStore.getInstance(context, "download_share");
		// The "_key_url" entry holds the status word (downloading, waiting or pause), not the URL.
		// Starting a fresh download drops any saved progress.
		store.putString(url + "_key_url", downloading);
		store.putString(url + "_key_file_name", fileName);
		if ("downloading".equalsIgnoreCase(downloading)) {
			store.remove(url + "_progress");
		}
		store.commit();
	}

	public static String getDownloadDirectory(Context context) {
		// "mounted" is the value of Environment.MEDIA_MOUNTED. Otherwise files go to internal
		// storage.
		if (Environment.getExternalStorageState().equals("mounted")) {
			return downloadDirectory;
		}
		return context.getFilesDir().getAbsolutePath();
	}

	public static void sendCancelCommand(Context context, String url) {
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
			// Every entry that has a status is returned, whatever the status. fileName is null if
			// its key is missing. replace strips every occurrence of the suffix, not only the
			// trailing one.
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
		// A null or empty URL gives an empty path.
		return !TextUtils.isEmpty(url) ? getDownloadDirectory(context) + File.separator + apkFileName(url) : "";
	}

	protected static void savePauseState(Context context, String url, String progress) {
		PreferenceStore store = PreferenceStore.getInstance(context, "download_share");
		// Sets the status to pause and keeps the file name that saveState stored.
		store.putString(url + "_progress", progress);
		store.putString(url + "_key_url", "pause");
		store.commit();
	}

	public static String getSavedProgress(Context context, String url) {
		PreferenceStore store = PreferenceStore.getInstance(context, "download_share");
		// Empty string when nothing was saved.
		return store.getString(url + "_progress", "");
	}

	public static String getSavedUrl(Context context, String url) {
		PreferenceStore store = PreferenceStore.getInstance(context, "download_share");
		return store.getString(url + "_key_url", "");
	}

	protected static void clearSavedState(Context context, String url) {
		PreferenceStore store = PreferenceStore.getInstance(context, "download_share");
		store.remove(url + "_key_url");
		store.remove(url + "_key_file_name");
		store.remove(url + "_progress");
		store.commit();
	}

	protected static class SavedDownload {
		protected String url;
		protected String fileName;

		protected SavedDownload(String url, String fileName) {
			this.url = url;
			this.fileName = fileName;
		}
	}
}
