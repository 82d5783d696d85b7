package com.welsara.other;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welsara.appdownload.DownloadReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The download service's engine: one download at a time on a background thread, the others wait
 * in order. Every change is told to DownloadReceiver by broadcast and kept in the saved states of
 * DownloadHelper, so a restarted service can take the downloads up again (start).
 */
public class DownloadTaskManager {
	private static final String TAG = "DownloadTaskManager";
	private static final int STOP_PAUSE = 1;
	private static final int STOP_DELETE = 2;

	private Context context;
	private NotificationManager notificationManager;
	private LinkedList<String> waiting = new LinkedList<String>();
	private HashMap<String, NotificationInfo> notifications = new HashMap<String, NotificationInfo>();
	private Worker current;

	public DownloadTaskManager(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Takes up the saved downloads that were running or waiting; paused ones stay paused.
	 */
	public synchronized void start() {
		for (DownloadHelper.SavedDownload saved : DownloadHelper.loadSavedDownloads(context)) {
			String state = DownloadHelper.getSavedStatus(context, saved.url);
			if ("downloading".equals(state) || "waiting".equals(state)) {
				resume(saved.url);
			}
		}
	}

	/**
	 * Pauses the running download. The waiting ones keep their saved state for the next start.
	 */
	public synchronized void stop() {
		waiting.clear();
		if (current != null) {
			current.stopWith(STOP_PAUSE);
		}
	}

	public synchronized boolean hasTask(String url) {
		return (current != null && current.url.equals(url)) || waiting.contains(url);
	}

	/**
	 * A fresh download. An APK already complete (on disk with no saved state) is refused with
	 * error 4, which the receiver takes as downloaded.
	 */
	public synchronized void addTask(String url, String fileName) {
		File file = new File(DownloadHelper.getDownloadPath(context, url));
		if (file.exists() && TextUtils.isEmpty(DownloadHelper.getSavedStatus(context, url))) {
			Intent intent = buildIntent(url, 99);
			intent.putExtra("error_code", 4);
			context.sendBroadcast(intent);
			return;
		}
		file.delete();
		queueOrRun(url, fileName, 6);
	}

	/**
	 * Goes on from the bytes already on disk.
	 */
	public synchronized void resume(String url) {
		if (!hasTask(url)) {
			String fileName = PreferenceStore.getInstance(context, "download_share").getString(url + "_key_file_name", null);
			queueOrRun(url, fileName, 5);
		}
	}

	public synchronized void pause(String url) {
		if (current != null && current.url.equals(url)) {
			current.stopWith(STOP_PAUSE);
		} else if (waiting.remove(url)) {
			String progress = DownloadHelper.getSavedProgress(context, url);
			sendPaused(url, TextUtils.isEmpty(progress) ? "0" : progress);
		}
	}

	public synchronized void delete(String url) {
		if (current != null && current.url.equals(url)) {
			current.stopWith(STOP_DELETE);
		} else {
			waiting.remove(url);
			deleteFiles(url);
		}
	}

	private void queueOrRun(String url, String fileName, int type) {
		Intent intent = buildIntent(url, type);
		if (current != null) {
			waiting.add(url);
			DownloadHelper.markWaiting(context, url, fileName);
			intent.putExtra("is_waiting", true);
			context.sendBroadcast(intent);
		} else {
			intent.putExtra("is_waiting", false);
			context.sendBroadcast(intent);
			run(url, fileName);
		}
	}

	private void run(String url, String fileName) {
		DownloadHelper.markDownloading(context, url, fileName);
		current = new Worker(url, fileName);
		current.start();
	}

	/**
	 * Called by a worker when it is done: the next waiting download starts, told as continued.
	 */
	private synchronized void onWorkerEnd(Worker worker) {
		if (current != worker) {
			return;
		}
		current = null;
		if (!waiting.isEmpty()) {
			String url = waiting.removeFirst();
			Intent intent = buildIntent(url, 5);
			intent.putExtra("is_waiting", false);
			context.sendBroadcast(intent);
			run(url, PreferenceStore.getInstance(context, "download_share").getString(url + "_key_file_name", null));
		}
	}

	private void deleteFiles(String url) {
		AppFileUtils.deleteApkFile(context, url);
		DownloadHelper.clearSavedState(context, url);
		removeNotification(url);
		context.sendBroadcast(buildIntent(url, 4));
	}

	private void sendPaused(String url, String percent) {
		DownloadHelper.savePauseState(context, url, percent);
		Intent intent = buildIntent(url, 3);
		intent.putExtra("progress_progress", percent);
		context.sendBroadcast(intent);
	}

	private Intent buildIntent(String url, int type) {
		Intent intent = new Intent(DownloadReceiver.ACTION_DOWNLOAD_HANDLE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("file_url", url);
		intent.putExtra("type", type);
		return intent;
	}

	private synchronized void showNotification(String url, String fileName, int percent) {
		NotificationInfo info = notifications.get(url);
		if (info == null) {
			info = new NotificationInfo();
			info.url = url;
			info.fileName = fileName;
			info.notificationId = url.hashCode();
			info.timestamp = System.currentTimeMillis();
			info.title = TextUtils.isEmpty(fileName) ? DownloadHelper.apkFileName(url) : fileName;
			notifications.put(url, info);
		}
		info.text = percent + "%";
		info.notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(info.title)
				.setContentText(info.text)
				.setProgress(100, percent, false)
				.setWhen(info.timestamp)
				.setOngoing(true)
				.getNotification();
		notificationManager.notify(info.notificationId, info.notification);
	}

	private synchronized void removeNotification(String url) {
		NotificationInfo info = notifications.remove(url);
		if (info != null) {
			notificationManager.cancel(info.notificationId);
		}
	}

	private class Worker extends Thread {
		private final String url;
		private final String fileName;
		private volatile int stopReason;

		Worker(String url, String fileName) {
			this.url = url;
			this.fileName = fileName;
		}

		void stopWith(int reason) {
			stopReason = reason;
		}

		@Override
		public void run() {
			File file = new File(DownloadHelper.getDownloadPath(context, url));
			long done = file.length();
			int percent = 0;
			HttpURLConnection conn = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				file.getParentFile().mkdirs();
				showNotification(url, fileName, 0);
				conn = (HttpURLConnection) new URL(url).openConnection();
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				long total;
				if (code == 416 && done > 0) {
					// The saved bytes are the whole file.
					total = done;
				} else {
					if (code == 200) {
						done = 0;
					} else if (code != 206) {
						throw new IOException("HTTP " + code);
					}
					int length = conn.getContentLength();
					total = length < 0 ? -1 : done + length;
					percent = total > 0 ? (int) (done * 100 / total) : 0;
					in = conn.getInputStream();
					out = new FileOutputStream(file, done > 0);
					byte[] buf = new byte[8192];
					int n;
					while (stopReason == 0 && (n = in.read(buf)) != -1) {
						try {
							out.write(buf, 0, n);
						} catch (IOException e) {
							String msg = String.valueOf(e.getMessage());
							throw new IOException(msg.contains("ENOSPC") || msg.contains("No space") ? "full" : msg);
						}
						done += n;
						int now = total > 0 ? (int) (done * 100 / total) : 0;
						if (now != percent) {
							percent = now;
							Intent intent = buildIntent(url, 0);
							intent.putExtra("progress_progress", String.valueOf(percent));
							context.sendBroadcast(intent);
							showNotification(url, fileName, percent);
						}
					}
					out.close();
				}
				if (stopReason == STOP_DELETE) {
					deleteFiles(url);
				} else if (stopReason == STOP_PAUSE) {
					sendPaused(url, String.valueOf(percent));
				} else if (total >= 0 && done != total) {
					throw new IOException("ended at " + done + " of " + total);
				} else {
					DownloadHelper.clearSavedState(context, url);
					Intent intent = buildIntent(url, 1);
					intent.putExtra("file_size", file.length());
					context.sendBroadcast(intent);
				}
			} catch (IOException e) {
				Logger.e(TAG, "download failed: " + url + " " + e);
				close(out);
				if (stopReason == STOP_DELETE) {
					deleteFiles(url);
				} else {
					// The bytes are kept and the download is left paused, so it can be continued.
					Intent intent = buildIntent(url, 99);
					intent.putExtra("error_code", "full".equals(e.getMessage()) ? 1 : 3);
					context.sendBroadcast(intent);
					sendPaused(url, String.valueOf(percent));
				}
			} finally {
				close(in);
				close(out);
				if (conn != null) {
					conn.disconnect();
				}
				removeNotification(url);
				onWorkerEnd(this);
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
