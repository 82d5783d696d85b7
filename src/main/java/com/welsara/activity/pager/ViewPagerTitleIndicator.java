/*
 * Draws a horizontal strip of page titles for a ViewPager whose adapter is a TitleAdapter, and
 * highlights one title with a colour and an indicator bitmap. setViewPager reads the titles and
 * the starting index, and measureWidth derives the slot width from the view width. onPageScrolled
 * is not hooked to the pager here, so it must be called from outside; it moves the strip by
 * centerX and picks currentIndex. onDraw lays out a window of titles around currentIndex, or
 * places the titles at fixed spots when there are exactly two, and touches that barely move are
 * reported as clicks on the title under the finger.
 */
package com.welsara.activity.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.welsara.other.DensityUtils;
import com.welsara.other.Logger;
import com.welsara.other.TitleAdapter;

public class ViewPagerTitleIndicator extends View {

	private SparseArray<String> titles;
	private int visibleTitleCount = 3;//顶部栏显示的标题的个数，默认设为3
	/**
	 * itemOffset and itemWidth both hold half a slot: each title gets a slot 2 * itemWidth wide,
	 * and itemOffset shifts slot centres left by that amount.
	 */
	private int itemOffset = 0;
	private int itemWidth = 0;
	private int centerX = 0;
	/**
	 * This is the index the window is built around; when there are exactly two titles it is the
	 * selected title itself.
	 */
	private int currentIndex = 0;
	private ViewPager viewPager;
	
	private float downX;
	private float downY;
	private float moveCount = 0;

	private boolean showIndicator = true;//是否显示Indicator
	private Bitmap indicatorBitmap;
	private float deltaX = 0, deltaY = 0;
	private TitleAdapter adapter;

	private OnItemClickListener itemClickListener;

	private int selectedTextColor;
	private int normalTextColor;

	private float normalTextSize;
	private float selectedTextSize;

	public ViewPagerTitleIndicator(Context context, Drawable indicator, int selectedTextColor) {
		super(context);
		indicatorBitmap = ((BitmapDrawable) indicator).getBitmap();
		this.selectedTextColor = selectedTextColor;
		normalTextColor = Color.parseColor("#3c404b");
		normalTextSize = DensityUtils.dipToPx(context, 16);
		selectedTextSize = DensityUtils.dipToPx(context, 16);
	}

