package com.welsara.other;

public interface ResponseCallback {
	/**
	 * The data the server keeps for the app key, or null when it could not be had.
	 */
	void onResponse(byte[] data);
}
