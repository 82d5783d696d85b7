/*
 * Keeps one shared list of views that show download state and updates them from download
 * broadcasts. onReceive stores the context, and handleIntent dispatches on the type extra to one
 * handler per event. Each handler updates the DownloadBean that DownloadManager holds, the flags
 * in DownloadHelper and the unfinished-download count, then either pushes a progress value to
 * matching widgets or refreshes every registered view. Views are matched to downloads through the
 * KeyValue tag registerView puts on them, whose key is the url and whose value is an id. They
 * leave the list only through unregisterView or removeViewsById.
 */
package com.welsara.appdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.activity.BannerView;
import com.welsara.activity.DownloadBar;
import com.welsara.other.AppConstants.AppInstallState;
import com.welsara.other.AppInstallChecker;
import com.welsara.other.DownloadBean;
import com.welsara.other.DownloadHelper;
import com.welsara.other.DownloadManager;
import com.welsara.other.KeyValue;
import com.welsara.other.Logger;
import com.welsara.other.OfferLists;
import com.welsara.ui.widget.CustomProgressBar;
import com.welsara.ui.widget.DetailActionBar;
import com.welsara.ui.widget.ShowMenuLayout;
import com.welsara.ui.widget.progressbutton.ProgressButton;
import com.welsara.ui.widget.xlist.XListView;

import java.util.ArrayList;

public class DownloadReceiver extends BroadcastReceiver {
	
	/**
	 * handleIntent acts only on intents with this action and ignores every other action.
	 */
	public static String ACTION_DOWNLOAD_HANDLE = "com.welsara.appdownload.DownloadHandleRecevier";
	private ArrayList<View> registeredViews;
	/**
	 * This is the context from the latest onReceive; the handlers use it for toasts and
	 * refreshAllStates.
	 */
	private Context context;


	private static DownloadReceiver instance = null;

	private DownloadReceiver() {
		registeredViews = new ArrayList<View>();
	}

	public static synchronized DownloadReceiver getInstance() {
		if (instance == null) {
			instance = new DownloadReceiver();
		}
		return instance;
	}

	private void handleIntent(Context context, Intent intent) {
		if (intent != null && intent.getAction().equals(ACTION_DOWNLOAD_HANDLE)) {
			String url = intent.getStringExtra("file_url");
			if (TextUtils.isEmpty(url)) {
				Logger.e("DownloadReceiver", "url is null while hanldeIntent.");
				return;
			}
			// Type codes: 0 progress, 1 finished, 3 paused, 4 deleted, 5 resumed, 6 added, 99
			// failed. Codes 3 to 6 are the same ones welsaraDownloadService accepts, and any other
			// value, including the default -1, does nothing.
			int type = intent.getIntExtra("type", -1);
			switch (type) {
			case 0:// 开始下载，下载中
				onTaskProgress(url, intent.getStringExtra("progress_progress"));
				break;

			case 1:// 下载完成
				onTaskFinished(url, intent.getLongExtra("file_size", 0));
				break;

			case 3:// 下载暂停
				onTaskPause(url, intent.getStringExtra("progress_progress"));
				break;

			case 4:// 下载删除
				onTaskDelete(url);
				break;

			case 5:// 继续下载
				onTaskContinue(url, intent.getBooleanExtra("is_waiting", false));
				break;

			case 6:// 添加下载任务
				onTaskAdded(url, intent.getBooleanExtra("is_waiting", false));
				break;

			case 99:// 下载失败,已取消
				// Error code 4 counts as a completed download; a missing code defaults to 3 and
				// goes to onTaskError.
				int errorCode = intent.getIntExtra("error_code", 3);
				if (errorCode == 4) {
					onTaskComplete(url);
				} else {
					onTaskError(url, errorCode);
				}
				Logger.e("DownloadReceiver", "Types is ERROR CODE is:" + errorCode);
				break;
			}
		}
	}

	/**
	 * Only progress widgets whose tag key equals url receive the value; list views and badges wait
	 * for refreshViews.
	 */
	private void updateProgress(String url, float progress) {
		for (View view : registeredViews) {
			KeyValue value = (KeyValue) view.getTag();
			String tagUrl = value.getKey();
			if (view instanceof DownloadBar && tagUrl.equals(url)) {
				((DownloadBar) view).setProgress(progress);
			} else if (view instanceof CustomProgressBar && tagUrl.equals(url)) {
				((CustomProgressBar) view).setProgress(progress);
			} else if (view instanceof DetailActionBar && tagUrl.equals(url)) {
				((DetailActionBar) view).setProgress(progress);
			} else if (view instanceof ProgressButton && tagUrl.equals(url)) {
				((ProgressButton) view).setProgress(progress);
			}
		}
	}

