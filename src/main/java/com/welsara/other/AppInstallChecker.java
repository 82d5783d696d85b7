package com.welsara.other;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class AppInstallChecker {
	/**
	 * Preference file of the urls downloaded from the wall.
	 */
	static final String DOWNLOAD_RECORDS = "download_records";

	private static PackageInfo getPackageInfo(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return null;
		}
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isInstalled(Context context, String packageName) {
		return getPackageInfo(context, packageName) != null;
	}

	/**
	 * True when the installed version is older than the bean's, compared number by number.
	 */
	public static boolean canUpdate(Context context, DownloadBean bean) {
		PackageInfo info = getPackageInfo(context, bean.getPackageName());
		if (info == null || info.versionName == null || bean.getVersion() == null) {
			return false;
		}
		String[] installed = info.versionName.split("\\.");
		String[] offered = bean.getVersion().split("\\.");
		for (int i = 0; i < Math.max(installed.length, offered.length); i++) {
			int a = i < installed.length ? parse(installed[i]) : 0;
			int b = i < offered.length ? parse(offered[i]) : 0;
			if (a != b) {
				return a < b;
			}
		}
		return false;
	}

	private static int parse(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Records the url as downloaded from the wall and opens the system installer on its file.
	 */
	public static void markInstallPending(Context context, String url) {
		PreferenceStore store = PreferenceStore.getInstance(context, DOWNLOAD_RECORDS);
		store.putString(url, String.valueOf(System.currentTimeMillis()));
		store.commit();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(DownloadHelper.getDownloadPath(context, url))),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
