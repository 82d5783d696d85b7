package com.welsara.other;

import android.webkit.WebView;

// SKELETON: to be written for real (issue 9)
public class WebDownloader {
	public static WebDownloader getInstance(WebView webView) {
		return new WebDownloader();
	}

	public void start(String url) {
	}
}
