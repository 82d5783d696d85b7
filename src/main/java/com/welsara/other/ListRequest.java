/*
 * Request that writes a list type and a start and length window into its JSON parameters. Values
 * whose setters were never called go out as 0.
 */
package com.welsara.other;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ListRequest extends BaseRequest {
	private int listType;
	private int start;
	private int length;

	public ListRequest(Context context) {
		super(context);
	}

	public void setListType(int listType) {

		this.listType = listType;
	}

	@Override
	protected void writeParams(JSONObject jsonParams) throws JSONException {
		jsonParams.put("list_type", this.listType);
		jsonParams.put("start", this.start);
		// The length is sent under the key len.
		jsonParams.put("len", this.length);
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
