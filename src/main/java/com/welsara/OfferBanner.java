package com.welsara;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.welsara.activity.BannerView;
import com.welsara.other.DownloadBean;

// SKELETON: to be written for real (issue 8)
public class OfferBanner extends FrameLayout {
	public int mRefreshInterval;
	public int mPlayingIndex;
	public int mRequestType;
	public ViewSwitcher mBannersSwitcher;
	public Object mBannerConfig;

	public OfferBanner(Context context) {
		super(context);
	}

	public void playDelayed(long delay) {
	}

	public void stopPlay() {
	}

	public void requestAppInfo() {
	}

	public DownloadBean getAppBean(int type) {
		return null;
	}

	public void registerShowView(BannerView view) {
	}

	public void showDownLoadInfo(DownloadBean bean) {
	}
}
