/*
 * Thin static wrappers over android.util.Log that pass each message through String.valueOf, so a
 * null message is logged as the text "null"; d, log and both debug methods log at debug level, and
 * trace logs at verbose level.
 */
package com.welsara.other;

import android.util.Log;

public class Logger {
	/**
	 * Used only by the one-argument debug; every other method takes its tag from the caller.
	 */
	private static final String TAG = "welsara";

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void trace(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
