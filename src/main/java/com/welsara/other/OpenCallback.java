package com.welsara.other;

import com.welsara.activity.welsaraOfferAppActivity;
import com.welsara.webservice.WebServiceListener;

// SKELETON: to be written for real (issue 4)
public class OpenCallback extends WebServiceListener<OfferListResponse> {
	final welsaraOfferAppActivity owner;

	public OpenCallback(welsaraOfferAppActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(int code, OfferListResponse t) {
	}
}
