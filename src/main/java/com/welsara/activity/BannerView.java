package com.welsara.activity;

import android.content.Context;
import android.widget.FrameLayout;

import com.welsara.other.BannerViewListener;
import com.welsara.other.DownloadBean;

// SKELETON: to be written for real (issue 8)
public class BannerView extends FrameLayout {
	public BannerViewListener mBannerViewListener;
	public DownloadBean mAppInfo;

	public BannerView(Context context) {
		super(context);
	}

	public void downloadApp(DownloadBean bean) {
	}

	public void setBannerInfo(DownloadBean bean, Object config) {
	}

	public void setupDownloadInfo(DownloadBean bean) {
	}

	public interface PlayStateListener {
		void onStop();

		void onResume();
	}
}
