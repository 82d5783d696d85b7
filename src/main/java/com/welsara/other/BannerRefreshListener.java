/*
 * Resumes the banner's rotation after its refresh interval once an offer list request answers,
 * whatever the code.
 */
package com.welsara.other;

import com.welsara.OfferBanner;
import com.welsara.webservice.WebServiceListener;

public class BannerRefreshListener extends WebServiceListener<OfferListResponse> {
	final OfferBanner banner;

	public BannerRefreshListener(OfferBanner banner) {
		this.banner = banner;
	}

	@Override
	public void onResponse(int code, OfferListResponse t) {
		banner.playDelayed(banner.mRefreshInterval);
	}
}
