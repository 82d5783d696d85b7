/*
 * Wraps a content view in a FrameLayout and layers over it a loading indicator and a "no network"
 * panel, both built in code and added lazily on first show. Subclasses add content with
 * addContentView and hook in through onInit, which runs from the constructor, and through onRetry.
 * showProgress brings the indicator to the front each time. The hide methods make views INVISIBLE
 * rather than removing them, so each overlay view is created only once.
 */
package com.welsara.other;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressOverlay {
	protected Context context;

	protected FrameLayout container;

	private View progressView;

	private View emptyView;

	/**
	 * Attached to the panel inside the empty view. It is built before the constructor body, so it
	 * already exists when onInit runs.
	 */
	private View.OnClickListener retryListener = new RetryClickListener(this);


	public ProgressOverlay(Context context) {
		this.context = context;
		this.container = new FrameLayout(this.context);
		// Runs before any subclass constructor body and field initializers, so an override must
		// not rely on subclass fields being set.
		onInit();
	}

	private void addEmptyView() {
		emptyView = createEmptyLayout();
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// Both overlays fill the container and centre their content.
		layoutParams.gravity = Gravity.CENTER;
		emptyView.setVisibility(View.VISIBLE);
		// Added above whatever the container already holds, so it covers a content view added
		// earlier.
		this.container.addView(emptyView, layoutParams);
	}

	private void addProgressView() {
		progressView = createProgressLayout();
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		this.container.addView(progressView, layoutParams);
	}

	private LinearLayout createEmptyLayout() {
		LinearLayout emptyLayout = new LinearLayout(this.context);
		emptyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		emptyLayout.setOrientation(LinearLayout.VERTICAL);
		// FOCUS_BLOCK_DESCENDANTS keeps focus away from the children of this layout.
		emptyLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		emptyLayout.addView(createEmptyContent());
		return emptyLayout;
	}


	// Clickable "no network" panel that triggers a retry
	private LinearLayout createEmptyContent() {
		LinearLayout emptyLayoutContent = new LinearLayout(this.context);
		emptyLayoutContent.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// Clickable with an opaque white background, so the panel hides the content beneath it and
		// the whole area takes the retry tap.
		emptyLayoutContent.setClickable(true);
		emptyLayoutContent.setGravity(Gravity.CENTER);
		emptyLayoutContent.setOrientation(LinearLayout.VERTICAL);
		emptyLayoutContent.setBackgroundColor(Color.WHITE);
		emptyLayoutContent.addView(createNoNetworkText());
		emptyLayoutContent.addView(createRefreshText());
		emptyLayoutContent.setOnClickListener(retryListener);

		return emptyLayoutContent;
	}


	private TextView createNoNetworkText() {
		TextView noNetWork = new TextView(this.context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		noNetWork.setLayoutParams(layoutParams);
		Drawable drawable = ResourceLoader.getDrawable(this.context, "dianjin_none_data.png");
		// setCompoundDrawables draws a drawable only with bounds already set, so the 133 by 100
		// size is passed through DensityUtils.dipToPx first.
		drawable.setBounds(0, 0, DensityUtils.dipToPx(this.context, 133.0F), DensityUtils.dipToPx(this.context, 100.0F));
		// The image sits above the message text.
		noNetWork.setCompoundDrawables(null, drawable, null, null);
		noNetWork.setGravity(Gravity.CENTER);
		noNetWork.setCompoundDrawablePadding(DensityUtils.dipToPx(this.context, 8.0F));
		int paddingInPixels = DensityUtils.dipToPx(this.context, 20.0F);
		noNetWork.setPadding(paddingInPixels, paddingInPixels, paddingInPixels, paddingInPixels);
		noNetWork.setTextColor(Color.parseColor("#969696"));
		noNetWork.setTextSize(18.0F);
		noNetWork.setText("网络不给力，请稍候重试");

		return noNetWork;
	}


	private TextView createRefreshText() {
		TextView refreshText = new TextView(this.context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		refreshText.setLayoutParams(layoutParams);
		refreshText.setTextSize(18.0F);
		refreshText.setTextColor(Color.parseColor("#0099ff"));
		int paddingInPixels = DensityUtils.dipToPx(this.context, 6.0F);
		refreshText.setPadding(paddingInPixels, paddingInPixels, paddingInPixels, paddingInPixels);
		refreshText.setText("点击刷新");
		return refreshText;
	}

	private LinearLayout createProgressLayout() {
		LinearLayout progressLayout = new LinearLayout(this.context);
		progressLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		progressLayout.setGravity(Gravity.CENTER);
		progressLayout.setOrientation(LinearLayout.VERTICAL);
		progressLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		progressLayout.addView(createProgressRow());
		return progressLayout;
	}

	private LinearLayout createProgressRow() {
		LinearLayout progressRow = new LinearLayout(this.context);
		progressRow.setOrientation(LinearLayout.HORIZONTAL);
		progressRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// If the background asset fails to load, the exception is printed and the row is still
		// shown, just without a background.
		try {
			Drawable drawable = ResourceLoader.getDrawable(this.context, "dianjin_progress_bg.9.png");
			progressRow.setBackgroundDrawable(drawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Spinner first, then the loading text to its right, vertically centred.
		progressRow.addView(new ProgressBar(this.context), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		progressRow.setGravity(Gravity.CENTER_VERTICAL);
		progressRow.addView(createLoadingText());
		return progressRow;
	}

	private TextView createLoadingText() {
		TextView loadingText = new TextView(this.context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		loadingText.setLayoutParams(layoutParams);
		loadingText.setTextSize(15.0F);
		loadingText.setTextColor(Color.WHITE);
		loadingText.setText("努力加载中...");
		return loadingText;
	}

	protected void addContentView(View contentView) {
		// Content fills the container, and views added after it stack above it.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		container.addView(contentView, layoutParams);
	}


	/**
	 * Same effect as hideEmptyView.
	 */
	public void dismissEmptyView() {
		hideEmptyView();
	}

	/**
	 * Hook run once from the constructor after the container exists; it does nothing here.
	 */
	protected void onInit() {
	}

	/**
	 * Called when the empty view is tapped; a subclass loads its content again here.
	 */
	protected void onRetry() {
	}

	public View getContainer() {
		return this.container;
	}

	public void showProgress() {
		Logger.debug("progress", "showProgress");
		if (progressView == null) {
			// Created on the first call.
			addProgressView();
		}
		// Raised each time so it stays above the content and above the empty view, whichever was
		// added later.
		progressView.bringToFront();
		progressView.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		Logger.debug("progress", "dismissProgress");
		if (progressView != null) {
			// INVISIBLE keeps the view in place for the next showProgress.
			progressView.setVisibility(View.INVISIBLE);
		}
	}

	public void showEmptyView() {
		if (emptyView == null) {
			addEmptyView();
		}
		// Unlike showProgress, this does not bring the view to the front.
		emptyView.setVisibility(View.VISIBLE);
	}

	public void hideEmptyView() {
		if (emptyView != null)
			emptyView.setVisibility(View.INVISIBLE);
	}

	public boolean isEmptyViewShowing() {
		// False before the first showEmptyView call, since the view does not exist yet.
		return (this.emptyView != null) && (this.emptyView.getVisibility() == View.VISIBLE);
	}

}
