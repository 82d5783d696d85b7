package com.welsara.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps by url as PNG files in the app's cache directory.
 */
public class FileCache {
	private File dir;

	public FileCache(Context context) {
		dir = new File(context.getCacheDir(), "images");
		dir.mkdirs();
	}

	private File fileOf(String url) {
		return new File(dir, String.valueOf(url.hashCode()));
	}

	public void save(Bitmap bitmap, String url) {
		if (bitmap == null || url == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(fileOf(url));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			Logger.e("FileCache", "save failed: " + e);
		}
	}

	public Bitmap load(String url) {
		File file = fileOf(url);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}
}
