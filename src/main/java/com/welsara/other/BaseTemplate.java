package com.welsara.other;

import org.json.JSONObject;

/**
 * A reply of the offer server: gzipped JSON of a code (0 on success) and a data part.
 */
public class BaseTemplate {
	private int code = -1;
	private String data;

	void parse(byte[] reply) throws Exception {
		JSONObject json = new JSONObject(new String(GzipUtils.decompress(reply), "UTF-8"));
		code = json.optInt("code", -1);
		data = json.optString("data", null);
		if (code == 0 && data != null) {
			parseData(data);
		}
	}

	void parseData(String data) {
	}

	/**
	 * Runs on the main thread before the listener gets the reply.
	 */
	void deliver() {
	}

	public int getCode() {
		return code;
	}

	String getData() {
		return data;
	}
}
