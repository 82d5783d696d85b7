package com.welsara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welsara.activity.welsaraOfferAppActivity;
import com.welsara.other.AppConstants;
import com.welsara.ui.widget.progressbutton.ProgressButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The shortest host app: the SDK on the stand-in offer server, its wall opened and its rows printed.
 * Run it with: mvn -q test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
	@Test
	public void showTheWall() throws Exception {
		stub.OfferServer server = new stub.OfferServer(0);
		Application app = RuntimeEnvironment.getApplication();
		AppConstants.SERVER_URL = server.getUrl();
		DianJinPlatform.initialize(app, "demo-key");

		Intent intent = new Intent(app, welsaraOfferAppActivity.class);
		intent.putExtra("style", DianJinPlatform.OfferWallStyle.BLUE.ordinal());
		Activity wall = Robolectric.buildActivity(welsaraOfferAppActivity.class, intent).setup().get();

		// The pages load in the background: let the main looper run until the last page has rows.
		for (int i = 0; i < 500 && print(wall.getWindow().getDecorView(), false) < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		print(wall.getWindow().getDecorView(), true);
		server.stop();
	}

	/** Counts the pages that show rows, printing each row of each page if asked. */
	private static int print(View view, boolean out) {
		int pages = 0;
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getChildCount(); i++) {
				View bar = list.getChildAt(i).findViewById(10102);
				if (bar == null) continue;
				if (pages == 0 && out) System.out.println("-- page");
				pages = 1;
				if (out) System.out.println(text(bar, 10001) + " | " + text(bar, 10010) + " | "
						+ ((TextView) ((ViewGroup) bar).getChildAt(5)).getText() + " | "
						+ ((ProgressButton) bar.findViewById(10009)).getLabel().getText());
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) pages += print(((ViewGroup) view).getChildAt(i), out);
		}
		return pages;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
