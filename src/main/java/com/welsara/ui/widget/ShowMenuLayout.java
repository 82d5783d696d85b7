package com.welsara.ui.widget;

import android.content.Context;
import android.widget.RelativeLayout;

// SKELETON: to be written for real (issue 4)
public class ShowMenuLayout extends RelativeLayout {
	public ShowMenuLayout(Context context) {
		super(context);
	}

	public void a() {
	}

	public void b() {
	}

	public void setText(String text) {
	}
}
