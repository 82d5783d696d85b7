/*
 * Builds the detail screen in code from intent extras: a dark title bar, a scrolling body with a
 * header, a screenshot gallery and a description, and a DetailActionBar fixed at the bottom. The
 * action bar is registered with DownloadReceiver in onCreate and unregistered in onDestroy.
 * createTitleBar is package-visible, and the download manager screen also uses it and adds its own
 * edit button to the bar it returns.
 */
package com.welsara.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welsara.DianJinPlatform.OfferWallStyle;
import com.welsara.appdownload.DownloadReceiver;
import com.welsara.other.ButtonFactory;
import com.welsara.other.DensityUtils;
import com.welsara.other.DownloadBean;
import com.welsara.other.ImageLoader;
import com.welsara.other.OfferLists;
import com.welsara.other.ScreenshotGalleryAdapter;
import com.welsara.ui.widget.DetailActionBar;

/**
 * One app's details: icon, name, version, size, update time, screenshots and description, with
 * the action bar at the bottom. Extras: style (OfferWallStyle ordinal), detail (the DownloadBean)
 * and oriention (the requested orientation).
 */
public class welsaraDetailActivity extends Activity {
	/**
	 * Kept as a field so that onDestroy unregisters the same instance that onCreate registered.
	 */
	private DetailActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A missing extra gives -1, SCREEN_ORIENTATION_UNSPECIFIED, so the system chooses the
		// orientation; unlike the offer wall, this screen always makes the call.
		setRequestedOrientation(getIntent().getIntExtra("oriention", -1));
		// A missing style extra gives ordinal 0, ORANGE; an ordinal of 4 or more throws
		// ArrayIndexOutOfBoundsException.
		OfferWallStyle style = OfferWallStyle.values()[getIntent().getIntExtra("style", 0)];
		// The detail extra is required: the bean is used below with no null check.
		DownloadBean bean = (DownloadBean) getIntent().getSerializableExtra("detail");
		// The wall's own bean, so the state changes DownloadReceiver makes reach this screen.
		DownloadBean listed = OfferLists.findByUrl(bean.getDownloadUrl());
		if (listed != null) {
			bean = listed;
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// Added first so the title stays above the scrolling content.
		root.addView(createTitleBar(this, style, "软件详情"));

		int pad = DensityUtils.dipToPx(this, 10.0F);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(pad, pad, pad, pad);

		LinearLayout header = new LinearLayout(this);
		ImageView icon = new ImageView(this);
		int iconSize = DensityUtils.dipToPx(this, 48.0F);
		header.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
		ImageLoader.getInstance(this, "dianjin_default_img.png").display(bean.getIconUrl(), icon);
		LinearLayout info = new LinearLayout(this);
		info.setOrientation(LinearLayout.VERTICAL);
		info.setPadding(pad, 0, 0, 0);
		info.addView(createText(bean.getName(), 18.0F, Color.BLACK));
		info.addView(createText("版本:" + bean.getVersion() + "  大小:" + DensityUtils.formatSize(this, bean.getSize()),
				13.0F, Color.GRAY));
		info.addView(createText("更新时间:" + bean.getUpdateTime(), 13.0F, Color.GRAY));
		header.addView(info);
		content.addView(header);

		Gallery gallery = new Gallery(this);
		gallery.setSpacing(pad);
		// Screenshot URLs arrive as one comma-separated string, so "a.png,b.png" gives two gallery
		// items.
		gallery.setAdapter(new ScreenshotGalleryAdapter(this, bean.getDetail().split(",")));
		LinearLayout.LayoutParams galleryParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.dipToPx(this, 320.0F));
		galleryParams.topMargin = pad;
		galleryParams.bottomMargin = pad;
		content.addView(gallery, galleryParams);
		content.addView(createText(bean.getDesc(), 14.0F, Color.DKGRAY));

		ScrollView scroll = new ScrollView(this);
		scroll.addView(content);
		// Height 0 with weight 1 gives the scroll view whatever height the title bar and the
		// action bar leave, so the action bar stays on screen.
		root.addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F));

		actionBar = new DetailActionBar(this, style);
		// Set before registering, so the bar shows the bean's present state even if no broadcast
		// ever arrives.
		actionBar.setDownloadStatus(bean);
		root.addView(actionBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		DownloadReceiver.getInstance().registerView(actionBar, bean.getDownloadUrl(),
				welsaraDetailActivity.class.getSimpleName());
		setContentView(root);
	}

	@Override
	protected void onDestroy() {
		// Removed by the view itself rather than by the simple name it was registered under.
		DownloadReceiver.getInstance().unregisterView(actionBar);
		super.onDestroy();
	}

	private TextView createText(String text, float size, int color) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextSize(size);
		view.setTextColor(color);
		return view;
	}

	/**
	 * The SDK screens' title bar: dark, with the back button that closes the screen and the title
	 * in white.
	 */
	static RelativeLayout createTitleBar(final Activity activity, OfferWallStyle style, String title) {
		RelativeLayout bar = new RelativeLayout(activity);
		// Dark grey background, with the title drawn in white over it.
		bar.setBackgroundColor(Color.rgb(51, 51, 51));
		// LinearLayout params, because both callers add the bar to a vertical LinearLayout root;
		// it is 48 dp tall.
		bar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.dipToPx(activity, 48.0F)));
		Button back = ButtonFactory.createButton(ButtonFactory.ButtonType.BACK, style);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen that was passed in, which is why the parameter is final.
				activity.finish();
			}
		});
		bar.addView(back);
		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setTextSize(18.0F);
		titleView.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Centred in the whole bar, not in the space beside the back button.
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.addView(titleView, titleParams);
		return bar;
	}
}
