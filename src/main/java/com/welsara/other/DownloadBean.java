package com.welsara.other;

import java.io.Serializable;

/**
 * One offered app and its download. It travels between screens as an intent extra.
 */
public class DownloadBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String packageName;
	private String name;
	private String version;
	private String updateTime;
	private String desc;
	/**
	 * Screenshot urls, separated by commas.
	 */
	private String detail;
	private String downloadUrl;
	private String iconUrl;
	private int size;
	private String moneyName;
	private String moneyUnit;
	private String operate;
	private float money;
	private int grade;
	private boolean needRegister;
	private int advId;
	private long activeTime;
	private String earnedDesc;
	private int sort;
	private AppConstants.AppInstallState appInstallState = AppConstants.AppInstallState.APP_NOT_INSTALLED;
	private float progress;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getMoneyName() {
		return moneyName;
	}

	public void setMoneyName(String moneyName) {
		this.moneyName = moneyName;
	}

	public String getMoneyUnit() {
		return moneyUnit;
	}

	public void setMoneyUnit(String moneyUnit) {
		this.moneyUnit = moneyUnit;
	}

	public String getOperate() {
		return operate;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public boolean isNeedRegister() {
		return needRegister;
	}

	public void setIsNeedRegister(boolean needRegister) {
		this.needRegister = needRegister;
	}

	public void setAdvId(int advId) {
		this.advId = advId;
	}

	public long getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(long activeTime) {
		this.activeTime = activeTime;
	}

	public String getEarnedDesc() {
		return earnedDesc;
	}

	public void setEarnedDesc(String earnedDesc) {
		this.earnedDesc = earnedDesc;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public AppConstants.AppInstallState getAppInstallState() {
		return appInstallState;
	}

	public void setAppInstallState(AppConstants.AppInstallState appInstallState) {
		this.appInstallState = appInstallState;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}
}
