/*
 * Parses one page of offers from a JSON reply and hands it to the shared offer lists. parseData
 * reads count and list_type, stores the offer wall logo value in preferences, and builds a
 * DownloadBean for each list entry. It orders the page so that apps not yet installed come before
 * installed ones. deliver then appends the page to OfferLists under list_type and records count as
 * that list's limit. fillAppInfo also overwrites the global MoneyConfig unit and name with each
 * entry's values, so the last entry's values remain.
 */
package com.welsara.other;

import com.welsara.DianJinPlatform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferListResponse extends BaseTemplate {
	private int count;
	private int listType;
	private List<DownloadBean> appList = new ArrayList<DownloadBean>();
	
	public int getCount() {
		return count;
	}

	@Override
	void parseData(String data) {
		try {
			JSONObject object = new JSONObject(data);
			// count is required, so a reply without it throws and fails the request; list_type
			// falls back to 0.
			count = object.getInt("count");
			listType = object.optInt("list_type");
			
			String advIcon = object.optString("dianjin_offer_wall_logo");
			PreferenceStore.getInstance(DianJinPlatform.sContext, AppConstants.PREF_OFFER_WALL_LOGO).putString(AppConstants.PREF_OFFER_WALL_LOGO, advIcon);
			PreferenceStore.getInstance(DianJinPlatform.sContext, AppConstants.PREF_OFFER_WALL_LOGO).commit();
			List<DownloadBean> list = new ArrayList<DownloadBean>();
			List<DownloadBean> installedList = new ArrayList<DownloadBean>();
			JSONArray listJson = object.optJSONArray("list");
			// No list, when there are no offers, is an empty one.
			int size = listJson == null ? 0 : listJson.length();
			for (int i = 0; i < size; i++) {
				JSONObject json = listJson.getJSONObject(i);
				DownloadBean downloadBean = new DownloadBean();
				fillAppInfo(downloadBean, json);
				
				// list_type 1 sorts as 0 and 2 as 1; any other type leaves the bean's default
				// sort.
				if (listType==1) {
					downloadBean.setSort(0);
				}else if(listType==2) {
					downloadBean.setSort(1);
				}
					
				// Entries A (installed), B, C (installed), D become B, D, A, C, keeping the server
				// order inside each group.
				if (!AppInstallChecker.isInstalled(DianJinPlatform.sContext,
						downloadBean.getPackageName())) {
					list.add(downloadBean);
				} else {
					installedList.add(downloadBean);
				}
			}
			appList.addAll(list);
			appList.addAll(installedList);
			Logger.debug( "parseData finish");
		} catch (JSONException e) {
			// A reply that cannot be read fails the request rather than giving an empty list.
			throw new IllegalStateException(e);
		}
		
		 
	}

	/**
	 * Appends the apps to the offer list of their type, whose limit is the server's count.
	 */
	@Override
	void deliver() {
		OfferLists.getList(listType).addAll(appList);
		OfferLists.setLimit(listType, count);
	}

	/**
	 * fill app info from json to DownloadBean class.
	 */
	private void fillAppInfo(DownloadBean bean, JSONObject json) {
		// Missing fields take the optX defaults: 0 for numbers and an empty string for text, so
		// the trim on app_name cannot meet null, while a missing app_money becomes NaN.
		bean.setId(json.optInt("app_id"));
		bean.setPackageName(json.optString("app_key"));
		bean.setName(json.optString("app_name").trim());
		bean.setVersion(json.optString("app_version"));
		bean.setUpdateTime(json.optString("app_time"));
		bean.setDesc(json.optString("app_desc"));
		bean.setDetail(json.optString("app_detail"));
		bean.setDownloadUrl(json.optString("app_package"));
		bean.setIconUrl(json.optString("app_icon"));
		bean.setSize(json.optInt("app_size"));
		bean.setMoneyName(json.optString("dev_money_name"));
		bean.setMoneyUnit(json.optString("dev_money_unit"));
		bean.setOperate(json.optString("operate"));
		bean.setMoney((float)json.optDouble("app_money"));
		bean.setGrade(json.optInt("app_grade"));
		// Only an adv_is_more of exactly 2 marks the app as needing registration.
		bean.setIsNeedRegister(json.optInt("adv_is_more") == 2);
		bean.setAdvId(json.optInt("adv_id"));
		bean.setActiveTime(json.optLong("active_time"));
		bean.setEarnedDesc(json.optString("award_desc"));
		
		MoneyConfig.getInstance().moneyUnit = bean.getMoneyUnit(); 
		MoneyConfig.getInstance().moneyName = bean.getMoneyName(); 
		
		Logger.debug("assignAppInfoFromJson", "appName=" + bean.getName());
	}

	/**
	 * @return the appList
	 */
	public List<DownloadBean> getAppList() {
		return appList;
	}
	
}
