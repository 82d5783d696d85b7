/*
 * The offer wall screen. onCreate reads the style and orientation extras, builds a title bar with
 * back button, server logo and a menu button showing unfinished downloads, then a ViewPager of
 * three OfferPage pages under a title indicator. It registers a receiver for ACTION_DOWNLOAD and
 * starts a load for each page whose list is not yet at its limit. Each page's OfferAppAdapter
 * wraps the shared OfferLists list of its type, so loads and reloads change that list and the rows
 * redraw from it. onDestroy unregisters the receiver and drops every view registered under TAG.
 */
package com.welsara.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welsara.DianJinPlatform.OfferWallStyle;
import com.welsara.activity.pager.ViewPagerTitleIndicator;
import com.welsara.appdownload.DownloadReceiver;
import com.welsara.other.AppConstants;
import com.welsara.other.AppInstallChecker;
import com.welsara.other.ButtonFactory;
import com.welsara.other.DensityUtils;
import com.welsara.other.DownloadBean;
import com.welsara.other.DownloadManager;
import com.welsara.other.ImageLoader;
import com.welsara.other.LaunchCallback;
import com.welsara.other.ListRequest;
import com.welsara.other.OfferAppAdapter;
import com.welsara.other.OfferListResponse;
import com.welsara.other.OfferLists;
import com.welsara.other.OpenCallback;
import com.welsara.other.PreferenceStore;
import com.welsara.other.ProgressOverlay;
import com.welsara.other.ResourceLoader;
import com.welsara.other.TitleAdapter;
import com.welsara.other.WebServiceTask;
import com.welsara.other.WebServiceTaskVoid;
import com.welsara.ui.widget.ShowMenuLayout;
import com.welsara.ui.widget.xlist.XListView;

/**
 * The offer wall: a title bar over three pages of offers (list types 0, 1 and 2).
 */
public class welsaraOfferAppActivity extends Activity {
	/**
	 * The id under which the menu badge and each page's list view register with DownloadReceiver;
	 * onDestroy removes them all by it.
	 */
	private static final String TAG = welsaraOfferAppActivity.class.getSimpleName();
	/**
	 * One page per title; each index is also the list type passed to OfferLists and ListRequest.
	 */
	private static final String[] TITLES = { "推荐", "应用", "游戏" };
	/**
	 * How many offers each load asks for.
	 */
	private static final int PAGE_LENGTH = 20;

	private OfferWallStyle style = OfferWallStyle.ORANGE;
	private int orientation;
	private ImageView logoView;
	private ShowMenuLayout menuLayout;
	private ViewPager pager;
	/**
	 * Indexed by list type, in the same order as TITLES.
	 */
	private final OfferPage[] pages = new OfferPage[TITLES.length];

