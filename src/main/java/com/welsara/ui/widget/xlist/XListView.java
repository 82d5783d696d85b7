package com.welsara.ui.widget.xlist;

import android.content.Context;
import android.widget.ListView;

// SKELETON: to be written for real (issue 4)
public class XListView extends ListView {
	public XListView(Context context) {
		super(context);
	}

	public void setPullRefreshEnable(boolean enable) {
	}
}
