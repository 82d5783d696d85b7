package com.welsara.other;

import android.content.Context;

import com.welsara.DianJinPlatform;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the offer server. Its name is taken from the class, so ListRequest is "list".
 */
public abstract class BaseRequest {
	protected Context context;

	public BaseRequest(Context context) {
		this.context = context;
	}

	protected abstract void writeParams(JSONObject jsonParams) throws JSONException;

	protected String getName() {
		return getClass().getSimpleName().replace("Request", "").toLowerCase(Locale.US);
	}

	/**
	 * Gzipped JSON of the app key, the device id, the request's name and its params.
	 */
	byte[] toBytes() throws JSONException, IOException {
		JSONObject params = new JSONObject();
		writeParams(params);
		JSONObject json = new JSONObject();
		json.put("app_key", DianJinPlatform.sAppKey);
		json.put("device_id", DeviceInfoUtils.getDeviceId(context));
		json.put("request", getName());
		json.put("params", params);
		return GzipUtils.compress(json.toString().getBytes("UTF-8"));
	}
}
