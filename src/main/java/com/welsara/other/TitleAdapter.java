/*
 * Keeps the pages and their titles in two collections indexed by the order the pages were added.
 * The ViewPager reads the count from here and attaches or detaches the stored views, which are
 * kept for reuse rather than rebuilt.
 */
package com.welsara.other;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager, each a view with a title for the title strip.
 */
public class TitleAdapter extends PagerAdapter {
	private final List<View> pages = new ArrayList<View>();
	private final SparseArray<String> titles = new SparseArray<String>();

	public void addPage(String title, View page) {
		// The title is keyed by the index the page is about to take, so this line must come before
		// the add.
		titles.put(pages.size(), title);
		pages.add(page);
	}

	public SparseArray<String> getTitles() {
		return titles;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
