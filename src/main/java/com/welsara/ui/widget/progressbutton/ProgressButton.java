package com.welsara.ui.widget.progressbutton;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welsara.DianJinPlatform.OfferWallStyle;
import com.welsara.other.AppConstants.AppInstallState;
import com.welsara.other.DensityUtils;
import com.welsara.other.DownloadBean;
import com.welsara.other.ResourceLoader;

/**
 * The action button of an app: its label names what a tap does in the app's state, and while the
 * app downloads it shows the progress in percent. It is a layout holding its label, not a
 * TextView: DownloadReceiver takes every registered TextView for the badge of unfinished downloads.
 */
public class ProgressButton extends FrameLayout {
	private final OfferWallStyle style;
	private final TextView label;
	private DownloadBean appBean;

	public ProgressButton(Context context, OfferWallStyle style) {
		super(context);
		this.style = style;
		label = new TextView(context);
		label.setTextSize(12.0F);
		label.setGravity(Gravity.CENTER);
		label.setSingleLine();
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		setMinimumHeight(DensityUtils.dipToPx(context, 30.0F));
		setClickable(true);
		ResourceLoader.applyButtonStyle(context, this, label, style, true);
	}

	public void setAppBean(DownloadBean bean) {
		this.appBean = bean;
	}

	public DownloadBean getAppBean() {
		return appBean;
	}

	/**
	 * The label, for reading its text and colour.
	 */
	public TextView getLabel() {
		return label;
	}

	/**
	 * An installed app has nothing to do, so its button is shown disabled.
	 */
	public void setStates(AppInstallState state, float progress) {
		ResourceLoader.applyButtonStyle(getContext(), this, label, style, state != AppInstallState.APP_INSTALLED);
		switch (state) {
		case APP_DOWNLOADING:
			setProgress(progress);
			break;
		case APP_DOWNLOAD_PAUSE:
			label.setText("继续");
			break;
		case APP_DOWNLOADED_NOT_INSTALL:
			label.setText("安装");
			break;
		case APP_INSTALLED:
			label.setText("已安装");
			break;
		case APP_CAN_UPDATE:
			label.setText("升级");
			break;
		default:
			label.setText("下载");
			break;
		}
	}

	/**
	 * Progress runs from 0 to 100.
	 */
	public void setProgress(float progress) {
		label.setText((int) progress + "%");
	}
}
