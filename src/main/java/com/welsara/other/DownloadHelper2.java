package com.welsara.other;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class DownloadHelper2 {

	public static boolean isDownloading = false;// while true, new downloads are refused

	static public void startDownload(Context context, DownloadBean bean) {
		
		if(!isDownloading){
			if (ConnectivitySettings.getInstance(context).isWifiOnly() && !NetworkUtils.isWifiConnected(context)) {
				Toast.makeText(context, "当前仅允许在WIFI网络下下载", Toast.LENGTH_SHORT).show();
				return;
			}
			OfferAppAdapter.installingAppId = bean.getId();
			DownloadManager.getInstance().addDownloadBean(bean);
			DownloadHelper.sendRenameCommand(context, bean.getDownloadUrl(), bean.getName());
			sendDownloadBroadcast(context,bean);
		}else{
			Toast.makeText(context, "若要下载此应用，请先暂停下载中的应用！", Toast.LENGTH_SHORT).show();
		}
		
		
	}

	static public void startDownloadDirect(Context context, DownloadBean bean) {
		
		if(!isDownloading){
			if (ConnectivitySettings.getInstance(context).isWifiOnly() && !NetworkUtils.isWifiConnected(context)) {
				Toast.makeText(context, "当前仅允许在WIFI网络下下载", Toast.LENGTH_SHORT).show();
				return;
			}
			OfferAppAdapter.installingAppId = bean.getId();
			DownloadHelper.sendInstallCommand(context, bean.getDownloadUrl());
			sendDownloadBroadcast(context, bean);
		}else{
			Toast.makeText(context, "若要下载此应用，请先暂停下载中的应用！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * A download button's action by the bean's state: download, continue, pause, or open the
	 * installer for an app not yet installed.
	 */
	static public void performAction(Context context, DownloadBean bean) {
		switch (bean.getAppInstallState()) {
		case APP_CAN_UPDATE:
		case APP_NOT_INSTALLED:
			startDownload(context, bean);
			break;
		case APP_DOWNLOAD_PAUSE:
			startDownloadDirect(context, bean);
			break;
		case APP_DOWNLOADING:
			DownloadHelper.sendCancelCommand(context, bean.getDownloadUrl());
			break;
		case APP_DOWNLOADED_NOT_INSTALL:
			OfferAppAdapter.installingAppId = bean.getId();
			if (!AppInstallChecker.isInstalled(context, bean.getPackageName())) {
				AppInstallChecker.markInstallPending(context, bean.getDownloadUrl());
			}
			break;
		default:
			break;
		}
	}

	private static void sendDownloadBroadcast(Context context, DownloadBean bean) {
		Intent intent = new Intent();
		intent.putExtra("download", bean);
		intent.setAction(AppConstants.ACTION_START_DOWNLOAD);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
