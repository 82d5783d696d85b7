package com.welsara.ui.widget;

import android.content.Context;
import android.view.View;

// SKELETON: to be written for real (issue 8)
public class CustomProgressBar extends View {
	public CustomProgressBar(Context context) {
		super(context);
	}

	public void setProgress(float progress) {
	}
}
