/*
 * Keeps the fetched data on the loader as its cached copy, then passes it to
 * DataLoader.deliverToCallbacks.
 */
package com.welsara.other;

class ResponseCallbackImpl implements ResponseCallback {
	final DataLoader loader;

	ResponseCallbackImpl(DataLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onResponse(byte[] data) {
		loader.cachedData = data;
		DataLoader.deliverToCallbacks(loader, data);
	}
}
