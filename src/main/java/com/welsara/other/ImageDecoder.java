package com.welsara.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageDecoder {

	/**
	 * Null for null or undecodable data. A purgeable bitmap lets the system reclaim its pixels.
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap decode(byte[] data, boolean purgeable) {
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = purgeable;
		options.inInputShareable = purgeable;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
