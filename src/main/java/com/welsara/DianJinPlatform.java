package com.welsara;

import android.content.Context;
import android.content.IntentFilter;

import com.welsara.appdownload.DownloadReceiver;
import com.welsara.other.DataLoader;
import com.welsara.other.DownloadHelper;

/**
 * Entry point of the SDK: the host app calls initialize once before it shows any SDK screen.
 */
public class DianJinPlatform {
	public static Context sContext;
	/**
	 * The host app's key, sent with every request.
	 */
	public static String sAppKey;

	public enum OfferWallStyle {
		ORANGE, BROWN, BLUE, PINK
	}

	public static void initialize(Context context, String appKey) {
		sContext = context.getApplicationContext();
		sAppKey = appKey;
		DataLoader.getInstance().init(sContext, appKey);
		DownloadHelper.initDownloadPaths();
		sContext.registerReceiver(DownloadReceiver.getInstance(), new IntentFilter(DownloadReceiver.ACTION_DOWNLOAD_HANDLE));
	}
}
