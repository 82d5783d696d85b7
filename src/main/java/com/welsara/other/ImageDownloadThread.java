/*
 * Downloads one image on its own thread and sends the bitmap, or null when the download fails, to
 * the handler as the message's obj.
 */
package com.welsara.other;

import android.os.Handler;
import android.os.Message;

class ImageDownloadThread extends Thread {
	final ImageLoader loader;
	final Handler handler;
	final String url;

	ImageDownloadThread(ImageLoader loader, Handler handler, String url) {
		this.loader = loader;
		this.handler = handler;
		this.url = url;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		msg.obj = loader.downloadBitmap(url);
		handler.sendMessage(msg);
	}
}
