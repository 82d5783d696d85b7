package com.welsara.webservice;

/**
 * Receives a request's result on the main thread: code 0 with its data, or a failure code with
 * null.
 */
public abstract class WebServiceListener<T> {
	public abstract void onResponse(int code, T t);
}
