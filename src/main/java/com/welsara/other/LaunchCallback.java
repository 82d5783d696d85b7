package com.welsara.other;

import com.welsara.activity.welsaraOfferAppActivity;
import com.welsara.webservice.WebServiceListener;

// SKELETON: to be written for real (issue 4)
public class LaunchCallback extends WebServiceListener<Void> {
	final welsaraOfferAppActivity owner;

	public LaunchCallback(welsaraOfferAppActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(int code, Void t) {
	}
}
