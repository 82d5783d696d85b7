package com.welsara.other;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;

// SKELETON: to be written for real (issue 4)
public abstract class TitleAdapter extends PagerAdapter {
	public abstract SparseArray<String> getTitles();
}
