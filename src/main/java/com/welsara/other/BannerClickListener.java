/*
 * Handles a banner tap by notifying the banner's listener first, then starting the download of the
 * banner's app.
 */
package com.welsara.other;

import android.view.View;

import com.welsara.activity.BannerView;

public class BannerClickListener implements View.OnClickListener {
	final BannerView banner;

	public BannerClickListener(BannerView banner) {
		this.banner = banner;
	}

	@Override
	public void onClick(View v) {
		banner.mBannerViewListener.onBannerClick();
		banner.downloadApp(banner.mAppInfo);
	}
}
