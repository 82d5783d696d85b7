package com.welsara.other;

import com.welsara.DianJinPlatform;

import org.json.JSONObject;

/**
 * Every request to the offer server is posted and its reply parsed here.
 */
public class OfferWallData {

	static BaseRequest buildBalanceRequest() {
		return new BaseRequest(DianJinPlatform.sContext) {
			@Override
			protected String getName() {
				return "balance";
			}

			@Override
			protected void writeParams(JSONObject jsonParams) {
			}
		};
	}

	/**
	 * Reports that the offer last installed from the wall is installed.
	 */
	static BaseTemplate fetchEmptyResponse() {
		final int appId = OfferAppAdapter.installingAppId;
		return post(new BaseRequest(DianJinPlatform.sContext) {
			@Override
			protected String getName() {
				return "install";
			}

			@Override
			protected void writeParams(JSONObject jsonParams) throws org.json.JSONException {
				jsonParams.put("app_id", appId);
			}
		});
	}

	/**
	 * The data the server keeps for the app key, or null when it could not be had.
	 */
	static byte[] fetchAppData() {
		BaseTemplate template = post(new BaseRequest(DianJinPlatform.sContext) {
			@Override
			protected String getName() {
				return "app_data";
			}

			@Override
			protected void writeParams(JSONObject jsonParams) {
			}
		});
		try {
			return template != null && template.getCode() == 0 ? template.getData().getBytes("UTF-8") : null;
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	private static BaseTemplate createTemplate(String name) {
		if ("list".equals(name)) {
			return new OfferListResponse();
		} else if ("balance".equals(name)) {
			return new BalanceResponse();
		} else if ("install".equals(name)) {
			return new EmptyWebServiceResponse();
		}
		return new DefaultTemplate();
	}

	/**
	 * Blocking. Null when the server cannot be reached or its reply cannot be read.
	 */
	static BaseTemplate post(BaseRequest request) {
		try {
			byte[] reply = HttpUtils.postBytes(request.context, AppConstants.SERVER_URL, request.toBytes());
			if (reply == null) {
				return null;
			}
			BaseTemplate template = createTemplate(request.getName());
			template.parse(reply);
			return template;
		} catch (Exception e) {
			Logger.e("OfferWallData", request.getName() + " failed: " + e);
			return null;
		}
	}
}
