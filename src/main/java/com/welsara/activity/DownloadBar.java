/*
 * A horizontal strip made of a 0 to 100 progress bar, filled in the theme text colour of the
 * matching OfferWallStyle, and a percent label beside it. setDownloadStatus decides visibility
 * from the bean's install state and passes its progress to setProgress, which writes the same
 * truncated value to the bar and the label.
 */
package com.welsara.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welsara.DianJinPlatform.OfferWallStyle;
import com.welsara.other.AppConstants.AppInstallState;
import com.welsara.other.DensityUtils;
import com.welsara.other.DownloadBean;
import com.welsara.other.ResourceLoader;

/**
 * A download's progress: a bar in the style's colour and the percent beside it.
 */
public class DownloadBar extends LinearLayout {
	/**
	 * Same order as OfferWallStyle: callers convert by ordinal.
	 */
	public enum Style {
		ORANGE, BROWN, BLUE, PINK
	}

	private ProgressBar progressBar;
	private TextView percentView;

	public DownloadBar(Context context, Style style) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		// The Style is mapped to OfferWallStyle by ordinal, so BLUE (ordinal 2) picks
		// OfferWallStyle.BLUE; reordering or adding constants in only one of the enums changes the
		// colour or goes out of range.
		int color = ResourceLoader.getTheme(OfferWallStyle.values()[style.ordinal()]).getTextColor();
		// A grey background layer under a ColorDrawable in the theme colour, wrapped in a
		// ClipDrawable that clips from the left, so the fill grows with the level the ProgressBar
		// sets.
		LayerDrawable drawable = new LayerDrawable(new Drawable[] { new ColorDrawable(Color.rgb(221, 221, 221)),
				new ClipDrawable(new ColorDrawable(color), Gravity.LEFT, ClipDrawable.HORIZONTAL) });
		// These ids tell the ProgressBar which layer is the background and which layer to clip by
		// progress.
		drawable.setId(0, android.R.id.background);
		drawable.setId(1, android.R.id.progress);
		progressBar.setProgressDrawable(drawable);
		// Weight 1 lets the bar take all the width the percent label leaves; the bar is 6 dp tall.
		addView(progressBar, new LinearLayout.LayoutParams(0, DensityUtils.dipToPx(context, 6.0F), 1.0F));
		percentView = new TextView(context);
		percentView.setTextSize(12.0F);
		percentView.setTextColor(Color.rgb(100, 100, 100));
		percentView.setPadding(DensityUtils.dipToPx(context, 5.0F), 0, 0, 0);
		addView(percentView);
	}

	public void setProgress(float progress) {
		// Both values are truncated, so 45.9 shows a bar at 45 and the text "45%".
		progressBar.setProgress((int) progress);
		percentView.setText((int) progress + "%");
	}

	/**
	 * Shown with the bean's progress while it downloads or is paused, hidden otherwise.
	 */
	public void setDownloadStatus(DownloadBean bean) {
		AppInstallState state = bean.getAppInstallState();
		if (state == AppInstallState.APP_DOWNLOADING || state == AppInstallState.APP_DOWNLOAD_PAUSE) {
			setProgress(bean.getProgress());
			setVisibility(VISIBLE);
		} else {
			// INVISIBLE, unlike GONE, keeps the strip's space, so the layout around it does not
			// shift when a download ends.
			setVisibility(INVISIBLE);
		}
	}
}