	/**
	 * Builds visibleTitleCount + 2 titles, starting one before position and wrapping by modulo.
	 * Only slot 0 can go negative, when position is 0, and it then takes the last title: with 5
	 * titles, a count of 3 and position 0, the window holds keys 4, 0, 1, 2, 3.
	 */
	private String[] getTitlesWindow(int position) {
		if (titles == null)
			return null;

		String[] newTitles = new String[visibleTitleCount + 2];
		for (int i = 0, oldtitlesPos = position - 1; i < newTitles.length; i++, oldtitlesPos++) {
			if (oldtitlesPos < 0) {
				newTitles[0] = titles.get(titles.size() - 1);
				continue;
			}
			newTitles[i] = titles.get(oldtitlesPos % titles.size());
		}
		return newTitles;
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			int padding = getPaddingLeft() + getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(padding, specSize);
			} else {
				result = padding;
			}
		}
		// With a 720 px width and 3 visible titles, itemWidth is 120. Outside EXACTLY mode the
		// width is only the horizontal padding.
		itemOffset = itemWidth = result / (visibleTitleCount * 2);
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			float textHeight = Math.max(normalTextSize, selectedTextSize);
			int padding = (int) (getPaddingTop() + getPaddingBottom() + textHeight + 1);
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(padding, specSize);
			} else {
				result = padding;
			}
		}
		return result;
	}

	/**
	 * positionOffsetPixels, as the pager gives it, is divided by visibleTitleCount, so the strip
	 * moves against the pages and slower than they do; currentIndex wraps on the adapter count.
	 */
	public void onPageScrolled(int position, int positionOffsetPixels) {
		// With 5 titles, position 1 and a 300 px offset at 3 visible titles, currentIndex becomes
		// 3 and centerX becomes -100. With a count of 2, (position + 2) % 2 equals position, so
		// the two-title branch of onDraw highlights the current page.
		position += 2;
		centerX = -positionOffsetPixels / visibleTitleCount;
		if (adapter != null)
			currentIndex = position % adapter.getCount();
		invalidate();
	}

	
	public void setViewPager(ViewPager vp) {
		viewPager =vp;
		// An adapter that is not a TitleAdapter fails the cast and leaves adapter and titles null.
		try {
			adapter = (TitleAdapter) viewPager.getAdapter();
		} catch (Exception e) {
			Logger.w("ViwePagerTitleIndicator", "adapter 不合法");
			adapter = null;
		}
		if(adapter!=null){
			 titles = adapter.getTitles();
		}
		if (titles != null && titles.size() > 2){
			// This + 2 matches the one in onPageScrolled. With two or fewer titles the index
			// starts at 0.
			currentIndex = viewPager.getCurrentItem() + 2;
		}else{
			currentIndex = 0;
		}
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String[] window = getTitlesWindow(currentIndex);
		if (window != null) {
			Paint p = new Paint();
			p.setTextSize(normalTextSize);
			p.setAntiAlias(true);
			// Two titles are drawn without the window or the scroll shift. With itemWidth 120
			// their text is centred at 120 and 360 px, and the one equal to currentIndex gets the
			// indicator 10 px to its left, centred vertically.
			if (titles.size() == 2) {//如果只有两项
				for (int i = 0; i < titles.size(); i++) {	//只有两项，不偏移了
					float textWidth = p.measureText(titles.get(i));
					float x = i * itemWidth * 2 + itemWidth * 2 - textWidth / 2 - itemOffset;
					if (i == currentIndex) {
						p.setColor(selectedTextColor);
						p.setTextSize(selectedTextSize);
						canvas.drawBitmap(indicatorBitmap, x - indicatorBitmap.getWidth() - 10,  getHeight()/2-indicatorBitmap.getHeight()/2, p);
					} else {
						p.setColor(normalTextColor);
						p.setTextSize(normalTextSize);
					}
					canvas.drawText(titles.get(i), x, normalTextSize + (getHeight() - Math.max(selectedTextSize, normalTextSize)) / 4.0f, p);
				}
			} else {
				for (int i = 0; i < visibleTitleCount + 2; i++) {
					float textWidth = p.measureText(window[i]);
					// Slot i is centred at 2 * itemWidth * i - itemOffset + centerX. With
					// itemWidth 120 and no scroll, slots 1 to 3 sit at 120, 360 and 600 in a 720
					// px view, while slots 0 and 4 lie outside it and slide in while scrolling.
					float x = centerX - textWidth / 2 - itemOffset + itemWidth * i * 2;
					if (i == 2 && showIndicator) {//如果滑动到中间
						p.setColor(selectedTextColor);
						p.setTextSize(selectedTextSize);
						canvas.drawBitmap(indicatorBitmap, x - indicatorBitmap.getWidth() - 10, getHeight()/2-indicatorBitmap.getHeight(), p);
					} else {
						p.setColor(normalTextColor);
						p.setTextSize(normalTextSize);
					}
					
				
						canvas.drawText(window[i], x, normalTextSize + (getHeight() - Math.max(selectedTextSize, normalTextSize)) / 4.0f, p);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			deltaX = 0;
			deltaY = 0;
			moveCount = 0;
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveCount++;
			deltaX = Math.abs(event.getX() - downX);
			deltaY = Math.abs(event.getY() - downY);
			break;
		case MotionEvent.ACTION_UP:
			// A tap must end within 10 px of its start on both axes after at most 10 moves. The
			// deltas come from the last move, so a tap with no moves has deltas of 0.
			if (deltaX < 10 && deltaY < 10 && moveCount <= 10) {
				if (itemClickListener != null && titles != null) {
					// Slot index counted from the left edge: with itemWidth 120, a touch at x 300
					// gives 1. With more than two titles the slots show the window that starts at
					// currentIndex; titles.get returns null for a missing key.
					int position = (int) (downX / itemWidth / 2);
					if (titles.size() > 2)
						position = (currentIndex + position) % titles.size();
					itemClickListener.onItemClick(position, titles.get(position));
				}

			}
		}
		return true;
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setVisibleTitleCount(int count) {
		// itemWidth is only recomputed in measureWidth, so slot widths change after the next
		// measure pass.
		visibleTitleCount = count;
	}

	public static interface OnItemClickListener {
		public void onItemClick(int position, String value);
	}

}
