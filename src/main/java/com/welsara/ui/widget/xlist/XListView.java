package com.welsara.ui.widget.xlist;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsara.other.DensityUtils;

/**
 * A ListView that reloads when pulled down from its top: a header opens as the finger pulls, and
 * letting go past the threshold calls the refresh listener.
 */
public class XListView extends ListView {
	private final TextView header;
	private final int threshold;
	private boolean pullRefreshEnable = true;
	private OnRefreshListener refreshListener;
	private float lastY;
	private int pulled;

	public XListView(Context context) {
		super(context);
		threshold = DensityUtils.dipToPx(context, 50.0F);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(Color.GRAY);
		// The header's own height cannot reach 0 in a ListView, so its text sits in a holder.
		LinearLayout holder = new LinearLayout(context);
		holder.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
		addHeaderView(holder, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			setPulled(0);
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	private void setPulled(int height) {
		pulled = height;
		header.setText(height > threshold ? "松开刷新" : "下拉刷新");
		header.getLayoutParams().height = height;
		header.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefreshEnable && getFirstVisiblePosition() == 0 && (pulled > 0 || dy > 0)) {
				// The header opens at half the finger's speed.
				setPulled(Math.max(0, pulled + (int) (dy / 2)));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean refresh = pullRefreshEnable && pulled > threshold;
			setPulled(0);
			if (refresh && refreshListener != null) {
				refreshListener.onRefresh();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
