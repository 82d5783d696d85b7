/*
 * Fetches the account balance. buildRequest takes its request from OfferWallData, and
 * handleResponse reads the balance from the reply and passes it, with the response code, to the
 * listener.
 */
package com.welsara.other;

import com.welsara.webservice.WebServiceListener;

public class BalanceRequestTask extends WebServiceTask<Float> {

	public BalanceRequestTask(WebServiceListener<Float> listener) {
		super(listener);
	}

	@Override
	protected void handleResponse(int responseCode, BaseTemplate base) {
		Logger.info("BalanceRequestTask", "responseCode:" + responseCode);
		// The cast requires the parsed reply to be a BalanceResponse; any other template type
		// throws ClassCastException here.
		BalanceResponse response = (BalanceResponse) base;
		getListener().onResponse(responseCode, response.getBalance());
	}

	@Override
	public Object buildRequest(Object... params) {
		return OfferWallData.buildBalanceRequest();
	}

}
