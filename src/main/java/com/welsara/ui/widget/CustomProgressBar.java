package com.welsara.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A thin horizontal bar: a grey track filled from the left up to the progress (0 to 100).
 */
public class CustomProgressBar extends View {
	private float mProgress;
	private Paint mPaint = new Paint();

	public CustomProgressBar(Context context) {
		super(context);
	}

	public void setProgress(float progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setColor(Color.rgb(224, 224, 224));
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		mPaint.setColor(Color.rgb(76, 175, 80));
		canvas.drawRect(0, 0, getWidth() * Math.min(mProgress, 100) / 100, getHeight(), mPaint);
	}
}
