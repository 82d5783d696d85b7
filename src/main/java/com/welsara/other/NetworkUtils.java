/*
 * Checks on the device's active network, read from ConnectivityManager; each check gives false
 * when there is no manager or no active network.
 */
package com.welsara.other;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class NetworkUtils {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null manager is turned into a null network, so callers answer false instead of
		// failing.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * A mobile network whose system settings name a default proxy host.
	 */
	public static boolean useProxy(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Unlike the other checks, this one does not require the network to be connected, only to
		// be of mobile type.
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& !TextUtils.isEmpty(android.net.Proxy.getDefaultHost());
	}
}
