/*
 * Before every test, this resets the static singletons, image cache, offer lists and download
 * flags that would otherwise carry over from earlier tests, points the SDK at the shared local
 * OfferServer and initializes it on the Robolectric application. Subclasses then use waitFor to
 * pump the main looper while background threads finish.
 */
package com.welsara;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.welsara.appdownload.DownloadReceiver;
import com.welsara.other.AppConstants;
import com.welsara.other.DataLoader;
import com.welsara.other.DownloadHelper;
import com.welsara.other.DownloadManager;
import com.welsara.other.ImageLoader;
import com.welsara.other.OfferAppAdapter;
import com.welsara.other.OfferLists;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import stub.OfferServer;

/**
 * Starts the stand-in offer server once, and before each test gives the SDK a fresh start on it,
 * as a host app does: SERVER_URL, then initialize.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	/**
	 * Static, so one server on one free port (port 0 lets the OS choose) serves every test class
	 * in the JVM; it is created on the first test and never stopped here.
	 */
	protected static OfferServer server;
	protected Application app;

	@Before
	public void startSdk() throws Exception {
		if (server == null) {
			server = new OfferServer(0);
		}
		// A test may slow APK downloads, so the delay goes back to zero each time.
		server.setChunkDelay(0);
		// These fields are static and outlive a test, so they are cleared by reflection before
		// initialize runs again.
		ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
		ReflectionHelpers.setStaticField(DownloadReceiver.class, "instance", null);
		ReflectionHelpers.setStaticField(DataLoader.class, "instance", null);
		ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(ImageLoader.class, "instanceCache").clear();
		// Offer list types 0 to 2 each get an empty list and a limit of -1.
		for (int type = 0; type < 3; type++) {
			OfferLists.getList(type).clear();
			OfferLists.setLimit(type, -1);
		}
		DownloadHelper.isDownloading = false;
		DownloadHelper.currentDownloadUrl = "";
		OfferAppAdapter.installingAppId = -1;
		AppConstants.SERVER_URL = server.getUrl();
		app = RuntimeEnvironment.getApplication();
		DianJinPlatform.initialize(app, "demo-key");
	}

	/**
	 * Runs the main looper, its clock following real time, until the condition holds, failing
	 * after ten seconds.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each pass advances the looper's clock by 20 ms and then sleeps 20 ms of real time, so
		// work that background threads post to the main looper gets run. The condition is checked
		// before the deadline, so a condition that holds on the last pass still passes. fail
		// throws, which ends the loop.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			Thread.sleep(20);
		}
	}
}