	/**
	 * Any ACTION_DOWNLOAD broadcast recomputes install states and redraws all three pages.
	 */
	private final BroadcastReceiver downloadChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshRows();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A missing extra gives ORANGE; an ordinal of 4 or more throws
		// ArrayIndexOutOfBoundsException.
		style = OfferWallStyle.values()[getIntent().getIntExtra("style", OfferWallStyle.ORANGE.ordinal())];
		orientation = getIntent().getIntExtra("oriention", -1);
		// Unlike the detail screen, -1 leaves the requested orientation unchanged.
		if (orientation != -1) {
			setRequestedOrientation(orientation);
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.addView(createTitleBar(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				DensityUtils.dipToPx(this, 48.0F)));

		TitleAdapter titleAdapter = new TitleAdapter();
		for (int type = 0; type < pages.length; type++) {
			pages[type] = new OfferPage(type);
			// Titles and page containers are added in type order, so pager position equals list
			// type.
			titleAdapter.addPage(TITLES[type], pages[type].getContainer());
		}
		pager = new ViewPager(this);
		// A limit of 2 with three pages keeps every page within the limit, so no page is beyond it
		// when another one is shown.
		pager.setOffscreenPageLimit(pages.length - 1);
		pager.setAdapter(titleAdapter);

		final ViewPagerTitleIndicator indicator = new ViewPagerTitleIndicator(this,
				ResourceLoader.getDrawable(this, "dianjin_indicator.png"), ResourceLoader.getTheme(style).getTextColor());
		int padding = DensityUtils.dipToPx(this, 8.0F);
		indicator.setPadding(0, padding, 0, padding);
		indicator.setViewPager(pager);
		// A tapped title turns to its page.
		indicator.setOnItemClickListener(new ViewPagerTitleIndicator.OnItemClickListener() {
			@Override
			public void onItemClick(int position, String value) {
				pager.setCurrentItem(position);
			}
		});
		// The strip moves against the pages, a third of their distance, so the next title reaches
		// the middle as the next page arrives.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Only the pixel offset of the page scroll is passed on to the indicator.
				indicator.onPageScrolled(position, positionOffsetPixels);
			}
		});
		root.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the pager everything below the title bar and the indicator.
		root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0F));
		setContentView(root);

		registerReceiver(downloadChanged, new IntentFilter(AppConstants.ACTION_DOWNLOAD));
		for (OfferPage page : pages) {
			// A type with no limit set, or with room left under its limit, is loaded; a type
			// already at its limit is shown from what OfferLists holds.
			if (!OfferLists.hasLimit(page.type) || OfferLists.hasRoom(page.type)) {
				page.load();
			}
		}
		// Runs right after the loads start, so the pages now loading are skipped and only full
		// pages get their progress hidden and their list or empty view shown.
		updateAppList(this);
	}

	private RelativeLayout createTitleBar() {
		RelativeLayout bar = new RelativeLayout(this);
		bar.setBackgroundColor(Color.rgb(242, 242, 242));

		Button back = ButtonFactory.createButton(ButtonFactory.ButtonType.BACK, style);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(back);

		logoView = new ImageView(this);
		logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(this, 120.0F),
				DensityUtils.dipToPx(this, 36.0F));
		logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.addView(logoView, logoParams);
		// Shows the logo saved from an earlier list, if there is one.
		showLogo();

		menuLayout = new ShowMenuLayout(this);
		Button menu = ButtonFactory.createButton(ButtonFactory.ButtonType.MENU, style);
		menu.setText("菜单");
		menu.setTextSize(10.0F);
		menu.setTextColor(Color.WHITE);
		menu.setPadding(0, 0, 0, 0);
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the download manager with the same style ordinal; the orientation extra is
				// not passed on.
				Intent intent = new Intent(welsaraOfferAppActivity.this, welsaraDownloadManagerActivity.class);
				intent.putExtra("style", style.ordinal());
				startActivity(intent);
			}
		});
		menuLayout.addView(menu, 0);
		// Read once here, so the badge appears only when the count is above zero at creation;
		// after that the layout is registered with DownloadReceiver under TAG.
		int unfinished = DownloadManager.getInstance().downloadNotFinishAppNum;
		if (unfinished > 0) {
			menuLayout.setText(String.valueOf(unfinished));
			menuLayout.showBadge();
		}
		DownloadReceiver.getInstance().registerView(menuLayout, null, TAG);
		RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bar.addView(menuLayout, menuParams);
		return bar;
	}

	/**
	 * The logo the server named with its last list; none until a list has come.
	 */
	private void showLogo() {
		// The preference file and the key have the same name.
		String logo = PreferenceStore.getInstance(this, AppConstants.PREF_OFFER_WALL_LOGO)
				.getString(AppConstants.PREF_OFFER_WALL_LOGO, "");
		// A missing preference reads as the empty default, and the logo view is then left blank.
		if (logo.length() > 0) {
			ImageLoader.getInstance(this, "dianjin_default_img.png").display(logo, logoView);
		}
	}

	public OfferWallStyle getStyle() {
		return style;
	}

	private void refreshRows() {
		// States are refreshed before the redraw so the rows draw with the updated states.
		OfferLists.refreshAllStates(this);
		for (OfferPage page : pages) {
			page.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Brings the rows up to date and, on each page that is not loading, shows its list or, when
	 * the list is empty, its empty view.
	 */
	public static void updateAppList(welsaraOfferAppActivity owner) {
		// A screen that is finishing is left untouched, so a late response does not update its
		// views.
		if (owner.isFinishing()) {
			return;
		}
		owner.refreshRows();
		owner.showLogo();
		for (OfferPage page : owner.pages) {
			// Pages still loading are skipped, so their progress view stays up.
			if (page.loading) {
				continue;
			}
			// Hides this page's progress view before choosing between its list and its empty view.
			page.hideProgress();
			if (OfferLists.getList(page.type).isEmpty()) {
				page.showEmptyView();
			} else {
				page.hideEmptyView();
			}
		}
	}

	/**
	 * Sends the install report once the offer last installed from the wall is installed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// -1 means no offer install from the wall is pending.
		if (OfferAppAdapter.installingAppId == -1) {
			return;
		}
		// Searches all three lists for the bean with that id; the report is sent only if its
		// package is now installed, and the return after the first match sends at most one report
		// per resume.
		for (OfferPage page : pages) {
			for (DownloadBean bean : OfferLists.getList(page.type)) {
				if (bean.getId() == OfferAppAdapter.installingAppId
						&& AppInstallChecker.isInstalled(this, bean.getPackageName())) {
					new WebServiceTaskVoid(new LaunchCallback(this)).executeDefault();
					return;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(downloadChanged);
		DownloadReceiver.getInstance().removeViewsById(TAG);
		super.onDestroy();
	}

	/**
	 * One page: the list of one type over the progress and empty views.
	 */
	private class OfferPage extends ProgressOverlay implements OfferAppAdapter.OnItemClickListener,
			XListView.OnRefreshListener {
		/**
		 * Also the index into pages and TITLES.
		 */
		final int type;
		final OfferAppAdapter adapter;
		/**
		 * True from the start of load until its response arrives; updateAppList skips pages with
		 * it set.
		 */
		boolean loading;

		OfferPage(int type) {
			super(welsaraOfferAppActivity.this);
			this.type = type;
			XListView listView = new XListView(context);
			listView.setCacheColorHint(Color.TRANSPARENT);
			// The adapter holds the OfferLists list itself, so appends and clears show after
			// notifyDataSetChanged.
			adapter = new OfferAppAdapter(welsaraOfferAppActivity.this, OfferLists.getList(type), orientation);
			adapter.setItemClickListener(this);
			listView.setAdapter(adapter);
			listView.setOnRefreshListener(this);
			addContentView(listView);
			// Registered under TAG, so onDestroy removes it with removeViewsById.
			DownloadReceiver.getInstance().registerView(listView, null, TAG);
		}

		/**
		 * Loads the next offers after those the list holds.
		 */
		void load() {
			// Set before the request so updateAppList leaves this page's progress view alone.
			loading = true;
			hideEmptyView();
			showProgress();
			ListRequest request = new ListRequest(welsaraOfferAppActivity.this);
			request.setListType(type);
			// The start is the current size: with 20 offers held, the request asks for the 20 that
			// follow them.
			request.setStart(OfferLists.getList(type).size());
			request.setLength(PAGE_LENGTH);
			new WebServiceTask<OfferListResponse>(new OpenCallback(welsaraOfferAppActivity.this) {
				@Override
				public void onResponse(int code, OfferListResponse t) {
					// Cleared before super.onResponse, so any handling there already sees the page
					// as not loading.
					loading = false;
					super.onResponse(code, t);
				}
			}).execute(null, true, request);
		}

		private void reload() {
			// Clearing first makes the next load ask from start 0; the same list is the one
			// OfferBanner reads for this type.
			OfferLists.getList(type).clear();
			OfferLists.setLimit(type, -1);
			// Redrawn before loading so the old rows disappear at once.
			adapter.notifyDataSetChanged();
			load();
		}

		@Override
		protected void onRetry() {
			reload();
		}

		@Override
		public void onRefresh() {
			// Pull-to-refresh and retry both start the list over.
			reload();
		}

		@Override
		public void onItemClick(int position) {
			// A tapped row toggles its expanded state and the list redraws.
			adapter.toggleExpanded(position);
			adapter.notifyDataSetChanged();
		}
	}
}
