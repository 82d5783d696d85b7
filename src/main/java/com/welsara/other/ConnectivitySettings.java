package com.welsara.other;

import android.content.Context;

/**
 * The user's download settings, kept in preferences.
 */
public class ConnectivitySettings {
	private static final String KEY_WIFI_ONLY = "wifi_only";
	private PreferenceStore store;

	private ConnectivitySettings(PreferenceStore store) {
		this.store = store;
	}

	public static ConnectivitySettings getInstance(Context context) {
		return new ConnectivitySettings(PreferenceStore.getInstance(context, "welsara_settings"));
	}

	public boolean isWifiOnly() {
		return Boolean.parseBoolean(store.getString(KEY_WIFI_ONLY, "false"));
	}

	public void setWifiOnly(boolean wifiOnly) {
		store.putString(KEY_WIFI_ONLY, String.valueOf(wifiOnly));
		store.commit();
	}
}
