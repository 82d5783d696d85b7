package com.welsara.other;

import com.welsara.OfferBanner;
import com.welsara.activity.BannerView;

public class BannerViewListener implements BannerView.PlayStateListener {
	final OfferBanner banner;

	public BannerViewListener(OfferBanner banner) {
		this.banner = banner;
	}

	@Override
	public void onStop() {
		banner.stopPlay();
	}

	@Override
	public void onResume() {
		banner.playDelayed(banner.mRefreshInterval);
	}

	/**
	 * A tap on the banner stops the play before its download starts.
	 */
	public void onBannerClick() {
		banner.stopPlay();
	}
}
