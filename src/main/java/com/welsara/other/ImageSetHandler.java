package com.welsara.other;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Receives a preload thread's result on the loader's calling thread and writes it to the file
 * cache under its URL. msg.obj is whatever downloadBitmap returned, including null.
 */
class ImageSetHandler extends Handler {
	final String url;
	final ImageLoader loader;

	ImageSetHandler(ImageLoader loader, String url) {
		this.loader = loader;
		this.url = url;
	}

	@Override
	public void handleMessage(Message msg) {
		
		loader.fileCache.save((Bitmap) msg.obj,url);
		super.handleMessage(msg);
	}
}
