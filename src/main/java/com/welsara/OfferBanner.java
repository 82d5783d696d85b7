package com.welsara;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.welsara.DianJinPlatform.OfferWallStyle;
import com.welsara.activity.BannerView;
import com.welsara.appdownload.DownloadReceiver;
import com.welsara.other.AppConstants;
import com.welsara.other.BannerHandler;
import com.welsara.other.BannerReceiver;
import com.welsara.other.BannerRefreshListener;
import com.welsara.other.BannerViewListener;
import com.welsara.other.DownloadBean;
import com.welsara.other.ListRequest;
import com.welsara.other.OfferListResponse;
import com.welsara.other.OfferLists;
import com.welsara.other.WebServiceTask;

/**
 * A banner for the host app's layout: it plays the apps of one offer list, one every
 * mRefreshInterval, fetching the list as it goes.
 */
public class OfferBanner extends FrameLayout {
	public int mRefreshInterval = 5000;
	public int mPlayingIndex;
	/**
	 * The offer list shown (OfferLists' list type).
	 */
	public int mRequestType;
	public ViewSwitcher mBannersSwitcher;
	public OfferWallStyle mBannerConfig = OfferWallStyle.ORANGE;
	private BannerHandler mHandler = new BannerHandler(this);
	private BannerReceiver mReceiver = new BannerReceiver(this);
	/**
	 * One task for all fetches, so that a fetch asked for while one runs is dropped.
	 */
	private WebServiceTask<OfferListResponse> mListTask = new WebServiceTask<OfferListResponse>(
			new BannerRefreshListener(this));

	public OfferBanner(Context context) {
		this(context, null);
	}

	public OfferBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBannersSwitcher = new ViewSwitcher(context);
		mBannersSwitcher.setInAnimation(context, android.R.anim.fade_in);
		mBannersSwitcher.setOutAnimation(context, android.R.anim.fade_out);
		BannerViewListener listener = new BannerViewListener(this);
		for (int i = 0; i < 2; i++) {
			BannerView view = new BannerView(context);
			view.mBannerViewListener = listener;
			mBannersSwitcher.addView(view);
		}
		addView(mBannersSwitcher);
	}

	public void playDelayed(long delay) {
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, delay);
	}

	public void stopPlay() {
		mHandler.removeMessages(0);
	}

	/**
	 * Asks for the apps after those the list has.
	 */
	public void requestAppInfo() {
		ListRequest request = new ListRequest(getContext());
		request.setListType(mRequestType);
		request.setStart(OfferLists.getList(mRequestType).size());
		mListTask.execute("banner", false, request);
	}

	public DownloadBean getAppBean(int type) {
		return OfferLists.getList(type).get(mPlayingIndex);
	}

	/**
	 * The view, its bar and its button get the download's changes and progress.
	 */
	public void registerShowView(BannerView view) {
		String url = view.mAppInfo.getDownloadUrl();
		String id = getContext().getClass().getName();
		DownloadReceiver.getInstance().registerView(view, url, id);
		DownloadReceiver.getInstance().registerView(view.mProgressBar, url, id);
		DownloadReceiver.getInstance().registerView(view.mDownloadButton, url, id);
	}

	/**
	 * The banner shown switches to the app whose download started, if it showed another.
	 */
	public void showDownloadInfo(DownloadBean bean) {
		BannerView view = (BannerView) mBannersSwitcher.getCurrentView();
		DownloadBean listed = OfferLists.findByUrl(bean.getDownloadUrl());
		if (listed != null) {
			bean = listed;
		}
		if (view.mAppInfo == null || !view.mAppInfo.getDownloadUrl().equals(bean.getDownloadUrl())) {
			DownloadReceiver.getInstance().removeViewsById(getContext().getClass().getName());
			view.setBannerInfo(bean, mBannerConfig);
			registerShowView(view);
		}
		view.setupDownloadInfo(bean);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter(AppConstants.ACTION_START_DOWNLOAD);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		getContext().registerReceiver(mReceiver, filter);
		requestAppInfo();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(mReceiver);
		stopPlay();
		DownloadReceiver.getInstance().removeViewsById(getContext().getClass().getName());
	}
}
