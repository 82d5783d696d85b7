/*
 * Adapts an array of screenshot URLs to a Gallery. Each entry becomes a 260 by 320 dip ImageView,
 * and ImageLoader displays the entry's URL into it, using a default screenshot image name.
 */
package com.welsara.other;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class ScreenshotGalleryAdapter extends BaseAdapter {
	private Context context;
    private String[] urls;
	public ScreenshotGalleryAdapter(Context context, String[] urls) {
		super();
		this.context = context;
		this.urls = urls;
	}

	@Override
	public String getItem(int index) {
		String url = "";
		// A null array or an index past the end gives an empty URL instead of throwing.
		if(urls != null && urls.length > index) {
			Logger.info("DetailScreenshotGalleryAdapter", urls[index]);
			url = urls[index];
		}
		return url;
	}

	@Override
	public int getCount() {
		return urls != null ? urls.length : 0;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		// A new ImageView is made on every call, and the recycled view passed in is not reused.
		ImageView img = new ImageView(context);
		int width = DensityUtils.dipToPx(context,260.0F);
		int height = DensityUtils.dipToPx(context,320.0F);
		img.setLayoutParams(new Gallery.LayoutParams(width, height));
		ImageLoader.getInstance(context, "dianjin_screen_default.png").display(getItem(index), img);
		return img;
	}
}
