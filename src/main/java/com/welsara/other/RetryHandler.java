package com.welsara.other;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Fetches the app's data off the main thread. A failed fetch is tried again after RETRY_DELAY, up
 * to MAX_RETRIES times, and then answered with null.
 */
class RetryHandler extends Handler {
	static final int MAX_RETRIES = 3;
	static final long RETRY_DELAY = 1000L;
	final DataLoader loader;

	RetryHandler(DataLoader loader) {
		super(Looper.getMainLooper());
		this.loader = loader;
	}

	@Override
	public void handleMessage(Message msg) {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final byte[] data = OfferWallData.fetchAppData();
				post(new Runnable() {
					@Override
					public void run() {
						if (data == null && loader.retryCount < MAX_RETRIES) {
							loader.retryCount++;
							sendEmptyMessageDelayed(0, RETRY_DELAY);
						} else {
							loader.retryCount = 0;
							loader.createCallback().onResponse(data);
						}
					}
				});
			}
		});
	}
}
