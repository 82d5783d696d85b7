/*
 * Drives an OfferBanner inside a Robolectric activity. Once list 1 holds three apps, each refresh
 * interval on the main looper shows the next app, then wraps back to the first. A tap on the shown
 * app must start the download service with a type 6 command for that app's URL. Broadcasts for the
 * same URL must then make the shown view's progress bar visible and set it to 40. The switcher
 * shadow makes getNextView agree with the displayed child that the shadowed animator tracks.
 */
package com.welsara;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ViewSwitcher;

import com.welsara.activity.BannerView;
import com.welsara.appdownload.DownloadReceiver;
import com.welsara.other.OfferLists;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@Config(shadows = BannerTest.ShadowSwitcher.class)
public class BannerTest extends SdkTestBase {
	/**
	 * Robolectric's ViewAnimator keeps its own displayed child, which the real getNextView does
	 * not read.
	 */
	@Implements(ViewSwitcher.class)
	public static class ShadowSwitcher extends ShadowViewAnimator {
		@RealObject
		ViewSwitcher real;

		@Implementation
		public View getNextView() {
			// With two children, 1 minus the displayed index picks the other one: displayed 0
			// gives child 1, and displayed 1 gives child 0.
			return real.getChildAt(1 - real.getDisplayedChild());
		}
	}

	private OfferBanner banner;

	private BannerView shown() {
		// The test treats every switcher child as a BannerView, so any other child type would fail
		// this cast.
		return (BannerView) banner.mBannersSwitcher.getCurrentView();
	}

	private int next() {
		// Each call moves the paused main looper forward by exactly one refresh interval, and the
		// assertions expect one rotation step per call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(banner.mRefreshInterval));
		return shown().mAppInfo.getId();
	}

	@Test
	public void playsTheListAndDownloadsTheTappedApp() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		banner = new OfferBanner(activity);
		banner.mRequestType = 1;
		// A short interval keeps each idleFor in next() small.
		banner.mRefreshInterval = 1000;
		activity.setContentView(banner);
		// The rotation checks only make sense once list 1 holds all three apps.
		waitFor(() -> OfferLists.getList(1).size() == 3);
		// every app of the list in turn, then the first again
		assertEquals(1, next());
		assertEquals(2, next());
		assertEquals(3, next());
		assertEquals(1, next());

		shown().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent command = shadowOf(app).getNextStartedService();
		assertEquals(6, command.getIntExtra("type", -1));
		String url = shown().mAppInfo.getDownloadUrl();
		assertEquals(url, command.getStringExtra("file_url"));
		// After the tap, the next interval still shows app 1, so shown() below reads the same app
		// whose URL the broadcasts carry.
		assertEquals(1, next());

		// the service's answers: the task is added, then it progresses
		for (int type : new int[] { 6, 0 }) {
			Intent intent = new Intent(DownloadReceiver.ACTION_DOWNLOAD_HANDLE);
			intent.putExtra("type", type);
			intent.putExtra("file_url", url);
			// Progress travels as a string extra, and the bar is expected to hold it as the float
			// 40.
			intent.putExtra("progress_progress", "40");
			app.sendBroadcast(intent);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, shown().mProgressBar.getVisibility());
		// mProgress is read by reflection and compared as a float with no tolerance.
		assertEquals(40f, (float) ReflectionHelpers.getField(shown().mProgressBar, "mProgress"), 0f);
	}
}
