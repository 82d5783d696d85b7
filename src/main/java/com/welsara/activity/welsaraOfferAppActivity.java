package com.welsara.activity;

import android.app.Activity;

import com.welsara.DianJinPlatform.OfferWallStyle;

// SKELETON: to be written for real (issue 4)
public class welsaraOfferAppActivity extends Activity {
	public OfferWallStyle getStyle() {
		return OfferWallStyle.ORANGE;
	}

	public static void updateAppList(welsaraOfferAppActivity owner) {
	}
}
