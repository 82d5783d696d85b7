/*
 * Opens the offer wall activity against the test server and checks its three XListView pages row
 * by row against APPS, in PAGES order. It also covers the progress-button download through to its
 * install step, the confirmation dialog for an app already in download_records, and the empty
 * view's retry after a failed load. Further tests check that the install reward arrives once
 * across resumes, and how the title strip draws, follows a drag and handles taps. Views are found
 * by walking the decor view tree and by fixed ids such as 10001, 10009 and 10102.
 * AppConstants.SERVER_URL and OfferAppAdapter.installingAppId are set directly as statics.
 */
package com.welsara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsara.DianJinPlatform.OfferWallStyle;
import com.welsara.activity.welsaraOfferAppActivity;
import com.welsara.activity.pager.ViewPagerTitleIndicator;
import com.welsara.appdownload.welsaraDownloadService;
import com.welsara.other.AppConstants;
import com.welsara.other.DownloadManager;
import com.welsara.other.BalanceRequestTask;
import com.welsara.other.OfferAppAdapter;
import com.welsara.other.ResourceLoader;
import com.welsara.ui.widget.progressbutton.ProgressButton;
import com.welsara.ui.widget.xlist.XListView;
import com.welsara.webservice.WebServiceListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class OfferWallTest extends SdkTestBase {
	/** The stand-in's apps by id: name, version, APK size, reward text. */
	private static final Object[][] APPS = {
			{ "随手记事本", "2.3.1", 153600, "30个金币安装后打开一分钟即可获得30个金币" },
			{ "Sunny Weather", "1.0.8", 204800, "50个金币Open it for 30 seconds to earn 50.5 coins" },
			{ "中国象棋", "3.2", 262144, "100个金币" },
			{ "Bright Torch", "1.4", 122880, "20个金币Install and open to earn 20 coins" },
			{ "书香阅读", "4.0.2", 184320, "75个金币安装后阅读一章可获得75个金币" } };
	/**
	 * One entry per page in strip order: page 0 lists ids 1 to 5, page 1 ids 1 to 3, and page 2
	 * ids 4 and 5. PAGES[2][0] is 4, so page 2's first row is APPS[3].
	 */
	private static final int[][] PAGES = { { 1, 2, 3, 4, 5 }, { 1, 2, 3 }, { 4, 5 } };

	private Activity open(OfferWallStyle style) {
		Intent intent = new Intent(app, welsaraOfferAppActivity.class).putExtra("style", style.ordinal());
		return Robolectric.buildActivity(welsaraOfferAppActivity.class, intent).setup().get();
	}

	/**
	 * Pre-order walk: a matching group is added before its children.
	 */
	private static void collect(View view, Class<?> type, List<View> out) {
		if (type.isInstance(view)) out.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
		}
	}

	private static XListView page(Activity wall, int index) {
		List<View> lists = new ArrayList<>();
		collect(wall.getWindow().getDecorView(), XListView.class, lists);
		// Every call walks the tree again and asserts exactly three lists.
		assertEquals(3, lists.size());
		return (XListView) lists.get(index);
	}

	private static List<View> rows(XListView list) {
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only children holding a 10001 view count as rows, so list children without one are
			// skipped.
			if (list.getChildAt(i).findViewById(10001) != null) rows.add(list.getChildAt(i));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static TextView label(View row) {
		return ((ProgressButton) row.findViewById(10009)).getLabel();
	}

	/** The empty view's tap target on the page of this list. */
	private static View retryView(XListView list) {
		List<View> texts = new ArrayList<>();
		collect((View) list.getParent(), TextView.class, texts);
		for (View v : texts) {
			// Returns the parent of the TextView whose text is "点击刷新" under the list's parent, or
			// null when no such text exists.
			if ("点击刷新".contentEquals(((TextView) v).getText())) return (View) v.getParent();
		}
		return null;
	}

	@Test
	public void wallListsEachPageOfTheStandIn() throws Exception {
		Activity wall = open(OfferWallStyle.BLUE);
		// All three pages must be filled before any row is read.
		waitFor(() -> rows(page(wall, 0)).size() == 5 && rows(page(wall, 1)).size() == 3 && rows(page(wall, 2)).size() == 2);
		for (int p = 0; p < 3; p++) {
			List<View> rows = rows(page(wall, p));
			for (int r = 0; r < rows.size(); r++) {
				Object[] app = APPS[PAGES[p][r] - 1];
				View row = rows.get(r);
				assertEquals(app[0], text(row, 10001));
				// The second line joins the version with the platform's formatted APK size: 153600
				// bytes is formatted by Formatter.formatFileSize.
				assertEquals("版本" + app[1] + "|" + Formatter.formatFileSize(wall, (Integer) app[2]), text(row, 10010));
				// The reward text is read as child 5 of the 10102 group, by position.
				TextView reward = (TextView) ((ViewGroup) row.findViewById(10102)).getChildAt(5);
				assertEquals(app[3], reward.getText().toString());
				TextView button = label(row);
				assertEquals("下载", button.getText().toString());
				// The label's colour must come from the BLUE theme used to open the wall.
				assertEquals(ResourceLoader.getTheme(OfferWallStyle.BLUE).getTextColor(), button.getCurrentTextColor());
			}
			// The retry view may be missing or present but hidden on a loaded page.
			assertFalse(retryView(page(wall, p)) != null && retryView(page(wall, p)).isShown());
		}
	}

	@Test
	public void progressButtonDownloadsTheAppToItsInstallStep() throws Exception {
		Activity wall = open(OfferWallStyle.ORANGE);
		waitFor(() -> rows(page(wall, 0)).size() == 5 && rows(page(wall, 1)).size() == 3);
		rows(page(wall, 0)).get(0).findViewById(10009).performClick();
		Intent command = shadowOf(app).getNextStartedService();
		assertNotNull(command);
		// Type 6 with the row's APK URL is the command the service receives next.
		assertEquals(6, command.getIntExtra("type", -1));
		assertEquals(server.getUrl() + "apk/1.apk", command.getStringExtra("file_url"));

		// The service runs it: the row's button follows its progress, then offers the install.
		server.setChunkDelay(40);
		// The service is built straight from the recorded command with start id 1.
		Robolectric.buildService(welsaraDownloadService.class, command).create().startCommand(0, 1);
		waitFor(() -> DownloadManager.getInstance().getDownloadingList().size() == 1
				&& label(rows(page(wall, 0)).get(0)).getText().toString().matches("\\d+%"));
		server.setChunkDelay(0);
		waitFor(() -> "安装".contentEquals(label(rows(page(wall, 0)).get(0)).getText()));
		assertTrue(rows(page(wall, 0)).get(0).findViewById(10009).isShown());
	}

	@Test
	public void appDownloadedBeforeAsksFirst() throws Exception {
		// A saved record under app 2's URL is what makes the tap ask first.
		app.getSharedPreferences("download_records", 0).edit().putString(server.getUrl() + "apk/2.apk", "1").commit();
		Activity wall = open(OfferWallStyle.ORANGE);
		waitFor(() -> rows(page(wall, 1)).size() == 3);
		// Row 1 of page 1 is app 2, by PAGES[1][1].
		rows(page(wall, 1)).get(1).findViewById(10009).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		// No service may start before the dialog is confirmed.
		assertNull(shadowOf(app).getNextStartedService());
		// Going on downloads it after all.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work queued by the positive button before the started service is read.
		shadowOf(wall.getMainLooper()).idle();
		Intent command = shadowOf(app).getNextStartedService();
		assertEquals(6, command.getIntExtra("type", -1));
		assertEquals(server.getUrl() + "apk/2.apk", command.getStringExtra("file_url"));
	}

	@Test
	public void failedPageShowsEmptyViewAndItsTapLoads() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		// Points every request at a closed port, so each page's first load fails.
		AppConstants.SERVER_URL = "http://127.0.0.1:" + port + "/";
		Activity wall = open(OfferWallStyle.ORANGE);
		waitFor(() -> retryView(page(wall, 2)) != null && retryView(page(wall, 2)).isShown());
		assertTrue(rows(page(wall, 2)).isEmpty());

		// Restoring the working URL before the tap makes the retry succeed.
		AppConstants.SERVER_URL = server.getUrl();
		retryView(page(wall, 2)).performClick();
		waitFor(() -> rows(page(wall, 2)).size() == 2);
		assertEquals("Bright Torch", text(rows(page(wall, 2)).get(0), 10001));
		// After the reload the empty view must be hidden again.
		assertFalse(retryView(page(wall, 2)).isShown());
	}

	private Float balance() throws Exception {
		Float[] got = new Float[1];
		new BalanceRequestTask(new WebServiceListener<Float>() {
			@Override
			public void onResponse(int code, Float balance) {
				// Only a non-null balance sets got[0], so the wait continues until a request
				// succeeds.
				got[0] = balance;
			}
		}).execute(null, true);
		waitFor(() -> got[0] != null);
		return got[0];
	}

	@Test
	public void installReportIsSentOnceWhenTheAppIsInstalled() throws Exception {
		// The intent has no style extra.
		ActivityController<welsaraOfferAppActivity> wall = Robolectric.buildActivity(welsaraOfferAppActivity.class,
				new Intent(app, welsaraOfferAppActivity.class)).setup();
		waitFor(() -> rows(page(wall.get(), 1)).size() == 3);
		float before = balance();
		// The first resume runs while app 1's package is not installed, and its reward must not be
		// added.
		OfferAppAdapter.installingAppId = 1;
		wall.pause().resume();
		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.example.notes";
		shadowOf(app.getPackageManager()).installPackage(notes);
		// After com.example.notes is installed, this resume sends the report, and installingAppId
		// becomes -1.
		wall.pause().resume();
		waitFor(() -> OfferAppAdapter.installingAppId == -1);
		// A further resume must not report again, so the balance rises by exactly 30.
		wall.pause().resume();
		assertEquals(before + 30, balance(), 0.001);
	}

	/** What the strip draws: its titles in order, then whether it drew a bitmap. */
	private static ShadowLegacyCanvas drawn(View strip) {
		// The bitmap matches the strip's current size.
		Canvas canvas = new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888));
		strip.draw(canvas);
		// The shadow records drawn text events in order, with their positions and the bitmaps
		// drawn.
		return Shadow.extract(canvas);
	}

	private static void tap(View strip, float x) {
		// A down and an up at the same x and y 5 make one tap.
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
	}

	@Test
	public void titleStripMarksTheMiddleTitleFollowsTheSwipeAndTurnsToATappedTitle() throws Exception {
		Activity wall = open(OfferWallStyle.ORANGE);
		ViewGroup root = (ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
		ViewPagerTitleIndicator strip = (ViewPagerTitleIndicator) root.getChildAt(1);
		ViewPager pager = (ViewPager) root.getChildAt(2);
		// Five slots, the outer two off screen: the middle one is the page's, with its mark.
		assertEquals("推荐", drawn(strip).getDrawnTextEvent(2).text);
		assertTrue(drawn(strip).getDescription().contains("Bitmap at"));

		// Toward the next page the titles move left, a third as far as the page.
		float middle = drawn(strip).getDrawnTextEvent(2).x;
		pager.beginFakeDrag();
		pager.fakeDragBy(-90);
		// A -90 pixel drag must move the middle title by -30 pixels, within half a pixel.
		assertEquals(middle - 30, drawn(strip).getDrawnTextEvent(2).x, 0.5f);
		pager.endFakeDrag();

		// width/6 is the centre of the leftmost of three equal visible slots. The tap must turn
		// the pager to item 2, with that page's title in the middle.
		tap(strip, strip.getWidth() / 6f);
		// The pager scrolls as it draws: the strip follows.
		waitFor(() -> {
			// The pager's scroll only moves when computeScroll is called, so each poll advances
			// it.
			pager.computeScroll();
			return pager.getCurrentItem() == 2 && "游戏".equals(drawn(strip).getDrawnTextEvent(2).text);
		});
		Object[] got = new Object[2];
		strip.setOnItemClickListener((position, value) -> { got[0] = position; got[1] = value; });
		// With a listener set, the same left tap must report position 1 and its title to the
		// listener.
		tap(strip, strip.getWidth() / 6f);
		assertEquals(1, got[0]);
		assertEquals("应用", got[1]);

		// A strip on a pager with no titles draws nothing and takes taps.
		ViewPagerTitleIndicator bare = new ViewPagerTitleIndicator(wall,
				ResourceLoader.getDrawable(wall, "dianjin_indicator.png"), 0);
		bare.setViewPager(new ViewPager(wall));
		bare.setOnItemClickListener((position, value) -> fail());
		tap(bare, 10);
	}
}
