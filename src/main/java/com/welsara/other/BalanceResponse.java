package com.welsara.other;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceResponse extends BaseTemplate {
	private float balance;

	@Override
	void parseData(String data) {
		try {
			balance = (float) new JSONObject(data).getDouble("balance");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Float getBalance() {
		return balance;
	}
}
