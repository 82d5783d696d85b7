/*
 * Opens the detail activity for an app bean passed in its intent, then checks the name label, a
 * gallery with one item per screenshot path, and the requested orientation. A tap on the action
 * bar's progress button must start the download service for the bean's URL. The download manager
 * must then hold the bean already in list 1, not the intent's copy. A progress broadcast of 40 for
 * that URL must finally reach the bar's ProgressBar.
 */
package com.welsara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welsara.activity.welsaraDetailActivity;
import com.welsara.appdownload.DownloadReceiver;
import com.welsara.other.DownloadBean;
import com.welsara.other.DownloadManager;
import com.welsara.other.OfferLists;
import com.welsara.ui.widget.DetailActionBar;
import com.welsara.ui.widget.progressbutton.ProgressButton;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DetailScreenTest extends SdkTestBase {
	/**
	 * Searches depth-first and returns the first view of the given type whose text equals text, or
	 * the first of that type when text is null. A non-null text needs the match to be a TextView,
	 * or the cast throws.
	 */
	static <T extends View> T find(View view, Class<T> type, String text) {
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void showsTheAppDownloadsItAndFollowsItsProgress() {
		String url = server.getUrl() + "/apk/1.apk";
		DownloadBean queued = new DownloadBean();
		queued.setName("随手记事本");
		queued.setDownloadUrl(url);
		// Three comma-separated paths, which the gallery count of 3 below checks.
		queued.setDetail("/shot/11.png,/shot/12.png,/shot/13.png");
		OfferLists.getList(1).add(queued);
		// A separate object with equal fields, so assertSame can tell which bean the download
		// uses.
		DownloadBean copy = new DownloadBean();
		copy.setName(queued.getName());
		copy.setDownloadUrl(url);
		copy.setDetail(queued.getDetail());
		Intent intent = new Intent(app, welsaraDetailActivity.class).putExtra("style", 2).putExtra("detail", copy)
				.putExtra("oriention", 1);
		Activity activity = Robolectric.buildActivity(welsaraDetailActivity.class, intent).setup().get();
		View root = activity.getWindow().getDecorView();

		assertNotNull(find(root, TextView.class, "随手记事本"));
		assertEquals(3, find(root, Gallery.class, null).getAdapter().getCount());
		assertEquals(1, activity.getRequestedOrientation());

		DetailActionBar bar = find(root, DetailActionBar.class, null);
		find(bar, ProgressButton.class, null).performClick();
		Intent command = shadowOf(app).getNextStartedService();
		assertEquals(6, command.getIntExtra("type", -1));
		assertEquals(url, command.getStringExtra("file_url"));
		// The download is the wall's bean, not the intent's copy.
		assertSame(queued, DownloadManager.getInstance().getDownloadBeanByUrl(url));

		app.sendBroadcast(new Intent(DownloadReceiver.ACTION_DOWNLOAD_HANDLE).putExtra("type", 0)
				.putExtra("file_url", url).putExtra("progress_progress", "40"));
		// Runs the main-looper work queued by the broadcast before the bar's progress is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(40, find(bar, ProgressBar.class, null).getProgress());
	}
}
