package com.welsara.other;

import android.content.Context;

import com.welsara.DianJinPlatform;
import com.welsara.other.AppConstants.AppInstallState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The apps the user downloaded, kept in the app's files so they survive a restart.
 */
public class DownloadManager {
	private static final String FILE_NAME = "welsara_downloads.dat";
	private static DownloadManager instance;
	private ArrayList<DownloadBean> beans = new ArrayList<DownloadBean>();
	/**
	 * Downloads that are running or paused.
	 */
	public int downloadNotFinishAppNum;

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * A url that is already recorded keeps its first bean.
	 */
	public synchronized void addDownloadBean(DownloadBean bean) {
		if (getDownloadBeanByUrl(bean.getDownloadUrl()) == null) {
			beans.add(bean);
		}
	}

	public synchronized DownloadBean getDownloadBeanByUrl(String url) {
		for (DownloadBean bean : beans) {
			if (bean.getDownloadUrl().equals(url)) {
				return bean;
			}
		}
		return null;
	}

	public synchronized void removeDownloadBean(DownloadBean bean) {
		beans.remove(getDownloadBeanByUrl(bean.getDownloadUrl()));
	}

	public List<DownloadBean> getDownloadingList() {
		return getByState(AppInstallState.APP_DOWNLOADING, AppInstallState.APP_DOWNLOAD_PAUSE);
	}

	public List<DownloadBean> getDownloadedList() {
		return getByState(AppInstallState.APP_DOWNLOADED_NOT_INSTALL, AppInstallState.APP_INSTALLED);
	}

	private synchronized List<DownloadBean> getByState(AppInstallState first, AppInstallState second) {
		List<DownloadBean> list = new ArrayList<DownloadBean>();
		for (DownloadBean bean : beans) {
			if (bean.getAppInstallState() == first || bean.getAppInstallState() == second) {
				list.add(bean);
			}
		}
		return list;
	}

	public synchronized void save() {
		if (DianJinPlatform.sContext == null) {
			return;
		}
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
					new File(DianJinPlatform.sContext.getFilesDir(), FILE_NAME)));
			out.writeObject(beans);
			out.close();
		} catch (Exception e) {
			Logger.e("DownloadManager", "save failed: " + e);
		}
	}

	/**
	 * Reads the saved beans and counts the unfinished ones. Run by DownloadTask.
	 */
	@SuppressWarnings("unchecked")
	synchronized void load(Context context) {
		File file = new File(context.getFilesDir(), FILE_NAME);
		if (!file.exists()) {
			return;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			beans = (ArrayList<DownloadBean>) in.readObject();
			in.close();
		} catch (Exception e) {
			Logger.e("DownloadManager", "load failed: " + e);
		}
		downloadNotFinishAppNum = getDownloadingList().size();
	}
}
