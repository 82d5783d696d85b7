package com.jni;

/**
 * Hidden strings of the SDK, kept in the native library "jniutils". That library is not part of
 * this source tree, so these calls fail with UnsatisfiedLinkError until it is supplied.
 */
public class JniUtils {
	static {
		System.loadLibrary("jniutils");
	}

	public static native byte[] a();

	public static native int b();

	public static native byte[] c();

	public static native byte[] d();
}
