package com.welsara.other;

import android.content.Context;
import android.text.format.Formatter;

public class DensityUtils {

	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	public static String formatSize(Context context, long size) {
		return Formatter.formatFileSize(context, size);
	}
}
