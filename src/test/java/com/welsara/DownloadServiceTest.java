/*
 * Runs the real download service against the test server on Robolectric. DownloadHelper calls
 * record a started-service intent, and deliver() hands each one to a single service instance as
 * the next start command. The tests cover a finished download's bytes, state and installer intent,
 * and a pause that leaves a partial file and a "pause" record. That record survives a new manager
 * and the download resumes with a Range header. They also cover a delete that removes file and
 * record, a second task held as "waiting" until the first ends, and a refusal by toast under
 * Wi-Fi-only. The tests share static state: the DownloadManager instance,
 * DownloadHelper.isDownloading and the OfferLists lists.
 */
package com.welsara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welsara.appdownload.welsaraDownloadService;
import com.welsara.other.AppConstants.AppInstallState;
import com.welsara.other.ConnectivitySettings;
import com.welsara.other.DownloadBean;
import com.welsara.other.DownloadHelper;
import com.welsara.other.DownloadManager;
import com.welsara.other.OfferLists;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class DownloadServiceTest extends SdkTestBase {
	private ServiceController<welsaraDownloadService> service;
	private int startId;

	private DownloadBean bean(int n) {
		// n sets the id, the name and the APK path. Each bean is also added to list 1.
		DownloadBean bean = new DownloadBean();
		bean.setId(n);
		bean.setName("App " + n);
		bean.setDownloadUrl(server.getUrl() + "apk/" + n + ".apk");
		OfferLists.getList(1).add(bean);
		return bean;
	}

	/** Delivers the intent the SDK last started to the one service of the test. */
	private void deliver() {
		Intent intent = shadowOf(app).getNextStartedService();
		// The first intent creates the service. Later ones reuse that instance through withIntent,
		// so any state the service keeps between commands carries over.
		if (service == null) {
			service = Robolectric.buildService(welsaraDownloadService.class, intent).create();
		} else {
			service.withIntent(intent);
		}
		// startId goes 1, 2, 3 across the calls, so no two commands share an id.
		service.startCommand(0, ++startId);
	}

	private static byte[] served(String url) throws Exception {
		// Fetches the URL directly, so the expected bytes come from the server itself.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private File file(DownloadBean bean) {
		return new File(DownloadHelper.getDownloadPath(app, bean.getDownloadUrl()));
	}

	/** App 1's download, served slowly, past a tenth of its bytes. */
	private DownloadBean slowDownloadUnderWay() throws Exception {
		// 40 ms between chunks keeps the transfer running long enough to act on it part-way.
		server.setChunkDelay(40);
		DownloadBean bean = bean(1);
		DownloadHelper.startDownload(app, bean);
		deliver();
		// Waits until more than 10 percent has arrived, so a partial file exists before the caller
		// pauses or deletes.
		waitFor(() -> bean.getProgress() > 10);
		return bean;
	}

	private int notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	@Test
	public void addedDownloadEndsOnDiskAndOpensTheInstaller() throws Exception {
		DownloadBean bean = bean(1);
		DownloadHelper.startDownload(app, bean);
		deliver();
		waitFor(() -> bean.getAppInstallState() == AppInstallState.APP_DOWNLOADED_NOT_INSTALL);
		// The file on disk must match the served bytes exactly.
		assertArrayEquals(served(bean.getDownloadUrl()), Files.readAllBytes(file(bean).toPath()));
		// A finished download leaves no task running, none counted as unfinished and no
		// notification.
		assertFalse(DownloadHelper.isDownloading);
		assertEquals(0, DownloadManager.getInstance().downloadNotFinishAppNum);
		assertEquals(0, notifications());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's data URI must point at the downloaded file's path.
		assertEquals(file(bean).getPath(), install.getData().getPath());

		// Adding it again is answered "already downloaded", which opens the installer again.
		DownloadHelper.startDownload(app, bean);
		deliver();
		// The first installer intent was already taken above, so a non-null result here comes from
		// the second add.
		waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
	}

	@Test
	public void pausedDownloadSurvivesARestartAndContinuesWithARange() throws Exception {
		DownloadBean bean = slowDownloadUnderWay();
		String url = bean.getDownloadUrl();
		// One notification while the download runs, and none after the pause.
		assertEquals(1, notifications());
		DownloadHelper.sendPauseCommand(app, url);
		deliver();
		waitFor(() -> bean.getAppInstallState() == AppInstallState.APP_DOWNLOAD_PAUSE);
		long partial = file(bean).length();
		// A length strictly between 0 and the full size shows the pause left a partial file.
		assertTrue(partial > 0 && partial < served(url).length);
		assertEquals("pause", DownloadHelper.getSavedStatus(app, url));
		assertEquals(0, notifications());

		// A restart loads the saved record back.
		ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
		DownloadHelper.initDownloadPaths();
		waitFor(() -> DownloadManager.getInstance().getDownloadBeanByUrl(url) != null);
		DownloadBean loaded = DownloadManager.getInstance().getDownloadBeanByUrl(url);
		assertEquals(AppInstallState.APP_DOWNLOAD_PAUSE, loaded.getAppInstallState());
		// The loaded paused record counts as one unfinished download.
		assertEquals(1, DownloadManager.getInstance().downloadNotFinishAppNum);

		// With no delay, the rest of the file arrives at full speed.
		server.setChunkDelay(0);
		DownloadHelper.continueDownload(app, loaded);
		deliver();
		waitFor(() -> loaded.getAppInstallState() == AppInstallState.APP_DOWNLOADED_NOT_INSTALL);
		// The Range must start at the partial length: a 61440-byte partial file gives
		// "bytes=61440-".
		assertEquals("bytes=" + partial + "-", server.lastRange());
		assertArrayEquals(served(url), Files.readAllBytes(file(bean).toPath()));
	}

	@Test
	public void deleteRemovesTheFileAndTheRecord() throws Exception {
		DownloadBean bean = slowDownloadUnderWay();
		String url = bean.getDownloadUrl();
		DownloadHelper.sendDeleteCommand(app, url);
		deliver();
		waitFor(() -> DownloadManager.getInstance().getDownloadBeanByUrl(url) == null);
		assertFalse(file(bean).exists());
		// An empty string means no status is saved for the URL.
		assertEquals("", DownloadHelper.getSavedStatus(app, url));
		assertEquals(0, notifications());
		assertFalse(DownloadHelper.isDownloading);
		// The deleted bean is back in the not-installed state.
		assertEquals(AppInstallState.APP_NOT_INSTALLED, bean.getAppInstallState());
	}

	@Test
	public void secondTaskWaitsUntilTheFirstEnds() throws Exception {
		server.setChunkDelay(20);
		DownloadBean first = bean(1);
		DownloadBean second = bean(2);
		// Two quick clicks: the second comes before the first one's "added" broadcast.
		DownloadHelper.startDownload(app, first);
		DownloadHelper.startDownload(app, second);
		// Both start intents are already queued when the first one reaches the service.
		deliver();
		deliver();
		// Both tasks count as unfinished while the second has not started.
		waitFor(() -> DownloadManager.getInstance().downloadNotFinishAppNum == 2);
		// The second task is saved as "waiting" and has no file yet.
		assertEquals("waiting", DownloadHelper.getSavedStatus(app, second.getDownloadUrl()));
		assertFalse(file(second).exists());
		waitFor(() -> first.getAppInstallState() == AppInstallState.APP_DOWNLOADED_NOT_INSTALL);
		waitFor(() -> second.getAppInstallState() == AppInstallState.APP_DOWNLOADED_NOT_INSTALL);
		assertArrayEquals(served(second.getDownloadUrl()), Files.readAllBytes(file(second).toPath()));
		// No Range header: the second task starts from the first byte.
		assertNull(server.lastRange());
	}

	@Test
	public void wifiOnlyWithoutWifiIsRefused() {
		ConnectivitySettings.getInstance(app).setWifiOnly(true);
		DownloadHelper.startDownload(app, bean(1));
		assertEquals("当前仅允许在WIFI网络下下载", ShadowToast.getTextOfLatestToast());
		// The refused start must not start the service at all.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
