/*
 * A RelativeLayout whose badge is a small red TextView pinned to the top right corner. The badge
 * starts hidden; callers set its text and show or hide it with showBadge and hideBadge.
 */
package com.welsara.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsara.other.DensityUtils;

/**
 * Holds the menu button, with a badge in its top right corner counting the unfinished downloads.
 */
public class ShowMenuLayout extends RelativeLayout {
	private final TextView badge;

	public ShowMenuLayout(Context context) {
		super(context);
		int size = DensityUtils.dipToPx(context, 16.0F);
		badge = new TextView(context);
		badge.setTextSize(10.0F);
		badge.setTextColor(Color.WHITE);
		badge.setBackgroundColor(Color.rgb(227, 32, 30));
		badge.setGravity(Gravity.CENTER);
		// Fixed 16 dp height with a minimum width of the same 16 dp keeps a one-digit count
		// square, while longer text makes it wider.
		badge.setMinWidth(size);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, size);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(badge, params);
		hideBadge();
	}

	/**
	 * Shows the badge.
	 */
	public void showBadge() {
		badge.setVisibility(View.VISIBLE);
		// Children added after the badge are drawn above it, so the badge is raised each time it
		// is shown.
		badge.bringToFront();
	}

	/**
	 * Hides the badge.
	 */
	public void hideBadge() {
		badge.setVisibility(View.GONE);
	}

	public void setText(String text) {
		badge.setText(text);
	}
}
