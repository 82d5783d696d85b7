package com.welsara.other;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsara.DianJinPlatform;

/**
 * The text views of a row: the app's name, and its summary lines.
 */
public class SummaryViewFactory {
	public enum Type {
		OFFERWALL_ITEM_APPNAME, APPSUMMARY
	}

	/**
	 * The name carries RelativeLayout.LayoutParams that the caller adds its rules to.
	 */
	public static TextView create(Type type) {
		TextView textView = new TextView(DianJinPlatform.sContext);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		if (type == Type.OFFERWALL_ITEM_APPNAME) {
			textView.setTextSize(16.0F);
			textView.setTextColor(Color.BLACK);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = DensityUtils.dipToPx(DianJinPlatform.sContext, 6.67F);
			params.topMargin = DensityUtils.dipToPx(DianJinPlatform.sContext, 8.0F);
			textView.setLayoutParams(params);
		} else {
			textView.setTextSize(12.0F);
			textView.setTextColor(Color.rgb(100, 100, 100));
		}
		return textView;
	}
}
