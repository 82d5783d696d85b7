/*
 * Passes each download that the dialog's web view starts to the WebDownloader for that web view.
 * Only the URL is used; the user agent, content disposition, MIME type and length are ignored.
 */
package com.welsara.other;

import android.webkit.DownloadListener;

class DownloadStartListener
  implements DownloadListener
{
	final WebPageView dialog;

	DownloadStartListener(WebPageView webPageView)
	{
		this.dialog = webPageView;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
	{
		WebDownloader.getInstance(this.dialog.webView).start(url);
	}
}
