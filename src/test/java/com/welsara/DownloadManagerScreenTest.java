/*
 * Opens the download manager screen with two beans registered in the DownloadManager singleton,
 * one downloading and one downloaded. It checks the section header counts and that the downloaded
 * row's button opens the APK installer. After the edit toggle, the same button removes the row and
 * its header count drops to 0. A new manager loading the saved records must then find only the
 * running download. A second test builds a row straight from the adapter and checks a paused
 * bean's button label.
 */
package com.welsara;

import static com.welsara.DetailScreenTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welsara.activity.welsaraDownloadManagerActivity;
import com.welsara.other.AppConstants.AppInstallState;
import com.welsara.other.DownloadBean;
import com.welsara.other.DownloadListAdapter;
import com.welsara.other.DownloadManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

public class DownloadManagerScreenTest extends SdkTestBase {
	/**
	 * Registers the bean with the manager before returning, so the screen and later reloads see
	 * it. n only changes the APK path.
	 */
	private static DownloadBean bean(String name, int n, AppInstallState state) {
		DownloadBean bean = new DownloadBean();
		bean.setName(name);
		bean.setDownloadUrl(server.getUrl() + "/apk/" + n + ".apk");
		bean.setAppInstallState(state);
		DownloadManager.getInstance().addDownloadBean(bean);
		return bean;
	}

	private static Button rowButton(View root, String name) {
		// Finds the row's name label, then the view with id 10009 among its parent's descendants.
		// A missing name throws a NullPointerException here.
		return (Button) ((View) find(root, TextView.class, name).getParent()).findViewById(10009);
	}

	@Test
	public void listsDownloadsInstallsAndDeletes() {
		bean("随手记事本", 1, AppInstallState.APP_DOWNLOADING);
		DownloadBean done = bean("天气预报", 2, AppInstallState.APP_DOWNLOADED_NOT_INSTALL);
		Activity activity = Robolectric.buildActivity(welsaraDownloadManagerActivity.class,
				new Intent(app, welsaraDownloadManagerActivity.class).putExtra("style", 1)).setup().get();
		View root = activity.getWindow().getDecorView();
		assertNotNull(find(root, TextView.class, "下载中(1)"));
		assertNotNull(find(root, TextView.class, "已下载(1)"));
		assertNotNull(find(root, TextView.class, "随手记事本"));

		rowButton(root, "天气预报").performClick();
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());

		Button edit = find(root, Button.class, "编辑");
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		// Runs pending main-looper work so the edit state is in place before the row button is
		// tapped again.
		shadowOf(Looper.getMainLooper()).idle();
		rowButton(root, "天气预报").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The header count drops from 1 to 0 when the downloaded bean is removed.
		assertNotNull(find(root, TextView.class, "已下载(0)"));
		assertNull(find(root, TextView.class, "天气预报"));
		// The saved records, read back, hold only the running download.
		ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
		ReflectionHelpers.callInstanceMethod(DownloadManager.getInstance(), "load",
				ReflectionHelpers.ClassParameter.from(Context.class, app));
		assertNull(DownloadManager.getInstance().getDownloadBeanByUrl(done.getDownloadUrl()));
		assertEquals(1, DownloadManager.getInstance().getDownloadingList().size());
	}

	@Test
	public void adapterWithoutAStyleBuildsItsRows() {
		DownloadBean paused = bean("随手记事本", 1, AppInstallState.APP_DOWNLOAD_PAUSE);
		DownloadListAdapter adapter = new DownloadListAdapter(app, Collections.singletonList(paused),
				Collections.<DownloadBean>emptyList());
		// A null convertView makes the adapter create a new row. Group 0, child 0 is the paused
		// bean from the first list.
		View row = adapter.getChildView(0, 0, true, null, new ListView(app));
		assertEquals("继续", ((Button) row.findViewById(10009)).getText().toString());
	}
}
