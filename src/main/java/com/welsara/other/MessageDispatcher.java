package com.welsara.other;

import android.os.Message;

final class MessageDispatcher {

	/**
	 * Runs the Runnable the message carries; other messages are ignored.
	 */
	static void dispatch(Message msg) {
		if (msg.obj instanceof Runnable) {
			((Runnable) msg.obj).run();
		}
	}
}
