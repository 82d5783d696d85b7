package com.welsara.ui.widget.progressbutton;

import android.content.Context;
import android.widget.Button;

import com.welsara.DianJinPlatform.OfferWallStyle;
import com.welsara.other.AppConstants.AppInstallState;
import com.welsara.other.DownloadBean;

// SKELETON: to be written for real (issue 4)
public class ProgressButton extends Button {
	private DownloadBean appBean;

	public ProgressButton(Context context, OfferWallStyle style) {
		super(context);
	}

	public void setAppBean(DownloadBean bean) {
		this.appBean = bean;
	}

	public DownloadBean getAppBean() {
		return appBean;
	}

	public void setStates(AppInstallState state, float progress) {
	}

	public void setProgress(float progress) {
	}
}
