/*
 * Reacts to broadcasts for an OfferBanner. A start-download broadcast shows its DownloadBean
 * extra, when present, and halts rotation. Unlocking the screen resumes rotation after the refresh
 * interval, but only while the banner is visible and no download is running.
 */
package com.welsara.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welsara.OfferBanner;

public class BannerReceiver extends BroadcastReceiver {
	final OfferBanner banner;

	public BannerReceiver(OfferBanner banner) {
		this.banner = banner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (AppConstants.ACTION_START_DOWNLOAD.equals(action)) {// 开始下载
			DownloadBean bean = (DownloadBean) intent.getSerializableExtra("download");
			if (bean!=null) {
				banner.showDownloadInfo(bean);
			}
			// Rotation stops even when the broadcast carries no bean.
			banner.stopPlay();
		}else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			if (banner.getVisibility() == View.VISIBLE && !DownloadHelper.isDownloading) {
				banner.playDelayed(banner.mRefreshInterval);
			}
		}
	}
}
