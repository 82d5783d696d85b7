package com.welsara.other;

import com.welsara.DianJinPlatform;

public class DownloadRecordChecker {

	/**
	 * True when markInstallPending recorded the bean's url before.
	 */
	public static boolean isPreviouslyDownloaded(DownloadBean bean) {
		return PreferenceStore.getInstance(DianJinPlatform.sContext, AppInstallChecker.DOWNLOAD_RECORDS)
				.getString(bean.getDownloadUrl(), null) != null;
	}
}
