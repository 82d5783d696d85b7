package com.welsara.other;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

// SKELETON: to be written for real (issue 9)
public class WebPageView extends Dialog {
	WebView webView;
	Bridge bridge;

	public WebPageView(Context context, String url) {
		super(context);
	}

	void close() {
	}

	class Bridge {
		void reload() {
		}
	}

	static class ToolbarHolder {
		WebPageView webPageView;
	}
}
