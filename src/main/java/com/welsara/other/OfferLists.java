/*
 * Static in-memory offer lists and optional size limits keyed by list type, shared by every
 * caller. For any type other than 0, 1 or 2, getList gives null, getLimit gives -1 and setLimit
 * ignores the call. refreshState derives each bean's install state from DownloadManager records
 * and the packages installed on the device.
 */
package com.welsara.other;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

// The offer lists by list type, the wall's pages: 0 = recommended, 1 = apps, 2 = games
public class OfferLists {
	private static List<DownloadBean> recommendedList = new ArrayList<>();
	private static List<DownloadBean> gameList = new ArrayList<>();
	private static List<DownloadBean> appList = new ArrayList<>();

	/**
	 * -1 means no limit has been set, and hasLimit tests for exactly that value.
	 */
	private static int recommendedLimit = -1;

	private static int gameLimit = -1;

	private static int appLimit = -1;

	/**
	 * Searches games, then apps, then recommended, and the first match wins. A URL found in two
	 * lists resolves to the earlier one. Returns null when no list has it.
	 */
	public static DownloadBean findByUrl(String url) {
		for (DownloadBean bean : gameList) {
			if (bean.getDownloadUrl().equals(url))
				return bean;
		}
		for (DownloadBean bean : appList) {
			if (bean.getDownloadUrl().equals(url))
				return bean;
		}

		for (DownloadBean bean : recommendedList) {
			if (bean.getDownloadUrl().equals(url))
				return bean;
		}

		return null;
	}

	public static List<DownloadBean> getList(int type) {
		List<DownloadBean> list = null;
		switch (type) {
			case 0:
				list = recommendedList;
				break;
			case 1:
				list = appList;
				break;
			case 2:
				list = gameList;
				break;
		}
		return list;
	}

	public static void setLimit(int type, int limit) {
		switch (type) {
			case 0:
				recommendedLimit = limit;
				break;
			case 1:
				appLimit = limit;
				break;
			case 2:
				gameLimit = limit;
				break;
		}
	}

	public static void refreshAllStates(Context context) {
		// Refreshes recommended first, then games, then apps.
		for (DownloadBean bean : getList(0)) {
			refreshState(context, bean);
		}

		for (DownloadBean bean : getList(2)) {
			refreshState(context, bean);
		}

		for (DownloadBean bean : getList(1)) {
			refreshState(context, bean);
		}

	}

	public static void refreshState(Context context, DownloadBean destBean) {
		// A DownloadManager record for the URL takes precedence over the installed-package check.
		DownloadBean download = DownloadManager.getInstance().getDownloadBeanByUrl(destBean.getDownloadUrl());
		if (download != null) {
			if (!AppInstallChecker.isInstalled(context, destBean.getPackageName())) {
				// If the app is not installed yet, the record's state and progress are copied onto
				// the list bean.
				destBean.setAppInstallState(download.getAppInstallState());
				destBean.setProgress(download.getProgress());
			} else if (!AppInstallChecker.canUpdate(context, destBean)) {
				// Installed with no update available means marked installed. Installed with an
				// update available leaves the state unchanged.
				destBean.setAppInstallState(AppConstants.AppInstallState.APP_INSTALLED);
			}

		} else if (AppInstallChecker.isInstalled(context, destBean.getPackageName())) {
			if (AppInstallChecker.canUpdate(context, destBean)) {
				destBean.setAppInstallState(AppConstants.AppInstallState.APP_CAN_UPDATE);
			} else {
				destBean.setAppInstallState(AppConstants.AppInstallState.APP_INSTALLED);
			}
		} else {
			// With neither a record nor an installed package, progress resets to 0 and the app is
			// marked not installed.
			destBean.setProgress(0.0F);
			destBean.setAppInstallState(AppConstants.AppInstallState.APP_NOT_INSTALLED);
		}

	}

	public static boolean hasLimit(int type) {
		return getLimit(type) != -1;
	}

	public static boolean hasRoom(int type) {
		// With the unset limit -1, size < -1 is false, so this reports no room. type must be 0, 1
		// or 2, because getList gives null otherwise.
		return getList(type).size() < getLimit(type);
	}

	public static int getLimit(int type) {
		int limit = -1;
		switch (type) {
			case 0:
				limit = recommendedLimit;
				break;
			case 1:
				limit = appLimit;
				break;
			case 2:
				limit = gameLimit;
				break;
		}
		return limit;
	}
}
