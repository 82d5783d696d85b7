package com.welsara.other;

import com.welsara.activity.welsaraOfferAppActivity;
import com.welsara.webservice.WebServiceListener;

/**
 * Listener of the wall's list loads: whatever the result, the wall's pages are brought up to date.
 */
public class OpenCallback extends WebServiceListener<OfferListResponse> {
	final welsaraOfferAppActivity owner;

	public OpenCallback(welsaraOfferAppActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(int code, OfferListResponse t) {
		Logger.d("OpenCallback", "list loaded, code " + code);
		DelayedRunner.postDelayed(new AppOpenRunnable(this));
	}
}
