/*
 * Backs the offer-wall list. Each row shows an app's icon, name, version and size, reward text and
 * a progress button, above a hidden action row with detail, more-reward and cancel buttons.
 * getView builds each row once through createItemView and keeps its views in a ViewHolder tag. It
 * then refills them from the DownloadBean at that position, and only the row at expandedPosition
 * shows its action row. The adapter is the click listener for its buttons and bars, and onClick
 * picks the action by view id, so the ids set in the create methods must stay distinct.
 */
package com.welsara.other;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.DianJinPlatform;
import com.welsara.activity.welsaraDetailActivity;
import com.welsara.activity.welsaraOfferAppActivity;
import com.welsara.appdownload.DownloadReceiver;
import com.welsara.ui.widget.progressbutton.ProgressButton;

import java.util.HashMap;
import java.util.List;

public class OfferAppAdapter
  extends BaseAdapter
  implements View.OnClickListener
{
  /**
   * Id of the app last sent down the install path in dispatchAction; -1 until then. Being static,
   * it is shared by every adapter instance.
   */
  public static int installingAppId = -1;
  /**
   * Action row of the expanded item as last drawn by getView, or null when none is on screen.
   */
  private LinearLayout expandedLayout;
  /**
   * Position whose action row is visible; -1 means every row is collapsed.
   */
  private int expandedPosition = -1;
  private OnItemClickListener itemClickListener;
  /**
   * Set from the constructor's context, which must be an welsaraOfferAppActivity or the cast
   * throws.
   */
  private welsaraOfferAppActivity activity = null;
  /**
   * Forwarded to the detail screen in openDetail.
   */
  private int orientation;
  private List<DownloadBean> items;
  private HashMap<AppConstants.AppInstallState, String> stateLabels;

  /**
   * The list is kept by reference, so changes to it appear once notifyDataSetChanged is called.
   */
  public OfferAppAdapter(Context context, List<DownloadBean> items, int orientation)
  {
    this.orientation = orientation;
    this.activity = ((welsaraOfferAppActivity)context);
    initStateLabels();
    this.items = items;
  }

  /**
   * Row is 50dp tall, horizontal and vertically centred. If the background fails to load, the
   * error is only logged and the row has no background.
   */
  private LinearLayout createButtonRow()
  {
    LinearLayout layout = new LinearLayout(this.activity);
    try
    {
      layout.setBackgroundDrawable(ResourceLoader.getDrawable(this.activity, "dianjin_detail.9.png"));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(this.activity, 50.0F));
    layout.setLayoutParams(params);
    layout.setOrientation(LinearLayout.HORIZONTAL);
    layout.setGravity(Gravity.CENTER_VERTICAL);
    // The row has no id, so its clicks reach onClick without matching any case and do nothing.
    layout.setOnClickListener(this);
    return layout;
  }

  private ProgressButton createProgressButton()
  {
    int progressButtonMargin = DensityUtils.dipToPx(DianJinPlatform.sContext, 2.0F);
    // The button is 45dp wide and wraps its height, pinned to the parent's right edge and centred
    // vertically.
    RelativeLayout.LayoutParams progressBtnParams = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(this.activity, 45.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
    progressBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    progressBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
    progressBtnParams.rightMargin = progressButtonMargin;

    ProgressButton progressButton = new ProgressButton(this.activity, this.activity.getStyle());
    progressButton.setLayoutParams(progressBtnParams);

    // Id 10009 is what onClick matches to start a download. The summary and money views also use
    // it with LEFT_OF so their text stops before the button.
    progressButton.setId(10009);

    progressButton.setOnClickListener(this);

    return progressButton;
  }

  /**
   * Id 10102 makes onClick report the row position stored in this bar's tag to itemClickListener.
   * The bar is a fixed 62dp tall with 10dp left padding.
   */
  private RelativeLayout createClickableBar()
  {
    RelativeLayout clickableBar = new RelativeLayout(this.activity);
    clickableBar.setId(10102);
    clickableBar.setClickable(true);
    clickableBar.setPadding(DensityUtils.dipToPx(this.activity, 10.0F), 0, 0, 0);

    int clickableBarHeight = DensityUtils.dipToPx(this.activity, 62.0F);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, clickableBarHeight);
    clickableBar.setLayoutParams(params);
    clickableBar.setOnClickListener(this);
    return clickableBar;
  }

  private ImageView createIconView()
  {
    ImageView iconView = new ImageView(this.activity);
    iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

    int width = DensityUtils.dipToPx(this.activity, 43.0F);
    int height = DensityUtils.dipToPx(this.activity, 48.0F);

    // Id 10000 anchors the RIGHT_OF rules of the name, summary and earned views, which keeps the
    // text columns beside the 43 by 48dp icon.
    iconView.setId(10000);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
    params.addRule(RelativeLayout.CENTER_VERTICAL);
    iconView.setLayoutParams(params);
    return iconView;
  }

  private TextView createNameView()
  {
    TextView nameView = SummaryViewFactory.create(SummaryViewFactory.Type.OFFERWALL_ITEM_APPNAME);
    nameView.setId(10001);
    // The cast only succeeds if the factory has already attached RelativeLayout parameters to the
    // view.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)nameView.getLayoutParams();
    layoutParams.addRule(RelativeLayout.RIGHT_OF, 10000);
    nameView.setLayoutParams(layoutParams);
    return nameView;
  }

  private TextView createSummaryView()
  {
    TextView summaryView = SummaryViewFactory.create(SummaryViewFactory.Type.APPSUMMARY);
    summaryView.setId(10010);
    RelativeLayout.LayoutParams sumlparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    sumlparams.addRule(RelativeLayout.RIGHT_OF, 10000);

    // The summary sits right of the icon, below the name (10001) and left of the progress button
    // (10009), so long text wraps instead of running under the button.
    sumlparams.addRule(RelativeLayout.LEFT_OF, 10009);
    sumlparams.addRule(RelativeLayout.BELOW, 10001);
    int sh = DensityUtils.dipToPx(this.activity, 6.67F);
    int sv = DensityUtils.dipToPx(this.activity, 1.34F);
    sumlparams.setMargins(sh, sv, sv, 0);
    summaryView.setLayoutParams(sumlparams);
    summaryView.requestLayout();
    return summaryView;
  }

  private TextView createEarnedView()
  {
    TextView earnedView = SummaryViewFactory.create(SummaryViewFactory.Type.APPSUMMARY);
    // Id 10021 lets the money view line up on the same line to the right. This view sits below the
    // summary (10010).
    earnedView.setId(10021);
    earnedView.setTextColor(Color.parseColor("#e3201e"));

    RelativeLayout.LayoutParams earnedLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    earnedLayout.addRule(RelativeLayout.RIGHT_OF, 10000);
    earnedLayout.addRule(RelativeLayout.BELOW, 10010);
    int hSize = DensityUtils.dipToPx(this.activity, 6.67F);
    int vSize = DensityUtils.dipToPx(this.activity, 1.34F);

    earnedLayout.setMargins(hSize, 0, vSize, 0);

    earnedView.setLayoutParams(earnedLayout);
    earnedView.requestLayout();
    return earnedView;
  }

  private TextView createMoneyView()
  {
    TextView moneyView = SummaryViewFactory.create(SummaryViewFactory.Type.APPSUMMARY);
    RelativeLayout.LayoutParams moneyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    // Sits right of the earned text and top-aligned with it, so both share one line, and stops at
    // the progress button.
    moneyParams.addRule(RelativeLayout.RIGHT_OF, 10021);
    moneyParams.addRule(RelativeLayout.LEFT_OF, 10009);
    moneyParams.addRule(RelativeLayout.ALIGN_TOP, 10021);
    moneyView.setLayoutParams(moneyParams);
    return moneyView;
  }

  /**
   * Id 10100 makes onClick open the detail screen for the bean that getView puts in this button's
   * tag.
   */
  private Button createDetailButton() {
    Button button = ButtonFactory.createButton(ButtonFactory.ButtonType.APP_DETAIL, this.activity.getStyle());
    button.setId(10100);
    button.setText("软件详情");
    button.setOnClickListener(this);
    button.setTextColor(ResourceLoader.getTheme(this.activity.getStyle()).getTextColor());
    return button;
  }

  /**
   * Id 10101 makes onClick run onDeleteAction on the tagged bean. getView may relabel this button
   * and enable or disable it.
   */
  private Button createCancelButton() {
    Button button = ButtonFactory.createButton(ButtonFactory.ButtonType.APP_DETAIL, this.activity.getStyle());
    button.setText("取消下载");
    button.setId(10101);

    button.setTextColor(ResourceLoader.getTheme(this.activity.getStyle()).getTextColor());
    button.setOnClickListener(this);
    return button;
  }

  /**
   * Id 10111 makes onClick show the detail dialog for the tagged bean. updateHolder shows this
   * button only for apps that need registration.
   */
  private Button createMoreRewardButton()
  {
    Button button = ButtonFactory.createButton(ButtonFactory.ButtonType.APP_DETAIL, this.activity.getStyle());
    button.setText("更多奖励");
    button.setId(10111);
    button.setOnClickListener(this);
    button.setTextColor(ResourceLoader.getTheme(this.activity.getStyle()).getTextColor());
    return button;
  }

  /**
   * Spacers have weight 1, so those still visible share the row's leftover width equally and keep
   * the buttons evenly spread.
   */
  private View createSpacer() {
    View v = new View(this.activity);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    v.setBackgroundColor(Color.TRANSPARENT);
    params.weight = 1.0F;
    v.setLayoutParams(params);
    return v;
  }

  /**
   * Builds one row: the clickable bar with icon, texts and progress button, then the action row
   * laid out as spacer, detail, spacer, more, spacer, cancel, spacer.
   */
  private View createItemView() {
    ViewHolder holder = new ViewHolder();

    LinearLayout root = createRootLayout();

    RelativeLayout clickableBar = createClickableBar();
    ImageView iconView = createIconView();
    TextView nameView = createNameView();
    TextView summaryView = createSummaryView();
    TextView earnedView = createEarnedView();
    TextView moneyView = createMoneyView();
    ProgressButton progressButton = createProgressButton();
    clickableBar.addView(iconView);
    clickableBar.addView(nameView);
    clickableBar.addView(progressButton);
    clickableBar.addView(summaryView);
    clickableBar.addView(earnedView);
    clickableBar.addView(moneyView);
    root.addView(clickableBar);

    LinearLayout buttonRow = createButtonRow();
    Button detailButton = createDetailButton();
    Button moreButton = createMoreRewardButton();
    Button cancelButton = createCancelButton();
    View spacer1 = createSpacer();
    buttonRow.addView(spacer1);
    buttonRow.addView(detailButton);
    View spacer2 = createSpacer();
    buttonRow.addView(spacer2);
    buttonRow.addView(moreButton);
    View spacer3 = createSpacer();
    buttonRow.addView(spacer3);
    buttonRow.addView(cancelButton);
    View spacer4 = createSpacer();
    buttonRow.addView(spacer4);
    root.addView(buttonRow);

    holder.container = clickableBar;
    holder.nameView = nameView;
    holder.versionView = summaryView;
    holder.operateView = earnedView;
    holder.moneyView = moneyView;
    holder.iconView = iconView;
    holder.progressButton = progressButton;
    holder.detailButton = detailButton;
    holder.cancelButton = cancelButton;
    holder.moreButton = moreButton;
    holder.actionRow = buttonRow;
    // spacer3 is hidden together with the more button. That leaves three equal gaps around the
    // detail and cancel buttons.
    holder.divider = spacer3;

    // getView reads this holder back from recycled rows, so only roots built here may come back as
    // convertView.
    root.setTag(holder);

    return root;
  }

  private LinearLayout createRootLayout() {
    LinearLayout root = new LinearLayout(this.activity);
    // The buttons inside never take focus from the list row.
    root.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    root.setLayoutParams(params);
    root.setOrientation(LinearLayout.VERTICAL);

    DisplayMetrics dm = new DisplayMetrics();
    WindowManager wm = (WindowManager)this.activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(dm);

    String normalBk = "dianjin_listviewbackground.png";
    String clickBk = "dianjin_listviewbackground_click.png";

    // Screens below density 1.5 use the "_l" image names. For example, at density 1.0 the normal
    // background becomes dianjin_listviewbackground_l.png.
    if (dm.density < 1.5D) {
      normalBk = "dianjin_listviewbackground.png".replace(".png", "_l.png");

      clickBk = "dianjin_listviewbackground_click.png".replace(".png", "_l.png");
    }

    Drawable drawable = ResourceLoader.getDrawable(this.activity, normalBk);

    // Only the normal image is set as the row background here. The click image is used solely in
    // the preload call.
    ResourceLoader.preload(this.activity, clickBk, normalBk);
    root.setBackgroundDrawable(drawable);
    return root;
  }

  private void showAppDialog(DownloadBean downloadBean)
  {
    AppDetailDialog dialog = new AppDetailDialog(this.activity);
    dialog.setDownloadBean(downloadBean);
    dialog.show();
  }

  /**
   * The positive button passes the bean to ConfirmListener. The negative button uses
   * CancelListener, which receives only this adapter.
   */
  private void showConfirmDialog(String message, final DownloadBean appBean)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setMessage(message);
    builder.setPositiveButton("确定", new ConfirmListener(this, appBean));
    builder.setNegativeButton("取消下载", new CancelListener(this));
    builder.show();
  }

  /**
   * The enabled look uses the theme's normal and pressed backgrounds and text colour. The disabled
   * look uses a fixed grey image and grey text.
   */
  private void setButtonEnabled(Button button, boolean isEnable)
  {
    button.setEnabled(isEnable);
    if (isEnable) {
      ResourceLoader.setButtonBackground(this.activity, button, ResourceLoader.getTheme(this.activity.getStyle()).getNormalBackground(), ResourceLoader.getTheme(this.activity.getStyle()).getPressedBackground());

      button.setTextColor(ResourceLoader.getTheme(this.activity.getStyle()).getTextColor());
    }
    else {
      // If the disabled image fails to load, the error is only logged, and the text colour is left
      // as it was because setTextColor is skipped.
      try {
        button.setBackgroundDrawable(ResourceLoader.getDrawable(this.activity, "dianjin_app_detail_disable.9.png"));

        button.setTextColor(Color.rgb(146, 146, 146));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Builds the label 版本, then the version, a bar and the formatted size. For example, version 2.0
   * gives "版本2.0|" followed by the size text.
   */
  private String formatVersionSize(DownloadBean appBean) {
    return String.format("%s%s|%s", "版本", appBean.getVersion(), DensityUtils.formatSize(this.activity, appBean.getSize()));
  }

  /**
   * Maps install state to an action code. Update and not-installed start a download, paused
   * resumes, downloading pauses, and downloaded installs. Installed and any other state do
   * nothing.
   */
  final void downloadApp(DownloadBean appBean) {
    Logger.log("download", "OfferAppAdapter中的downloadApp");
    switch (appBean.getAppInstallState()) {
    case APP_CAN_UPDATE:
    case APP_NOT_INSTALLED:
      dispatchAction(0, appBean);
      break;
    case APP_DOWNLOAD_PAUSE:
      dispatchAction(1, appBean);
      break;
    case APP_DOWNLOADED_NOT_INSTALL:
      dispatchAction(3, appBean);
      break;
    case APP_DOWNLOADING:
      dispatchAction(2, appBean);
      break;
    default:
      break;
    }
  }

  /**
   * Action codes come only from downloadApp: 0 starts a download, 1 continues one, 2 sends a pause
   * for the download URL, and 3 takes the install path.
   */
  private void dispatchAction(int action, DownloadBean bean)
  {
    switch (action) {
    case 0:
      DownloadHelper.startDownload(this.activity, bean);
      break;
    case 1:
      DownloadHelper.continueDownload(this.activity, bean);
      break;
    case 2:
      DownloadHelper.sendPauseCommand(this.activity, bean.getDownloadUrl());
      break;
    case 3:
      // The id is recorded before the check. If the package is not installed yet, the bean's list
      // state is refreshed and its download URL is marked as pending install. The list is redrawn
      // in either case.
      installingAppId = bean.getId();
      boolean installed = AppInstallChecker.isInstalled(this.activity, bean.getPackageName());
      if (!installed) {
        OfferLists.refreshState(this.activity, bean);
        AppInstallChecker.markInstallPending(this.activity, bean.getDownloadUrl());
      }
      notifyDataSetChanged();
      break;
    }
  }

  /**
   * Opens the detail activity with the style passed as its ordinal int and the whole bean as an
   * extra.
   */
  private void openDetail(DownloadBean bean)
  {
    Intent intent = new Intent(this.activity, welsaraDetailActivity.class);
    intent.putExtra("style", this.activity.getStyle().ordinal());
    intent.putExtra("detail", bean);
    // The receiving screen must read this extra under the same key spelling, "oriention".
    intent.putExtra("oriention", this.orientation);

    this.activity.startActivity(intent);
  }

  /**
   * Without a network connection, only a short toast is shown and no state changes.
   */
  private void onDownloadClick(DownloadBean appBean) {
    if (NetworkUtils.isAvailable(this.activity)) {
      AppConstants.AppInstallState appInstallState = appBean.getAppInstallState();

      // A not-installed app that was downloaded from the wall before first gets a confirm dialog,
      // whose message says a repeat download earns no reward. Every other case goes straight to
      // downloadApp.
      if ((appInstallState == AppConstants.AppInstallState.APP_NOT_INSTALLED) && (DownloadRecordChecker.isPreviouslyDownloaded(appBean))) {
        String message = "您曾经从推广墙上下载过该款应用，重复下载将不能获得奖励，是否继续？";
        showConfirmDialog(message, appBean);
      } else {
        downloadApp(appBean);
      }
    } else {
      Toast.makeText(this.activity, "网络可能有问题,请检查网络", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Chooses the delete step by install state. A paused or running download gets a delete command
   * for its URL. Any state other than downloaded-not-installed just deletes the APK file and
   * redraws.
   */
  private void onDeleteAction(DownloadBean appBean) {
    AppConstants.AppInstallState appInstallState = appBean.getAppInstallState();
    switch (appInstallState) {
    case APP_DOWNLOAD_PAUSE:
    case APP_DOWNLOADING:
      DownloadHelper.sendDeleteCommand(this.activity, appBean.getDownloadUrl());
      break;
    // A downloaded but uninstalled app loses its APK and its stored record. The bean is reset to
    // not-installed with zero progress, and a broadcast about it is sent only when no download is
    // running.
    case APP_DOWNLOADED_NOT_INSTALL:
      AppFileUtils.deleteApkFile(this.activity, appBean.getDownloadUrl());
      removeDownloadByUrl(appBean.getDownloadUrl());
      appBean.setProgress(0.0F);
      appBean.setAppInstallState(AppConstants.AppInstallState.APP_NOT_INSTALLED);
      notifyDataSetChanged();
      if (!DownloadHelper.isDownloading)
        sendDownloadBroadcast(appBean);
      break;
    default:
      AppFileUtils.deleteApkFile(this.activity, appBean.getDownloadUrl());
      notifyDataSetChanged();
      break;
    }
  }

  /**
   * The manager must hold a bean for this URL. That bean is reset, removed and the list saved, so
   * the record does not return on the next load.
   */
  private void removeDownloadByUrl(String url) {
    DownloadBean downloadBean = DownloadManager.getInstance().getDownloadBeanByUrl(url);
    downloadBean.setAppInstallState(AppConstants.AppInstallState.APP_NOT_INSTALLED);
    downloadBean.setProgress(0.0F);
    DownloadManager.getInstance().removeDownloadBean(downloadBean);
    DownloadManager.getInstance().save();
  }

  /**
   * Sends the bean under the "download" extra with action ACTION_DOWNLOAD, using the activity as
   * the sender.
   */
  private void sendDownloadBroadcast(DownloadBean downloadBean) {
    Intent intent = new Intent();
    intent.putExtra("download", downloadBean);
    intent.setAction(AppConstants.ACTION_DOWNLOAD);
    this.activity.sendBroadcast(intent);
  }

  // Collapses the row if it is already expanded, otherwise marks it as the expanded one.
  public void toggleExpanded(int position)
  {
    if (position == this.expandedPosition) {
      this.expandedPosition = -1;
      this.expandedLayout = null;
    } else {
      // expandedLayout is not set here. getView sets it when the new expanded row is drawn, so the
      // action row appears only after the list redraws. For example, calling toggleExpanded(3)
      // twice sets position 3 and then returns to -1.
      this.expandedPosition = position;
    }
  }

  public void setItemClickListener(OnItemClickListener listener) {
    this.itemClickListener = listener;
  }

  public DownloadBean getItem(int position)
  {
    return this.items.get(position);
  }

  public int getCount() {
    return this.items.size();
  }

  /**
   * The position doubles as the id, so ids are not stable when the list changes.
   */
  public long getItemId(int position) { return position; }

  /**
   * Recycles convertView when given, rebinds every view to the bean at the position, and then
   * decides whether this row's action row is shown.
   */
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null) {
      convertView = createItemView();
    }

    ViewHolder holder = (ViewHolder)convertView.getTag();
    DownloadBean appBean = getItem(position);
    holder.nameView.setText(appBean.getName());
    holder.progressButton.setAppBean(appBean);
    holder.detailButton.setTag(appBean);
    holder.cancelButton.setTag(appBean);

    Logger.log("OfferActivity", "getview appBean.getPackageName()=" + appBean.getPackageName());

    holder.moreButton.setTag(appBean);
    // onClick reads this tag back with Integer.parseInt to report the tapped position.
    holder.container.setTag(position);

    // The icon is loaded by URL, with dianjin_default_img.png as the default image.
    ImageLoader.getInstance(this.activity, "dianjin_default_img.png")
      .display(getItem(position).getIconUrl(), holder.iconView);

    updateHolder(position, holder);

    if (this.expandedPosition != position) {
      holder.actionRow.setVisibility(View.GONE);
      // A recycled expanded row no longer holds the expanded item.
      if (holder.actionRow == this.expandedLayout) this.expandedLayout = null;
    } else {
      holder.actionRow.setVisibility(View.VISIBLE);
      this.expandedLayout = holder.actionRow;
      boolean isDownloading = appBean.getAppInstallState() == AppConstants.AppInstallState.APP_DOWNLOADING;

      // The cancel button is usable while a download runs or when an APK file for the URL already
      // exists; otherwise it is greyed out.
      boolean isApkExist = (isDownloading) || (AppFileUtils.isApkFileExists(this.activity, getItem(position).getDownloadUrl()));

      setButtonEnabled(holder.cancelButton, isApkExist);
      // The label matches onDeleteAction: a downloaded but uninstalled app offers to delete the
      // package, and the other states offer to cancel the download.
      if (appBean.getAppInstallState() != AppConstants.AppInstallState.APP_DOWNLOADED_NOT_INSTALL)
        holder.cancelButton.setText("取消下载");
      else
        holder.cancelButton.setText("删除安装包");
    }
    return convertView;
  }

  /**
   * Returns null when no expanded row has been drawn since the last collapse, or when that row's
   * view was recycled for another item.
   */
  public View getExpandedLayout()
  {
    return this.expandedLayout;
  }

  /**
   * Picks the action by view id. The progress button carries its bean itself, the action buttons
   * carry theirs in their tags, and the bar carries the position.
   */
  public void onClick(View view)
  {
    switch (view.getId()) {
    case 10009:
      DownloadBean appBean = ((ProgressButton)view).getAppBean();
      onDownloadClick(appBean);
      break;
    case 10100:
      openDetail((DownloadBean)view.getTag());
      break;
    case 10101:
      onDeleteAction((DownloadBean)view.getTag());
      break;
    case 10102:
      Logger.log("OfferActivity", "---ONCLICK----APP_ITEM_BAR_ID--");

      if (this.itemClickListener != null) {
        Logger.log("OfferActivity", "mOnAppItemClickListener != null");

        // Does nothing beyond logging when no item listener has been set.
        this.itemClickListener.onItemClick(Integer.parseInt(view.getTag().toString()));
      } else {
        Logger.log("OfferActivity", "mOnAppItemClickListener == null");
      }
      break;
    case 10111:
      Logger.log("OfferActivity", "APP_MORE_REWARD_BUTTON_ID click");

      showAppDialog((DownloadBean)view.getTag());
    }
  }

  /**
   * Refreshes the parts of a row that change with state: the progress button, the version and size
   * text, the operate text, the reward text and the more button.
   */
  private void updateHolder(int position, ViewHolder holder)
  {
    DownloadBean appBean = getItem(position);
    String appName = appBean.getName();

    Logger.log("OfferActivity", "updateHolder=" + appName + "---INSTALL STATE=" + appBean.getAppInstallState());

    holder.progressButton.setStates(appBean.getAppInstallState(), appBean
      .getProgress());
    holder.versionView.setText(formatVersionSize(appBean));
    holder.operateView.setText(appBean.getOperate());

    // The amount is cast to int, so the fraction is dropped. A reward of 12.7 shows as 12,
    // followed by the unit and the name.
    String money = String.format("%s%s%s", (int) appBean.getMoney(), appBean.getMoneyUnit(), appBean.getMoneyName());

    // The earned description is appended only when the active time is non-zero, no registration is
    // needed and the description is non-empty.
    if ((appBean.getActiveTime() != 0L) && 
      (!appBean.isNeedRegister()) && 
      (!TextUtils.isEmpty(appBean.getEarnedDesc()))) {
      money = money.concat(appBean.getEarnedDesc());
    }

    holder.moneyView.setText(money);
    // The more button and its spacer are shown only for apps that need registration.
    if (appBean.isNeedRegister()) {
      holder.moreButton.setVisibility(View.VISIBLE);
      holder.divider.setVisibility(View.VISIBLE);
    } else {
      holder.moreButton.setVisibility(View.GONE);
      holder.divider.setVisibility(View.GONE);
    }

    // Only a downloading row registers its progress button with the receiver for that URL. Any
    // other state unregisters it, which also covers a recycled button that was registered for an
    // earlier row.
    if (appBean.getAppInstallState() == AppConstants.AppInstallState.APP_DOWNLOADING)
      DownloadReceiver.getInstance().registerView(holder.progressButton, appBean.getDownloadUrl(), welsaraOfferAppActivity.class.getSimpleName());
    else
      DownloadReceiver.getInstance().unregisterView(holder.progressButton);
  }

  private void initStateLabels()
  {
    // Gives a button caption to each of the six install states.
    this.stateLabels = new HashMap<>();
    this.stateLabels.put(AppConstants.AppInstallState.APP_CAN_UPDATE, "升级");
    this.stateLabels.put(AppConstants.AppInstallState.APP_DOWNLOAD_PAUSE, "继续");
    this.stateLabels.put(AppConstants.AppInstallState.APP_DOWNLOADED_NOT_INSTALL, "安装");
    this.stateLabels.put(AppConstants.AppInstallState.APP_DOWNLOADING, "暂停");
    this.stateLabels.put(AppConstants.AppInstallState.APP_INSTALLED, "已安装");
    this.stateLabels.put(AppConstants.AppInstallState.APP_NOT_INSTALLED, "下载");
  }

  /**
   * Receives the list position of a row whose bar was tapped.
   */
  public interface OnItemClickListener
  {
    void onItemClick(int position);
  }

  /**
   * Views of one row, created once in createItemView. versionView shows the version and size,
   * operateView the bean's operate text, and divider is the spacer before the cancel button.
   */
  private static class ViewHolder
  {
    RelativeLayout container;
    TextView nameView;
    TextView versionView;
    TextView operateView;
    TextView moneyView;
    ImageView iconView;
    ProgressButton progressButton;
    Button detailButton;
    Button cancelButton;
    Button moreButton;
    LinearLayout actionRow;
    View divider;
  }
}
