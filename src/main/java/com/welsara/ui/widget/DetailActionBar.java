package com.welsara.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.welsara.other.DownloadBean;

// SKELETON: to be written for real (issue 6)
public class DetailActionBar extends LinearLayout {
	public DetailActionBar(Context context) {
		super(context);
	}

	public void setProgress(float progress) {
	}

	public void a(DownloadBean bean) {
	}
}
