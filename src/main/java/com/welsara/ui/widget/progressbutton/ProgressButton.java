package com.welsara.ui.widget.progressbutton;

import android.content.Context;
import android.widget.Button;

import com.welsara.DianJinPlatform.OfferWallStyle;
import com.welsara.other.AppConstants.AppInstallState;
import com.welsara.other.DownloadBean;
import com.welsara.other.ResourceLoader;

/**
 * The action button of an app: its label names what a tap does in the app's state, and while the
 * app downloads it shows the progress in percent.
 */
public class ProgressButton extends Button {
	private final OfferWallStyle style;
	private DownloadBean appBean;

	public ProgressButton(Context context, OfferWallStyle style) {
		super(context);
		this.style = style;
		setTextSize(12.0F);
		setPadding(0, 0, 0, 0);
		ResourceLoader.applyButtonStyle(context, this, style, true);
	}

	public void setAppBean(DownloadBean bean) {
		this.appBean = bean;
	}

	public DownloadBean getAppBean() {
		return appBean;
	}

	/**
	 * An installed app has nothing to do, so its button is shown disabled.
	 */
	public void setStates(AppInstallState state, float progress) {
		ResourceLoader.applyButtonStyle(getContext(), this, style, state != AppInstallState.APP_INSTALLED);
		switch (state) {
		case APP_DOWNLOADING:
			setProgress(progress);
			break;
		case APP_DOWNLOAD_PAUSE:
			setText("继续");
			break;
		case APP_DOWNLOADED_NOT_INSTALL:
			setText("安装");
			break;
		case APP_INSTALLED:
			setText("已安装");
			break;
		case APP_CAN_UPDATE:
			setText("升级");
			break;
		default:
			setText("下载");
			break;
		}
	}

	/**
	 * Progress runs from 0 to 100.
	 */
	public void setProgress(float progress) {
		setText((int) progress + "%");
	}
}
