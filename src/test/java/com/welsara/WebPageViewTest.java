/*
 * Opens a WebPageView dialog on a plain activity with the server's offers.html page, then checks
 * its two buttons, found by their label text, and its download listener. Robolectric's WebView
 * loads nothing; getLastLoadedUrl only records loadUrl calls.
 */
package com.welsara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.welsara.other.WebPageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class WebPageViewTest extends SdkTestBase {
	private Activity activity;
	private WebPageView dialog;
	private WebView webView;
	private String page;

	@Before
	public void open() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		page = server.getUrl() + "offers.html";
		dialog = new WebPageView(activity, page);
		dialog.show();
		// Lets work posted by show run before the private webView field is read.
		shadowOf(Looper.getMainLooper()).idle();
		webView = ReflectionHelpers.getField(dialog, "webView");
	}

	/**
	 * Clicks the button in the dialog's window whose text equals word, then idles so any work the
	 * click posted runs.
	 */
	private void tap(String word) {
		find(dialog.getWindow().getDecorView(), word).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search from view. It returns null when no button matches, and tap then fails
	 * with a NullPointerException.
	 */
	private static View find(View view, String word) {
		if (view instanceof Button && word.equals(((Button) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), word);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void showsThePageAndOpensTheShownOneInTheBrowser() {
		assertEquals(page, shadowOf(webView).getLastLoadedUrl());
		// Loading a second URL stands for the user moving on, so the browser intent must carry the
		// page now shown, not the one the dialog opened with.
		webView.loadUrl(page + "#more");
		tap("浏览器");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(page + "#more", intent.getDataString());
	}

	@Test
	public void exitDismissesAndGoesBackToTheFirstPage() {
		webView.loadUrl(page + "#more");
		tap("退出");
		assertFalse(dialog.isShowing());
		// After exit the last load is the starting page again, so the dialog reloads it on the way
		// out.
		assertEquals(page, shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void pageDownloadGoesToTheService() {
		String apk = server.getUrl() + "apk/4.apk";
		// The listener is called directly as the WebView would call it. The SDK is expected to
		// start its service with command type 6, the URL, and the last path segment, "4.apk", as
		// the file name.
		shadowOf(webView).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 1);
		Intent command = shadowOf(app).getNextStartedService();
		assertEquals(6, command.getIntExtra("type", -1));
		assertEquals(apk, command.getStringExtra("file_url"));
		assertEquals("4.apk", command.getStringExtra("file_name"));
	}
}
