package com.welsara.other;

import android.app.Dialog;
import android.content.Context;

// SKELETON: to be written for real (issue 4)
public class AppDetailDialog extends Dialog {
	public AppDetailDialog(Context context) {
		super(context);
	}

	public void setDownloadBean(DownloadBean bean) {
	}
}
