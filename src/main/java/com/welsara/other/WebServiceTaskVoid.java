/*
 * Runs a request whose reply carries no data: the background step fetches an empty response, and
 * the listener gets only the HTTP code, with null as its value.
 */
package com.welsara.other;

import com.welsara.webservice.WebServiceListener;

public class WebServiceTaskVoid extends WebServiceTask<Void> {

	public WebServiceTaskVoid(WebServiceListener<Void> listener) {
		super(listener);
	}
	
	@Override
	public Object doInBackground(Object... params) {
		return OfferWallData.fetchEmptyResponse();
	}
	
	@Override
	protected void handleResponse(int httpCode, BaseTemplate response) {
		getListener().onResponse(httpCode, null);
	}
	
}
