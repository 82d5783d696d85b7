package com.welsara.activity;

import android.content.Context;
import android.widget.LinearLayout;

import com.welsara.other.DownloadBean;

// SKELETON: to be written for real (issue 7)
public class DownloadBar extends LinearLayout {
	public enum Style {
		ORANGE, BROWN, BLUE, PINK
	}

	public DownloadBar(Context context, Style style) {
		super(context);
	}

	public void setProgress(float progress) {
	}

	public void setDownloadStatus(DownloadBean bean) {
	}
}
