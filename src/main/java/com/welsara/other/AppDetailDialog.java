/*
 * A dialog built in code: three stacked text views above a button that dismisses it.
 * setDownloadBean fills the texts from a bean and can be called again to show another app in the
 * same dialog.
 */
package com.welsara.other;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows an app's reward: its name, what it earns and what must be done for it.
 */
public class AppDetailDialog extends Dialog {
	private final TextView nameView;
	private final TextView rewardView;
	private final TextView descView;

	public AppDetailDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = DensityUtils.dipToPx(context, 12.0F);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(Color.WHITE);
		// addText appends, so name, reward and description appear top to bottom in this order.
		nameView = addText(layout, 18.0F, Color.BLACK);
		rewardView = addText(layout, 15.0F, Color.parseColor("#e3201e"));
		descView = addText(layout, 14.0F, Color.rgb(100, 100, 100));
		Button close = new Button(context);
		close.setText("确定");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(close);
		setContentView(layout);
	}

	private TextView addText(LinearLayout layout, float size, int color) {
		TextView text = new TextView(getContext());
		text.setTextSize(size);
		text.setTextColor(color);
		// The 8 dp bottom padding spaces the lines apart.
		text.setPadding(0, 0, 0, DensityUtils.dipToPx(getContext(), 8.0F));
		layout.addView(text);
		return text;
	}

	public void setDownloadBean(DownloadBean bean) {
		nameView.setText(bean.getName());
		// The money is cast to int, so 3.0 gives "奖励：3", followed directly by the unit and the
		// money name.
		rewardView.setText(String.format("奖励：%s%s%s", (int) bean.getMoney(), bean.getMoneyUnit(), bean.getMoneyName()));
		descView.setText(bean.getEarnedDesc());
	}
}
