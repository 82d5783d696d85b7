/*
 * Advances an OfferBanner's rotation each time a message arrives. Once the playing index passes
 * the end of the offer list for the banner's request type, it either wraps back to the start or
 * requests more offers and stops. Otherwise it takes the next offer and skips it at once if that
 * app is installed. If not installed, it shows the offer in the switcher's next view and schedules
 * the following step after the refresh interval.
 */
package com.welsara.other;

import android.os.Handler;
import android.os.Message;

import com.welsara.OfferBanner;
import com.welsara.activity.BannerView;
import com.welsara.appdownload.DownloadReceiver;

public class BannerHandler extends Handler {
	final OfferBanner banner;

	public BannerHandler(OfferBanner banner) {
		this.banner = banner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// check app list count and request more if needed 
		if (banner.mPlayingIndex >= OfferLists.getList(banner.mRequestType).size()) {
			// Restarts from index 0 without delay only when hasRoom is false and hasLimit is true;
			// every other case fetches more offers and halts rotation until they arrive.
			if(!OfferLists.hasRoom(banner.mRequestType) && OfferLists.hasLimit(banner.mRequestType)) {
				// 当前banner显示完之后 开始新一轮的显示，设置mPlayingIndex = 0 就可以，不用再找
				banner.mPlayingIndex = 0;
				banner.playDelayed(0);
			}else{
				// need to prepare more app
				banner.requestAppInfo();
				banner.stopPlay();
			}
		} else {// begin to play another banner
			DownloadBean appBean = banner.getAppBean(banner.mRequestType);
			// The index moves past this offer before the installed check, so posting with zero
			// delay goes straight on to the following offer.
			banner.mPlayingIndex++;
			if(AppInstallChecker.isInstalled(banner.getContext(), appBean.getPackageName())) { // already installed
				banner.playDelayed(0);
			}else{
				// Clears views registered under this banner's context class name before the new
				// banner view is registered.
				DownloadReceiver.getInstance().removeViewsById(banner.getContext().getClass().getName());
				BannerView bannerView = (BannerView) banner.mBannersSwitcher.getNextView();
				bannerView.setBannerInfo(appBean, banner.mBannerConfig);
				banner.registerShowView(bannerView);
				banner.mBannersSwitcher.showNext();
				banner.playDelayed(banner.mRefreshInterval);
			}
		}
	}
}
