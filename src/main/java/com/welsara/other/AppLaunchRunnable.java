/*
 * Runnable that refreshes the app list of the activity held in the LaunchCallback's owner field.
 */
package com.welsara.other;

import com.welsara.activity.welsaraOfferAppActivity;

class AppLaunchRunnable implements Runnable {
	final LaunchCallback target;

	AppLaunchRunnable(LaunchCallback target) {
		this.target = target;
	}
	
	@Override
	public void run() {
         welsaraOfferAppActivity.updateAppList(target.owner);	
	}
}
