/*
 * Runnable that refreshes the app list of the activity held in the OpenCallback's owner field.
 */
package com.welsara.other;

import com.welsara.activity.welsaraOfferAppActivity;

class AppOpenRunnable implements Runnable {
	final OpenCallback target;

	AppOpenRunnable(OpenCallback target) {
		this.target = target;
	}
	
	@Override
	public void run() {
         welsaraOfferAppActivity.updateAppList(target.owner);	
	}
}
