package com.welsara.other;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Hands a download started by a web page to the download service.
 */
public class WebDownloader {
	private Context mContext;

	private WebDownloader(Context context) {
		mContext = context;
	}

	public static WebDownloader getInstance(WebView webView) {
		return new WebDownloader(webView.getContext());
	}

	/**
	 * The file is named after the last segment of the URL's path.
	 */
	public void start(String url) {
		DownloadHelper.sendAddCommand(mContext, url, Uri.parse(url).getLastPathSegment());
	}
}
