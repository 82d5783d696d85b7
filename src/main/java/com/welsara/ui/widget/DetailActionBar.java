/*
 * Lays out a weighted DownloadBar that takes the remaining width and a fixed 96 by 36 dp
 * ProgressButton on the right, both styled from the same OfferWallStyle. A progress update goes to
 * both children. A status update first stores the bean on the button, and a later tap hands that
 * bean to DownloadHelper.performAction.
 */
package com.welsara.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.welsara.DianJinPlatform.OfferWallStyle;
import com.welsara.activity.DownloadBar;
import com.welsara.other.DensityUtils;
import com.welsara.other.DownloadBean;
import com.welsara.other.DownloadHelper;
import com.welsara.other.ResourceLoader;
import com.welsara.ui.widget.progressbutton.ProgressButton;

/**
 * The detail screen's bottom bar: the download's progress and the button that downloads, pauses,
 * continues or installs the app by its state. DownloadReceiver keeps it current through
 * setProgress and setDownloadStatus(bean); its tag belongs to the receiver.
 */
public class DetailActionBar extends LinearLayout implements View.OnClickListener {
	private DownloadBar downloadBar;
	private ProgressButton button;

	public DetailActionBar(Context context) {
		this(context, OfferWallStyle.ORANGE);
	}

	public DetailActionBar(Context context, OfferWallStyle style) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = DensityUtils.dipToPx(context, 10.0F);
		// Vertical padding is half the horizontal: with 10 dp on the sides, top and bottom get 5
		// dp each.
		setPadding(padding, padding / 2, padding, padding / 2);
		setBackgroundDrawable(ResourceLoader.getDrawable(context, "dianjin_detail.9.png"));
		// The bar's style is chosen by position, so DownloadBar.Style must list its matching
		// constants in the same order as OfferWallStyle; for example, the third OfferWallStyle
		// picks the third Style.
		downloadBar = new DownloadBar(context, DownloadBar.Style.values()[style.ordinal()]);
		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F);
		barParams.rightMargin = padding;
		addView(downloadBar, barParams);
		button = new ProgressButton(context, style);
		button.setOnClickListener(this);
		addView(button, new LinearLayout.LayoutParams(DensityUtils.dipToPx(context, 96.0F),
				DensityUtils.dipToPx(context, 36.0F)));
	}

	public void setProgress(float progress) {
		downloadBar.setProgress(progress);
		button.setProgress(progress);
	}

	public void setDownloadStatus(DownloadBean bean) {
		button.setAppBean(bean);
		button.setStates(bean.getAppInstallState(), bean.getProgress());
		downloadBar.setDownloadStatus(bean);
	}

	@Override
	public void onClick(View view) {
		// Until setDownloadStatus has run, the button holds no bean, so a tap before then passes
		// null.
		DownloadHelper.performAction(getContext(), button.getAppBean());
	}
}
