package com.welsara.other;

import com.welsara.webservice.WebServiceListener;

/**
 * Posts a request on the task pool and gives its reply to the listener on the main thread.
 */
public class WebServiceTask<T> extends AsyncTaskBase {
	/**
	 * Code given to the listener when the server could not be reached or read.
	 */
	public static final int CODE_FAILED = -1;
	private WebServiceListener<T> listener;

	public WebServiceTask(WebServiceListener<T> listener) {
		this.listener = listener;
	}

	public WebServiceListener<T> getListener() {
		return listener;
	}

	/**
	 * By default the request is the first parameter of execute.
	 */
	public Object buildRequest(Object... params) {
		return params.length > 0 ? params[0] : null;
	}

	@Override
	public Object doInBackground(Object... params) {
		return OfferWallData.post((BaseRequest) buildRequest(params));
	}

	@SuppressWarnings("unchecked")
	protected void handleResponse(int code, BaseTemplate response) {
		getListener().onResponse(code, (T) response);
	}

	/**
	 * A failed request reaches the listener with its code and no data.
	 */
	@Override
	public void onResult(Object value, String name) {
		BaseTemplate response = (BaseTemplate) value;
		if (response == null || response.getCode() != 0) {
			getListener().onResponse(response == null ? CODE_FAILED : response.getCode(), null);
			return;
		}
		response.deliver();
		handleResponse(response.getCode(), response);
	}
}