	private void refreshViews() {
		for (View view : registeredViews) {
			// ExpandableListView is a ListView, so it must be tested first, or the ListView branch
			// would take it.
			if (view instanceof ExpandableListView) {
				BaseExpandableListAdapter adapter = (BaseExpandableListAdapter) ((ExpandableListView) view).getExpandableListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if (view instanceof ListView) {
				// Pull-to-refresh stays off while DownloadHelper reports a running download.
				if (view instanceof XListView) {
					((XListView) view).setPullRefreshEnable(!DownloadHelper.isDownloading);
				}
				ListAdapter adapter = ((ListView) view).getAdapter();
				if (adapter != null) {
					// A list with headers or footers wraps its adapter, so the wrapped adapter is
					// the one notified.
					if (adapter instanceof HeaderViewListAdapter) {
						BaseAdapter realAdapter = (BaseAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
						realAdapter.notifyDataSetChanged();
					} else {
						((BaseAdapter) adapter).notifyDataSetChanged();
					}
				}
			} else if (view instanceof DetailActionBar) {
				// States are recomputed before the bean is looked up by the view's tag url, so the
				// bar shows the current state.
				OfferLists.refreshAllStates(context);
				DownloadBean bean = OfferLists.findByUrl(((KeyValue) view.getTag()).getKey());
				if (bean != null) {
					((DetailActionBar) view).setDownloadStatus(bean);
				}
			} else if (view instanceof BannerView) {
				BannerView v = (BannerView) view;
				OfferLists.refreshAllStates(context);
				DownloadBean bean = OfferLists.findByUrl(((KeyValue) view.getTag()).getKey());
				if (bean != null) {
					v.setupDownloadInfo(bean);
				}
			}else if(view instanceof TextView){
				// A plain TextView serves as a badge for the unfinished-download count and is
				// hidden at zero.
				if (DownloadManager.getInstance().downloadNotFinishAppNum == 0) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
					((TextView) view).setText(String.valueOf(DownloadManager.getInstance().downloadNotFinishAppNum));
				}
			}else if(view instanceof ShowMenuLayout){
				if (DownloadManager.getInstance().downloadNotFinishAppNum == 0) {
					((ShowMenuLayout) view).hideBadge();
				} else {
					((ShowMenuLayout) view).showBadge();
					((ShowMenuLayout) view).setText(String.valueOf(DownloadManager.getInstance().downloadNotFinishAppNum));
				}
			} 
		}
	}

	public void unregisterView(View view) {
		registeredViews.remove(view);
	}

	public void registerView(View view, String url, String id) {
		if (view != null) {
			// A view that is already listed keeps its old tag, and an empty url leaves the key
			// unset.
			if (!registeredViews.contains(view)) {
				KeyValue value = new KeyValue();
				if (!TextUtils.isEmpty(url)) {
					value.setKey(url);
				}
				value.setValue(id);
				view.setTag(value);
				registeredViews.add(view);
			}
			Logger.d("registerView", "mObseverViews.size()" + registeredViews.size());
		} else {
			throw new NullPointerException("view is " + view);
		}
	}

	public void removeViewsById(String id) {
		ArrayList<View> removeViews = new ArrayList<View>();
		for (View view : registeredViews) {
			KeyValue value = (KeyValue) view.getTag();
			String tagId = value.getValue();
			// Views with a null id are removed along with those that match id. Matches are
			// collected first and removed afterwards, because removing from registeredViews while
			// iterating over it would throw ConcurrentModificationException.
			if (tagId == null || tagId.equals(id)) {
				removeViews.add(view);
			}
		}
		registeredViews.removeAll(removeViews);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		handleIntent(context, intent);
	}

	public void onTaskError(String url, int errorCode) {
		// Only code 1 shows a message, the storage-full toast; other codes are only logged by
		// handleIntent.
		if (errorCode == 1) {
			Toast.makeText(context, "存储空间容量已满", Toast.LENGTH_SHORT).show();
		}

	}

	public void onTaskFinished(String url, long fileSize) {
		DownloadHelper.currentDownloadUrl = "";

		DownloadBean downloadBean = DownloadManager.getInstance().getDownloadBeanByUrl(url);
		if (downloadBean != null) {
			// The state check turns a repeated finish broadcast for the same url into a no-op, so
			// the unfinished count drops once per download.
			if (downloadBean.getAppInstallState() != AppInstallState.APP_DOWNLOADED_NOT_INSTALL) {
				downloadBean.setAppInstallState(AppInstallState.APP_DOWNLOADED_NOT_INSTALL);
				downloadBean.setProgress(100);

				DownloadManager.getInstance().save();
				DownloadHelper.isDownloading = false;
				DownloadManager.getInstance().downloadNotFinishAppNum--;
				OfferLists.refreshAllStates(context);
				refreshViews();
				AppInstallChecker.markInstallPending(context, url);
			}
		}
	}

	public void onTaskProgress(String url, String progress) {
		DownloadHelper.currentDownloadUrl = url;
		DownloadBean downloadBean = DownloadManager.getInstance().getDownloadBeanByUrl(url);
		if (downloadBean != null) {
			// progress arrives as text and is parsed as a float; text that does not parse throws
			// NumberFormatException.
			downloadBean.setProgress(Float.parseFloat(progress));
		}
		updateProgress(url, Float.parseFloat(progress));

	}

	public void onTaskAdded(String url, boolean isWaiting) {
		Logger.d("DownloadReceiver", "DownloadReceiver.onTaskAdded called.");
		DownloadHelper.currentDownloadUrl = url;
		// The bean the download was started with is the one DownloadManager keeps; the lists may
		// hold other beans of the same url, brought in step by refreshAllStates.
		DownloadBean downloadBean = DownloadManager.getInstance().getDownloadBeanByUrl(url);
		if (downloadBean == null) {
			downloadBean = OfferLists.findByUrl(url);
		}
		// Only a task that is not waiting is marked downloading and stored. The count below still
		// rises for every added task, including a waiting one or one with no bean.
		if (downloadBean != null && !isWaiting) {
			downloadBean.setAppInstallState(AppInstallState.APP_DOWNLOADING);
			DownloadHelper.isDownloading = true;
			DownloadManager.getInstance().addDownloadBean(downloadBean);
		}else{
			Logger.e("DownloadReceiver", "bean is null while onTaskAdded called.And the url is:" + url);
		}
		DownloadManager.getInstance().downloadNotFinishAppNum++;
		OfferLists.refreshAllStates(context);
		refreshViews();
	}

	public void onTaskDelete(String url) {
		DownloadBean downloadBean = DownloadManager.getInstance().getDownloadBeanByUrl(url);
		if (downloadBean != null) {
			downloadBean.setAppInstallState(AppInstallState.APP_NOT_INSTALLED);
			downloadBean.setProgress(0);
			DownloadManager.getInstance().removeDownloadBean(downloadBean);
			DownloadManager.getInstance().save();
		}
		// isDownloading is cleared only when the deleted url is the current one. The count drops
		// whether or not a bean was found.
		if (DownloadHelper.currentDownloadUrl.equals(url)) {
			DownloadHelper.isDownloading = false;
			Logger.d("isDownLoading", "onTaskDelete方法中被设为false   真实值为" + DownloadHelper.isDownloading);
		}
		OfferLists.refreshAllStates(context);
		DownloadManager.getInstance().downloadNotFinishAppNum--;
		refreshViews();
	}

	public void onTaskPause(String url, String progress) {
		DownloadHelper.isDownloading = false;
		// Clearing the current url means a later delete of this url leaves isDownloading alone,
		// since handleIntent never passes an empty url.
		DownloadHelper.currentDownloadUrl = "";
		Logger.d("isDownLoading", "onTaskPause方法中被设为false   真实值为" + DownloadHelper.isDownloading);
		DownloadBean downloadBean = DownloadManager.getInstance().getDownloadBeanByUrl(url);
		downloadBean.setAppInstallState(AppInstallState.APP_DOWNLOAD_PAUSE);
		downloadBean.setProgress(Float.parseFloat(progress));
		DownloadManager.getInstance().save();
		OfferLists.refreshAllStates(context);
		refreshViews();
	}

	public void onTaskContinue(String url, boolean isWaiting) {
		DownloadHelper.isDownloading = true;
		DownloadHelper.currentDownloadUrl = url;
		DownloadBean downloadBean = DownloadManager.getInstance().getDownloadBeanByUrl(url);
		if (downloadBean != null) {
			downloadBean.setAppInstallState(AppInstallState.APP_DOWNLOADING);
			OfferLists.refreshAllStates(context);
		}
		refreshViews();
	}

	public void onTaskComplete(String url) {
		DownloadHelper.isDownloading = false;
		DownloadHelper.currentDownloadUrl = "";
		DownloadBean bean = DownloadManager.getInstance().getDownloadBeanByUrl(url);
		if (bean != null) {
			bean.setAppInstallState(AppInstallState.APP_DOWNLOADED_NOT_INSTALL);
			bean.setProgress(100);
		}
		// Each call lowers the unfinished count, saves the beans and marks the url as pending
		// install.
		DownloadManager.getInstance().downloadNotFinishAppNum--;
		DownloadManager.getInstance().save();
		AppInstallChecker.markInstallPending(context, url);
		OfferLists.refreshAllStates(context);
		refreshViews();
	}
}
