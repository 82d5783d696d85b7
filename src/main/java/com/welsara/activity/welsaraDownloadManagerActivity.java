/*
 * Shows DownloadManager's running and finished downloads as two expandable groups through a
 * DownloadListAdapter, under the shared title bar with an edit button that switches delete mode.
 * The list view is registered with DownloadReceiver in onResume and unregistered in onPause, so it
 * takes updates only while the screen is shown; onDestroy then drops every view still registered
 * under this class's simple name.
 */
package com.welsara.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welsara.DianJinPlatform.OfferWallStyle;
import com.welsara.appdownload.DownloadReceiver;
import com.welsara.other.ButtonFactory;
import com.welsara.other.DownloadListAdapter;
import com.welsara.other.DownloadManager;

/**
 * The user's downloads, running and finished, with an edit button that turns delete mode on and
 * off. Extra: style (OfferWallStyle ordinal).
 */
public class welsaraDownloadManagerActivity extends Activity {
	private ExpandableListView listView;
	private DownloadListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		OfferWallStyle style = OfferWallStyle.values()[getIntent().getIntExtra("style", 0)];
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		RelativeLayout titleBar = welsaraDetailActivity.createTitleBar(this, style, "下载管理");
		// Final so that the click listener can change its own label.
		final Button editButton = ButtonFactory.createButton(ButtonFactory.ButtonType.DOWNLOAD_EDIT, style);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mode is flipped first and then read back, so the label reads "完成" while
				// delete mode is on and "编辑" otherwise; notifyDataSetChanged redraws the rows for
				// the new mode.
				adapter.setDeleteMode(!adapter.isDeleteMode());
				editButton.setText(adapter.isDeleteMode() ? "完成" : "编辑");
				adapter.notifyDataSetChanged();
			}
		});
		titleBar.addView(editButton);
		root.addView(titleBar);

		listView = new ExpandableListView(this);
		// The adapter is given the two lists that DownloadManager returns when the screen is
		// created.
		adapter = new DownloadListAdapter(this, DownloadManager.getInstance().getDownloadingList(),
				DownloadManager.getInstance().getDownloadedList(), style);
		listView.setAdapter(adapter);
		// Both groups start open; this requires the adapter to have at least two groups.
		listView.expandGroup(0);
		listView.expandGroup(1);
		// Height 0 with weight 1 lets the list fill everything below the title bar.
		root.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F));
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered with no download URL, for the list as a whole; it is re-registered on each
		// resume because onPause unregisters it.
		DownloadReceiver.getInstance().registerView(listView, null, welsaraDownloadManagerActivity.class.getSimpleName());
		// Changes made while the screen was hidden.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		DownloadReceiver.getInstance().unregisterView(listView);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The rows' bars, registered under this screen's name.
		DownloadReceiver.getInstance().removeViewsById(welsaraDownloadManagerActivity.class.getSimpleName());
		super.onDestroy();
	}
}
