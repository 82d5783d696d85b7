/*
 * Drives a two-group expandable list of app downloads. Group 0 shows beans still downloading and
 * group 1 shows finished ones, and both lists are reloaded from DownloadManager whenever the list
 * asks for the group count. Each child row is built in code: an icon, a name, a summary, an action
 * button and a DownloadBar, all placed by fixed view IDs, and each row is rebound to its bean on
 * every getChildView. A button click either deletes the bean everywhere (delete mode) or maps its
 * install state to a start, continue, pause or install action.
 */
package com.welsara.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsara.DianJinPlatform;
import com.welsara.activity.DownloadBar;
import com.welsara.activity.welsaraDownloadManagerActivity;
import com.welsara.appdownload.DownloadReceiver;
import com.welsara.other.AppConstants.AppInstallState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadListAdapter extends BaseExpandableListAdapter implements OnClickListener {
		private Context context;
		/**
		 * Only used as the tag for the group-count log line.
		 */
		private String logTag = "welsaraDownloadManagerActivity";
		/**
		 * Both lists start empty but are replaced by the constructor's lists and again by
		 * getGroupCount, so the objects held here change over time.
		 */
		private List<DownloadBean> downloadedList = new ArrayList<DownloadBean>();
		private List<DownloadBean> downloadingList = new ArrayList<DownloadBean>();
		private DianJinPlatform.OfferWallStyle offerWallStyle = DianJinPlatform.OfferWallStyle.ORANGE;
		/**
		 * Maps each install state to the button label. It is filled once in the constructor, and
		 * updateActionButton reads it for every bound row outside delete mode.
		 */
		private HashMap<AppInstallState, String> stateLabels;
		/**
		 * When true, every row's button reads 删除 and a click deletes the bean instead of acting on
		 * its state; callers must refresh the list after changing it for the labels to follow.
		 */
		private boolean deleteMode = false;

		public DownloadListAdapter(Context context, List<DownloadBean> downloadingList,
				List<DownloadBean> downloadedList) {
			this.context = context;
			this.downloadingList = downloadingList;
			this.downloadedList = downloadedList;
			initStateLabels();
		}
		/**
		 * createDownloadBar and the button factory read offerWallStyle; rows built through the
		 * three-argument constructor get ORANGE, the wall's default style.
		 */
		public DownloadListAdapter(Context context, List<DownloadBean> downloadingList,
				List<DownloadBean> downloadedList,DianJinPlatform.OfferWallStyle offerWallStyle) {
			this(context,downloadingList,downloadedList);
			this.offerWallStyle=offerWallStyle;
		}
		/**
		 * Builds one child row and stores its subviews in the holder, which is kept as the row's
		 * tag so recycled rows can be rebound without searching for views.
		 */
		private View createChildView(ChildViewHolder holder) {
			RelativeLayout itemLayout = createItemLayout();
			ImageView iconView = createIconView();
			itemLayout.addView(iconView);
			TextView nameView = createNameView();
			itemLayout.addView(nameView);
			TextView summaryView = createSummaryView();
			itemLayout.addView(summaryView);
			Button actionButton = createActionButton();
			itemLayout.addView(actionButton);
			// The adapter itself handles every button click, and onClick finds the row's bean
			// through the button's tag set in updateActionButton.
			actionButton.setOnClickListener(this);
			DownloadBar bar = createDownloadBar();
			itemLayout.addView(bar);
			
			holder.nameView = nameView;
			holder.summaryView = summaryView;
			holder.iconView = iconView;
			holder.actionButton = actionButton;
			holder.downloadBar = bar;
			

			itemLayout.setTag(holder);
			return itemLayout;
		}

		/**
		 * Rebinds a row, possibly a recycled one, to the bean at this position: name, progress
		 * bar, icon, button style and label, and summary.
		 */
		private void bindChildView(int groupPosition, int childPosition, ChildViewHolder holder) {
			DownloadBean appBean = getChild(groupPosition, childPosition);
			holder.nameView.setText(appBean.getName());
			holder.downloadBar.setDownloadStatus(appBean);
			
			ImageView iconView = holder.iconView;		
			// Shows the cached or downloaded icon, with dianjin_default_img.png as the
			// placeholder.
			ImageLoader.getInstance(context,"dianjin_default_img.png").display(getChild(groupPosition, childPosition).getIconUrl(), iconView);
			
			Button actionButton = holder.actionButton;
			updateActionButton(appBean, actionButton);
			
			TextView summaryView = holder.summaryView;
			updateSummaryText(appBean, summaryView);
			
			
			// Only rows whose bean is downloading stay registered with DownloadReceiver for
			// progress. Unregistering in every other case keeps a recycled bar from still
			// following the previous bean's URL.
			if(appBean.getAppInstallState()==AppConstants.AppInstallState.APP_DOWNLOADING){
				DownloadReceiver.getInstance().registerView(holder.downloadBar, appBean.getDownloadUrl(), welsaraDownloadManagerActivity.class.getSimpleName());
			}else{
				DownloadReceiver.getInstance().unregisterView(holder.downloadBar);
			}
		}
		/**
		 * Type codes: 0 starts a download, 1 continues, 2 pauses and 3 is the
		 * install step. Any other code does nothing.
		 */
		private void performAction(int type, DownloadBean downloadBean) {
			switch (type) {
			case 0:
				DownloadHelper.startDownload(context,downloadBean);
				break;
			case 1:
				DownloadHelper.continueDownload(context,downloadBean);
				break;
			case 2:
				DownloadHelper.sendPauseCommand(context,downloadBean.getDownloadUrl());
				break;
			case 3:
				OfferAppAdapter.installingAppId = downloadBean.getId();
				if (!AppInstallChecker.isInstalled(context, downloadBean.getPackageName())) {
					OfferLists.refreshState(context,downloadBean);
					AppInstallChecker.markInstallPending(context, downloadBean.getDownloadUrl());
				}
				break;
			}
		}
		/**
		 * The bean goes into the button's tag so onClick knows which app was tapped. The style
		 * flag passed to ResourceLoader is false only for an installed app outside delete mode,
		 * and true in every other case.
		 */
		private void updateActionButton(DownloadBean appBean, Button actionButton) {
			actionButton.setTag(appBean);
			if (appBean.getAppInstallState() == AppInstallState.APP_DOWNLOADING) {
				ResourceLoader.applyButtonStyle(context, actionButton, offerWallStyle, true);
			} else if (appBean.getAppInstallState() == AppInstallState.APP_INSTALLED) {
				if (isDeleteMode()) {
					ResourceLoader.applyButtonStyle(context, actionButton, offerWallStyle, true);
				} else {
					ResourceLoader.applyButtonStyle(context, actionButton, offerWallStyle, false);
				}

			} else {
				ResourceLoader.applyButtonStyle(context, actionButton, offerWallStyle, true);
			}
			if (isDeleteMode()) {
				actionButton.setText("删除");
			} else {
				// A state with no entry in stateLabels would leave the button with no text.
				actionButton.setText(stateLabels.get(appBean.getAppInstallState()));
			}
		}
		/**
		 * The version line is shown only for installed apps and for apps downloaded but not yet
		 * installed; other rows hide it with GONE so it takes no space.
		 */
		private void updateSummaryText(DownloadBean appBean, TextView summaryTextView) {
			Logger.debug("AppBean","setupSummaryText--AppBean.hashcode="+appBean.hashCode()+"---appBean.getAppInstallState()"+appBean
					.getAppInstallState());
			if (appBean.getAppInstallState() == AppInstallState.APP_INSTALLED||appBean.getAppInstallState() == AppInstallState.APP_DOWNLOADED_NOT_INSTALL) {
				summaryTextView.setText("版本:"+appBean.getVersion());
				summaryTextView.setVisibility(View.VISIBLE);
			} else {
				summaryTextView.setVisibility(View.GONE);
			}
		}

		private void initStateLabels() {
			stateLabels = new HashMap<AppInstallState, String>();
			stateLabels.put(AppInstallState.APP_CAN_UPDATE, "升级");
			stateLabels.put(AppInstallState.APP_DOWNLOAD_PAUSE, "继续");
			stateLabels.put(AppInstallState.APP_DOWNLOADED_NOT_INSTALL, "安装");
			stateLabels.put(AppInstallState.APP_DOWNLOADING, "暂停");
			stateLabels.put(AppInstallState.APP_INSTALLED, "已安装");
			stateLabels.put(AppInstallState.APP_NOT_INSTALLED, "下载");
		}

		/**
		 * Maps the bean's state to a performAction code. APP_CAN_UPDATE and APP_NOT_INSTALLED both
		 * start a fresh download. APP_INSTALLED matches no case, so clicking an installed app
		 * outside delete mode does nothing.
		 */
		private void dispatchStateAction(DownloadBean appBean) {

			switch (appBean.getAppInstallState()) {
			case APP_DOWNLOAD_PAUSE:
				performAction(1, appBean);
				break;
			case APP_CAN_UPDATE:
			case APP_NOT_INSTALLED:
				performAction(0, appBean);
				break;
			case APP_DOWNLOADING:
				performAction(2, appBean);
				break;
			case APP_DOWNLOADED_NOT_INSTALL:
				performAction(3, appBean);
				break;
			}
		}

		/**
		 * Row height is fixed at 62dip, with a 10dip left padding before the icon.
		 */
		private RelativeLayout createItemLayout() {
			RelativeLayout itemLayout = new RelativeLayout(this.context);
			itemLayout.setBackgroundDrawable(ResourceLoader.getDrawable(
					this.context,"dianjin_listviewbackground.png"));
			int heightpx = DensityUtils.dipToPx(this.context,62);
			
			AbsListView.LayoutParams ll = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, heightpx);
			itemLayout.setPadding(DensityUtils.dipToPx(this.context,10),0, 0, 0);
			itemLayout.setLayoutParams(ll);
			return itemLayout;
		}
		/**
		 * Called only from delete mode, and only while DownloadHelper reports no active download.
		 */
		private void sendDownloadBroadcast(DownloadBean downloadBean){
			Intent it=new Intent();
			it.putExtra("download", downloadBean);
			it.setAction(AppConstants.ACTION_DOWNLOAD);
			context.sendBroadcast(it);
		}
		/**
		 * The icon is 43dip wide and 48dip tall and centred vertically. ID 10015 is the anchor
		 * that the name, summary and bar place themselves to the right of.
		 */
		private ImageView createIconView() {
			ImageView imageView = new ImageView(this.context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			int sizePx = DensityUtils.dipToPx(this.context, 43);
			int sizePxH = DensityUtils.dipToPx(this.context, 48);
			imageView.setId(10015);
			RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(
					sizePx, sizePxH));
			imgParam.addRule(RelativeLayout.CENTER_VERTICAL);
			imageView.setLayoutParams(imgParam);
			return imageView;
		}

		private LinearLayout createGroupLayout() {
			LinearLayout layout = new LinearLayout(this.context);
			layout.setBackgroundColor(Color.rgb(0xc6, 0xc6, 0xc6));
			AbsListView.LayoutParams llayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(llayoutParams);
			return layout;
		}
		/**
		 * The margins here are raw pixels, not dip, so the 35-pixel indent looks narrower on
		 * denser screens.
		 */
		private TextView createGroupTitleView() {
			TextView titleView = new TextView(this.context);
			titleView.setTextSize(15);
			titleView.setTextColor(Color.BLACK);
			LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			titleParam.topMargin =1;
			titleParam.bottomMargin =1;
			titleParam.leftMargin = 35;
			titleView.setLayoutParams(titleParam);
			return titleView;
		}

		/**
		 * The summary sits right of the icon (10015), left of the button (10009) and below the
		 * name (10016), so all three must be added to the row before layout.
		 */
		private TextView createSummaryView() {
			TextView summaryTextView = SummaryViewFactory.create(SummaryViewFactory.Type.APPSUMMARY);
			summaryTextView.setId(10017);
			RelativeLayout.LayoutParams summaryParam = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			summaryParam.addRule(RelativeLayout.RIGHT_OF,10015);
			summaryParam.addRule(RelativeLayout.LEFT_OF,10009);
			summaryParam.addRule(RelativeLayout.BELOW,10016);
			summaryParam.setMargins(DensityUtils.dipToPx(this.context,10), 0,DensityUtils.dipToPx(this.context,1.34f), 0);
			summaryTextView.setLayoutParams(summaryParam);
			summaryTextView.setGravity(Gravity.CENTER_VERTICAL);
			summaryTextView.setTextSize(13);
			summaryTextView.requestLayout();
			return summaryTextView;
		}
		/**
		 * The bar's style is picked by the wall style's ordinal, so DownloadBar.Style must list
		 * its styles in the same order as OfferWallStyle. The bar shares the summary's slot below
		 * the name, and its ID 10020 is how onClick finds it from the button's parent.
		 */
		private DownloadBar createDownloadBar(){
			DownloadBar bar=new DownloadBar(context,DownloadBar.Style.values()[offerWallStyle.ordinal()]);
			bar.setId(10020);
			RelativeLayout.LayoutParams barlParam = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			barlParam.addRule(RelativeLayout.RIGHT_OF,10015);
			barlParam.addRule(RelativeLayout.LEFT_OF,10009);
			barlParam.addRule(RelativeLayout.BELOW,10016);
			int hPx=DensityUtils.dipToPx(context,6.67f);
			int vPx = DensityUtils.dipToPx(context,1.34f);
			barlParam.setMargins(hPx, vPx,DensityUtils.dipToPx(this.context,20), 0);
			bar.setLayoutParams(barlParam);
			return bar;
		}
		private TextView createNameView() {
			TextView nameTextView = SummaryViewFactory.create(SummaryViewFactory.Type.OFFERWALL_ITEM_APPNAME);
			nameTextView.setId(10016);
			// Reuses the layout params that SummaryViewFactory already set, and adds only the rule
			// placing the name right of the icon.
			RelativeLayout.LayoutParams nameParam=(RelativeLayout.LayoutParams) nameTextView.getLayoutParams();
			nameParam.addRule(RelativeLayout.RIGHT_OF,10015);
			nameTextView.setLayoutParams(nameParam);
			return nameTextView;
		}

		/**
		 * ID 10009 is the anchor the summary and bar use to stop left of the button.
		 */
		private Button createActionButton() {			
			Button actionButton = ButtonFactory.createButton(ButtonFactory.ButtonType.INSTALL,offerWallStyle);
			actionButton.setId(10009);
			return actionButton;
		}

		/**
		 * Group 0 reads from the downloading list and any other group reads from the downloaded
		 * list. An out-of-range child index throws IndexOutOfBoundsException.
		 */
		@Override
		public DownloadBean getChild(int groupPosition, int childPosition) {
			return groupPosition == 0 ? downloadingList.get(childPosition) : downloadedList.get(childPosition);
		}

		/**
		 * Protected so a subclass can change what a normal click does; the default routes through
		 * dispatchStateAction.
		 */
		protected void handleItemClick(DownloadBean downloadBean) {
			dispatchStateAction(downloadBean);
		}

		public void setDeleteMode(boolean deleteMode) {
			this.deleteMode = deleteMode;
		}

		public boolean isDeleteMode() {
			return deleteMode;
		}

		/**
		 * Returns the group position for every child, so children in one group share an ID;
		 * hasStableIds returns false, so the list does not rely on these IDs.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return groupPosition;
		}

		/**
		 * A null convertView gets a new row and holder; otherwise the holder is taken from the
		 * recycled row's tag and the row is rebound.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildViewHolder holder;
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = createChildView(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			bindChildView(groupPosition, childPosition, holder);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groupPosition == 0 ? downloadingList.size() : downloadedList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition == 0 ? downloadingList : downloadedList;
		}

		/**
		 * Each call replaces both lists with the current ones from DownloadManager, so
		 * notifyDataSetChanged picks up additions and removals made elsewhere. The count is always
		 * 2.
		 */
		@Override
		public int getGroupCount() {
			Logger.info(logTag, "getGroupCount");
			downloadedList = DownloadManager.getInstance().getDownloadedList();
			downloadingList = DownloadManager.getInstance().getDownloadingList();
			return 2;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * The group header shows its child count, for example 下载中(3) when three downloads are
		 * active. The count is reread on every bind.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			if(convertView == null){
				holder = new GroupViewHolder();
				TextView titleTextView=createGroupTitleView();
				holder.titleView = titleTextView;
				LinearLayout layout=createGroupLayout();
				convertView = layout;
				
				layout.addView(titleTextView);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			
			if (groupPosition == 0)
				holder.titleView.setText(String.format("下载中(%d)", getChildrenCount(0)));
			else
				holder.titleView.setText(String.format("已下载(%d)", getChildrenCount(1)));

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		/**
		 * The tag is the DownloadBean set in updateActionButton.
		 */
		@Override
		public void onClick(View view) {
			DownloadBean downloadBean = (DownloadBean)view.getTag() ;
			// Deletion order: drop the bean from both lists, detach the row's bar from progress
			// updates, tell the download service to delete, remove the APK file, remove and
			// persist the bean in DownloadManager, then refresh the list and the offer state.
			if (deleteMode) {
				downloadedList.remove(downloadBean);
				downloadingList.remove(downloadBean);
				DownloadReceiver.getInstance().unregisterView(((View) view.getParent()).findViewById(10020));
				DownloadHelper.sendDeleteCommand(context,downloadBean.getDownloadUrl());
				AppFileUtils.deleteApkFile(context,downloadBean.getDownloadUrl());
				DownloadManager.getInstance().removeDownloadBean(downloadBean);
				DownloadManager.getInstance().save();
				notifyDataSetChanged();
				OfferLists.refreshState(context,downloadBean);
				// The broadcast goes out only when DownloadHelper reports no active download.
				if(!DownloadHelper.isDownloading){
					sendDownloadBroadcast(downloadBean);
				}

			} else {
				handleItemClick(downloadBean);
			}
		}
		/**
		 * Holds the header's title view so recycled headers can be retitled without searching.
		 */
		private static class GroupViewHolder{
			TextView titleView ;
		}
		/**
		 * Holds one row's subviews; stored as the row's tag by createChildView and read back in
		 * getChildView.
		 */
		private static class ChildViewHolder{
			TextView nameView ;
			TextView summaryView ;
			ImageView iconView ;
			Button actionButton ;
			DownloadBar downloadBar;
		}
	}
