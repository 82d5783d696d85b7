package com.welsara.other;

public class AppConstants {
	/**
	 * Names the download directory and, once initDownloadPaths has run, the service and receiver
	 * actions.
	 */
	public static String BASE_NAME = "com.welsara";
	/**
	 * Address of the offer server. The host app sets it before initialize.
	 */
	public static String SERVER_URL;

	public static final String ACTION_START_DOWNLOAD = "com.welsara.action.START_DOWNLOAD";
	public static final String ACTION_DOWNLOAD = "com.welsara.action.DOWNLOAD";
	public static final String PREF_OFFER_WALL_LOGO = "dianjin_offer_wall_logo";

	public enum AppInstallState {
		APP_NOT_INSTALLED, APP_DOWNLOADING, APP_DOWNLOAD_PAUSE, APP_DOWNLOADED_NOT_INSTALL, APP_INSTALLED, APP_CAN_UPDATE
	}
}
