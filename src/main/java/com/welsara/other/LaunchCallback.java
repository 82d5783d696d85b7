package com.welsara.other;

import com.welsara.activity.welsaraOfferAppActivity;
import com.welsara.webservice.WebServiceListener;

/**
 * Listener of the install report. The report reads installingAppId on its own thread, so it is
 * cleared only here, once the report is done, and the report is sent once.
 */
public class LaunchCallback extends WebServiceListener<Void> {
	final welsaraOfferAppActivity owner;

	public LaunchCallback(welsaraOfferAppActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(int code, Void t) {
		Logger.d("LaunchCallback", "install report sent, code " + code);
		OfferAppAdapter.installingAppId = -1;
		DelayedRunner.postDelayed(new AppLaunchRunnable(this));
	}
}
