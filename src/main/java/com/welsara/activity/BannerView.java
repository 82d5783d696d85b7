/*
 * Builds one banner row in code: an icon, a text column holding the name, the reward and a thin
 * progress bar, and a download button that is added later. OfferBanner creates two of these for
 * its ViewSwitcher and sets the shared BannerViewListener on each before the view is attached.
 * setBannerInfo fills the row from a DownloadBean, and setupDownloadInfo updates the bar and the
 * button from the bean's state and progress. Attach and detach are passed on to the listener as
 * onResume and onStop. setupDownloadInfo uses the button, so setBannerInfo must run at least once
 * before it.
 */
package com.welsara.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.DianJinPlatform.OfferWallStyle;
import com.welsara.other.AppConstants.AppInstallState;
import com.welsara.other.BannerClickListener;
import com.welsara.other.BannerViewListener;
import com.welsara.other.DensityUtils;
import com.welsara.other.DownloadBean;
import com.welsara.other.DownloadHelper;
import com.welsara.other.ImageLoader;
import com.welsara.other.TextViewBuilder;
import com.welsara.ui.widget.CustomProgressBar;
import com.welsara.ui.widget.progressbutton.ProgressButton;

/**
 * One app of the banner: icon, name, reward, a download button and, while it downloads, a bar.
 */
public class BannerView extends FrameLayout {
	/**
	 * Must be set before the view is attached, because both window callbacks below call it without
	 * a null check.
	 */
	public BannerViewListener mBannerViewListener;
	/**
	 * The bean shown, or null until setBannerInfo runs; OfferBanner compares its download URL with
	 * a download that has just started.
	 */
	public DownloadBean mAppInfo;
	public CustomProgressBar mProgressBar;
	/**
	 * Made by the first setBannerInfo, which gives its style.
	 */
	public ProgressButton mDownloadButton;
	/**
	 * Horizontal row holding the icon and the text column; the first setBannerInfo appends the
	 * button as its last child.
	 */
	private LinearLayout mRow;
	private ImageView mIconView;
	private TextView mNameView;
	private TextView mRewardView;

	public BannerView(Context context) {
		super(context);
		// Used as 6 dp padding around the whole row and as the text column's side padding.
		int pad = DensityUtils.dipToPx(context, 6.0F);
		mRow = new LinearLayout(context);
		mRow.setGravity(Gravity.CENTER_VERTICAL);
		mRow.setPadding(pad, pad, pad, pad);
		mRow.setBackgroundColor(Color.WHITE);
		int iconSize = DensityUtils.dipToPx(context, 44.0F);
		mIconView = new ImageView(context);
		mRow.addView(mIconView, new LinearLayout.LayoutParams(iconSize, iconSize));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(pad, 0, pad, 0);
		mNameView = new TextViewBuilder(context).setSingleLine().setEllipsize(TruncateAt.END).setTextSize(15.0F)
				.setTextColor(Color.BLACK).getTextView();
		mRewardView = new TextViewBuilder(context).setSingleLine().setEllipsize(TruncateAt.END).setTextSize(12.0F)
				.setTextColor(Color.parseColor("#e3201e")).getTextView();
		mProgressBar = new CustomProgressBar(context);
		mProgressBar.setVisibility(GONE);
		texts.addView(mNameView);
		texts.addView(mRewardView);
		// The bar spans the text column's width and is 4 dp tall; it starts hidden.
		texts.addView(mProgressBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(context, 4.0F)));
		// Width 0 with weight 1 gives the text column all the width the icon and button leave, so
		// long names are cut with an ellipsis rather than taking the button's room.
		mRow.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
		addView(mRow);
	}

	/**
	 * Same actions as the offer wall's button for each state.
	 */
	public void downloadApp(DownloadBean bean) {
		DownloadHelper.performAction(getContext(), bean);
	}

	public void setBannerInfo(DownloadBean bean, OfferWallStyle style) {
		mAppInfo = bean;
		// The button is created only once, so later calls reuse it and keep the style of the first
		// call; their style argument is ignored.
		if (mDownloadButton == null) {
			// Taps on the button and on the rest of the banner do the same.
			BannerClickListener click = new BannerClickListener(this);
			mDownloadButton = new ProgressButton(getContext(), style);
			mDownloadButton.setOnClickListener(click);
			mRow.addView(mDownloadButton, new LinearLayout.LayoutParams(DensityUtils.dipToPx(getContext(), 60.0F),
					LayoutParams.WRAP_CONTENT));
			setOnClickListener(click);
		}
		mDownloadButton.setAppBean(bean);
		ImageLoader.getInstance(getContext(), "dianjin_default_img.png").display(bean.getIconUrl(), mIconView);
		mNameView.setText(bean.getName());
		// The money is cast to int, so a reward of 12.5 shows as "12", followed directly by the
		// unit and the money name with no spaces.
		mRewardView.setText(String.format("%s%s%s", (int) bean.getMoney(), bean.getMoneyUnit(), bean.getMoneyName()));
		// Run at the end so the bar and the button match the new bean's state at once, without
		// waiting for a download broadcast.
		setupDownloadInfo(bean);
	}

	/**
	 * The bar shows while the app downloads or is paused.
	 */
	public void setupDownloadInfo(DownloadBean bean) {
		AppInstallState state = bean.getAppInstallState();
		// Only these two states show the bar; the progress value is still passed on in every
		// state.
		boolean running = state == AppInstallState.APP_DOWNLOADING || state == AppInstallState.APP_DOWNLOAD_PAUSE;
		mProgressBar.setVisibility(running ? VISIBLE : GONE);
		mProgressBar.setProgress(bean.getProgress());
		// The button must already exist, which holds only after setBannerInfo has run.
		mDownloadButton.setStates(state, bean.getProgress());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mBannerViewListener.onResume();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mBannerViewListener.onStop();
	}

	/**
	 * Callbacks with the same names as the ones the two window hooks above call on the listener.
	 */
	public interface PlayStateListener {
		void onStop();

		void onResume();
	}
}
