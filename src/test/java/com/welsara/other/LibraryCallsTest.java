/*
 * Runs the SDK's helper classes against the local server and Robolectric shadows. It covers
 * ImageLoader's path from default image to network to memory and file caches, AsyncTaskBase and
 * the TaskManager thread pool, DelayedRunner, BackgroundExecutor and MessageHandler, and the gzip,
 * random-code, device-info and HTTP utilities. Most checks rely on waitFor from SdkTestBase to
 * pump the main looper until results that background threads posted have arrived.
 */
package com.welsara.other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.welsara.SdkTestBase;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class LibraryCallsTest extends SdkTestBase {

	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void imageLoaderShowsDefaultThenNetworkThenCaches() throws Exception {
		// Loaders are got by default-image name. The second name at emptyMemory yields a loader
		// whose memory cache lacks this URL, while the file cache is still shared.
		ImageLoader loader = ImageLoader.getInstance(app, "dianjin_default_img.png");
		Bitmap defaultImage = ReflectionHelpers.getField(loader, "bitmap");
		String url = server.getUrl() + "icon/4.png";
		ImageView view = new ImageView(app);
		loader.display(url, view);
		// Right after display, the view shows the loader's default bitmap while the download runs.
		assertSame(defaultImage, shown(view));
		waitFor(() -> shown(view) != defaultImage);
		Bitmap fromNetwork = shown(view);
		// A network load also leaves a file copy under the URL.
		assertNotNull(loader.loadFromFile(url));

		ImageView second = new ImageView(app);
		loader.display(url, second);
		// The same Bitmap object comes back, so the second display is served from memory with no
		// new download.
		assertSame(fromNetwork, shown(second));

		ImageLoader emptyMemory = ImageLoader.getInstance(app, "dianjin_screen_default.png");
		ImageView third = new ImageView(app);
		emptyMemory.display(url, third);
		// A different Bitmap, shown directly rather than through an AsyncDrawable, means this
		// loader decoded the file copy at once.
		assertNotSame(fromNetwork, shown(third));
		assertFalse(third.getDrawable() instanceof ImageLoader.AsyncDrawable);

		// The server has no image at this path and answers 404, so the view keeps the default
		// bitmap and no file is written.
		String missing = server.getUrl() + "icon/99.png";
		ImageView failed = new ImageView(app);
		loader.display(missing, failed);
		// Nothing visible changes on failure, so a fixed wait is used instead of waitFor.
		AsyncTaskWait.drain();
		assertSame(defaultImage, shown(failed));
		assertNull(loader.loadFromFile(missing));

		String preloaded = server.getUrl() + "shot/51.png";
		// Preload fetches to the file cache with no view; only loadFromFile shows that it
		// finished.
		loader.preload(preloaded);
		waitFor(() -> loader.loadFromFile(preloaded) != null);
	}

	/** Lets the image tasks of AsyncTask's pool end and post their results. */
	static class AsyncTaskWait {
		/**
		 * Fifty rounds of a 20 ms sleep and an idle give roughly one second, with no condition to
		 * end sooner.
		 */
		static void drain() throws Exception {
			for (int i = 0; i < 50; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	@Test
	public void asyncTaskRunsInBackgroundAndAnswersOnMainThread() throws Exception {
		final CountDownLatch release = new CountDownLatch(1);
		final AtomicInteger runs = new AtomicInteger();
		final List<Object> results = new ArrayList<>();
		final List<Thread> threads = Collections.synchronizedList(new ArrayList<>());
		AsyncTaskBase task = new AsyncTaskBase() {
			@Override
			public Object doInBackground(Object... params) {
				runs.incrementAndGet();
				threads.add(Thread.currentThread());
				// Progress is published while the task is still blocked on release, so "half" must
				// reach onProgressUpdate before any result.
				publishProgress("half");
				try {
					release.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				return params[0];
			}

			@Override
			public void onProgressUpdate(Object[] values) {
				results.add(values[0]);
			}

			@Override
			public void onResult(Object value, String name) {
				// Results must be delivered on the main looper; a failed assertion here throws
				// inside the looper.
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				results.add(value + "@" + name);
			}
		};
		// The first argument is the task name and the rest are params, so the result "done@job" is
		// params[0] plus "@" plus the name. The second call reuses the name "job" while the first
		// still runs, and runs staying at 1 shows it did not run a second time.
		task.execute("job", false, "done");
		task.execute("job", false, "again");
		waitFor(() -> results.contains("half"));
		release.countDown();
		waitFor(() -> results.contains("done@job"));
		assertEquals(1, runs.get());
		assertNotSame(Looper.getMainLooper().getThread(), threads.get(0));

		task.execute("next", false, "reused");
		waitFor(() -> results.contains("reused@next"));
		// The third run lands on the same worker thread as the first, so an idle worker is reused
		// rather than a new one made.
		assertSame(threads.get(0), threads.get(1));
	}

	@Test
	public void poolDropsThreadsPastItsBoundOnceIdlePastTimeout() throws Exception {
		final CountDownLatch release = new CountDownLatch(1);
		final AtomicInteger done = new AtomicInteger();
		AsyncTaskBase blocking = new AsyncTaskBase() {
			@Override
			public Object doInBackground(Object... params) {
				try {
					release.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				return null;
			}

			@Override
			public void onResult(Object value, String name) {
				done.incrementAndGet();
			}
		};
		// A live view of the pool's private thread list, read by reflection.
		List<Task> pool = ReflectionHelpers.getField(TaskManager.getInstance(), "threads");
		// Each task blocks until release, so each needs its own worker, and the pool must grow to
		// at least five.
		for (int i = 0; i < 5; i++) {
			blocking.executeDefault();
		}
		assertTrue(pool.size() >= 5);
		release.countDown();
		waitFor(() -> done.get() == 5);
		// The test relies on 3100 ms being longer than the pool's idle timeout; after one more
		// task the pool is expected to hold fewer than three threads.
		Thread.sleep(3100);
		blocking.executeDefault();
		waitFor(() -> done.get() == 6);
		assertTrue(pool.size() < 3);
	}

	@Test
	public void delayedRunnerBackgroundExecutorAndMessageHandlerRunWhatTheyAreGiven() throws Exception {
		final List<String> ran = Collections.synchronizedList(new ArrayList<>());
		// A null runnable is accepted without throwing. idle() runs only messages already due, so
		// "delayed" waits until the clock moves 16 ms.
		DelayedRunner.postDelayed(() -> ran.add("delayed"));
		DelayedRunner.postDelayed(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ran.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		assertEquals(Collections.singletonList("delayed"), ran);

		final AtomicInteger running = new AtomicInteger();
		for (int i = 0; i < 3; i++) {
			final String name = "bg" + i;
			// Each job sleeps 30 ms and records "overlap" if another is running at the same time.
			// The exact list at the end shows the three ran one at a time, in the order given.
			BackgroundExecutor.execute(() -> {
				if (running.incrementAndGet() > 1) {
					ran.add("overlap");
				}
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				ran.add(name);
				running.decrementAndGet();
			});
		}
		// The count of four includes the earlier "delayed" entry.
		waitFor(() -> ran.size() == 4);
		assertEquals(java.util.Arrays.asList("delayed", "bg0", "bg1", "bg2"), ran);

		Message msg = Message.obtain();
		// MessageHandler runs a Runnable placed in msg.obj once the main looper handles the
		// message.
		msg.obj = (Runnable) () -> ran.add("message");
		new MessageHandler(Looper.getMainLooper()).sendMessage(msg);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("message", ran.get(4));
	}

	@Test
	public void smallUtilities() throws Exception {
		byte[] text = "offer wall".getBytes("UTF-8");
		assertArrayEquals(text, GzipUtils.decompress(GzipUtils.compress(text)));
		try {
			// Plain bytes that are not gzip data must throw an IOException.
			GzipUtils.decompress(text);
			fail("not gzip");
		} catch (IOException expected) {
		}

		String code = RandomCodeGenerator.randomAlphanumeric(40);
		assertEquals(40, code.length());
		assertTrue(code.matches("[A-Z0-9]+"));
		// A length of 0 gives an empty string.
		assertEquals("", RandomCodeGenerator.randomAlphanumeric(0));

		RuntimeEnvironment.setQualifiers("w640dp-h360dp-land");
		Integer[] landscape = DeviceInfoUtils.getScreenSize(app);
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-port");
		Integer[] portrait = DeviceInfoUtils.getScreenSize(app);
		// Both orientations give the same array with width below height; for example, 640x360 and
		// 360x640 dp both come back with the smaller side first.
		assertArrayEquals(portrait, landscape);
		assertTrue(portrait[0] < portrait[1]);

		assertEquals("123456789012345", DeviceInfoUtils.getDeviceId(app));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("ABC123");
		// The device ID is returned lower-cased: "ABC123" becomes "abc123".
		assertEquals("abc123", DeviceInfoUtils.getDeviceId(app));

		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		shadowOf(info).setMacAddress("00:11:22:33:44:55");
		shadowOf(wifi).setConnectionInfo(info);
		// Colons are dropped from the MAC: "00:11:22:33:44:55" becomes "001122334455".
		assertEquals("001122334455", DeviceInfoUtils.getMacAddress(app));

		BaseRequest request = OfferWallData.buildBalanceRequest();
		assertNotNull(HttpUtils.postBytes(app, server.getUrl(), request.toBytes()));
		// OfferServer answers 400 to a body it cannot parse as gzip JSON, and postBytes gives null
		// for that reply.
		assertNull(HttpUtils.postBytes(app, server.getUrl(), text));
	}
}
